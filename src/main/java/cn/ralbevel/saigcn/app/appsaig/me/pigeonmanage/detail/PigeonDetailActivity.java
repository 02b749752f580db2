/*
 * Shows one pigeon record. It reads an id from the launching intent, asks the presenter for the
 * detail, and on a successful reply fills the text fields and a swipeable photo pager. onMessage
 * handles replies under the same numeric codes that were passed to the presenter, 4121 for the
 * detail and 4160 for a delete, plus 8 for the delayed close. The title bar menu either opens the
 * edit screen with the loaded record or confirms and sends a delete. An edit that returns result
 * 2003 reloads the detail, and a successful delete returns result 3001 and closes the screen.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.add.PigeonAddActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.me.pigeon.adapter.BannerPagerAdapter;
import cn.ralbevel.saigcn.bean.BaseBean;
import cn.ralbevel.saigcn.bean.saig.PigeonDetailBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 鸽子档案详情
 */
public class PigeonDetailActivity extends BaseActivity implements PigeonDetailView {

    /**
     * Created in initListeners; initData calls it, so initListeners must run first.
     */
    private PigeonDetailPresenter presenter;

    private TextView nationView, statusView, categoryView,
            ringView, subRingView, nameView, genderView,
            birthdayView, featherColorView, eyesandView,
            sourceView, introView, pageIndicator;

    private LinearLayout photoLayout;
    private ViewPager photoPager;

    /**
     * pigeonId starts from the intent and is replaced by the loaded record's id; photoCount is the
     * number of photos in the current binding and the denominator of the page indicator.
     */
    private int pigeonId, photoCount;
    /**
     * Null until the first successful detail reply; openEdit does nothing while it is null.
     */
    private PigeonDetailBean.Data pigeonData;
    /**
     * photoUrls (shown in the pager) and photoSources (given to the full-screen preview) are
     * filled in the same order, so an index in one names the same photo in the other.
     */
    private List<String> photoUrls = new ArrayList<>();
    private List<String> photoSources = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pigeon_detail;
    }

    /**
     * A missing or non-positive id sends no request and leaves the fields empty. This method runs
     * again after a successful edit to reload the record from the intent's id.
     */
    @Override
    protected void initData() {
        pigeonId = getIntent().getIntExtra("param_pigeon_id", 0);
        if (pigeonId > 0) presenter.request(4121, pigeonId);
    }

    @Override
    protected void initListeners() {
        // The handler must exist before a delete reply arrives, because that reply posts its
        // delayed close through it.
        handler = new ActivityHandler<>(this);
        presenter = new PigeonDetailModel(this);
    }

    @Override
    protected void initViews() {
        initTitleBar();

        nationView = findViewById(R.id.tv_pigeon_nation);
        statusView = findViewById(R.id.tv_pigeon_status);
        categoryView = findViewById(R.id.tv_pigeon_category);
        ringView = findViewById(R.id.tv_pigeon_ring);
        subRingView = findViewById(R.id.tv_pigeon_sub_ring);
        nameView = findViewById(R.id.tv_pigeon_name);
        genderView = findViewById(R.id.tv_pigeon_gender);
        birthdayView = findViewById(R.id.tv_pigeon_birthday);
        featherColorView = findViewById(R.id.tv_pigeon_feather_color);
        eyesandView = findViewById(R.id.tv_pigeon_eyesand);
        sourceView = findViewById(R.id.tv_pigeon_source);
        introView = findViewById(R.id.tv_pigeon_intro);

        photoLayout = findViewById(R.id.ll_pigeon_photo);
        photoPager = findViewById(R.id.vp_photo);
        pageIndicator = findViewById(R.id.tv_page_indicator);
    }

    /**
     * Builds one ImageView per photo URL, in list order; clicking a view opens the preview at that
     * photo. The page listener is attached after the adapter is set, so the indicator text for the
     * first page is set directly.
     */
    private void initPhotos() {
        List<ImageView> images = new ArrayList<>();
        ImageView imageView;
        for (final String url : photoUrls) {
            imageView = new ImageView(this);
            ImageLoader.loadImage(this, url, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    previewPhoto(url);
                }
            });
            images.add(imageView);
        }
        BannerPagerAdapter pagerAdapter = new BannerPagerAdapter(images);
        photoPager.setAdapter(pagerAdapter);
        updatePageIndicator(0);
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updatePageIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Positions are zero-based: with 3 photos, page 0 reads "1/3".
     */
    private void updatePageIndicator(int position) {
        pageIndicator.setText((position + 1) + "/" + photoCount);
    }

    /**
     * 编辑信息
     */
    private void openEdit() {
        // Guards against opening the edit screen before the detail has loaded.
        if (pigeonData == null) return;
        Intent intent = new Intent(this, PigeonAddActivity.class);
        intent.putExtra("param_pigeon_data", pigeonData);
        // Request code 1001 is matched in onActivityResult.
        startActivityForResultAnim(intent, 1001);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                showMenu(v);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the edit screen returning result 2003 triggers a reload; other codes are ignored.
        if (requestCode == 1001) {
            if (resultCode == 2003) {
                // 刷新
                initData();
            }
        }
    }

    /**
     * Casts msg.obj to the bean type that each code's reply carries: PigeonDetailBean for 4121 and
     * PostResultBean for 4160.
     */
    @Override
    protected void onMessage(Message msg) {
        BaseBean result;
        switch (msg.what) {
            case 4121:
                result = (PigeonDetailBean) msg.obj;
                // errno 0 marks success. The data is stored before binding so that openEdit can
                // pass it to the edit screen.
                if (result.getErrno() == 0) {
                    PigeonDetailBean.Data data = ((PigeonDetailBean) result).getData();
                    pigeonData = data;
                    bindData(data);
                } else Log.e("GET_PIGEON_DETAIL", result.getErrmsg());
                break;
            case 4160:
                result = (PostResultBean) msg.obj;
                if (result.getErrno() == 0) {
                    ToastUtils.show(this, getResources().getString(R.string.delete_success));
                    // The screen closes one second after the toast is shown; case 8 below does the
                    // closing.
                    handler.sendEmptyMessageDelayed(8, 1000);
                } else ToastUtils.show(this, result.getErrmsg());
                break;
            case 8:
                // Result 3001 is returned to the screen that started this one before it finishes.
                setResult(3001, new Intent());
                finishWithAnim();
                break;
        }
    }

    /**
     * Rebuilds both photo lists from scratch on every reply, adding a photo only when its URL is
     * non-empty, in the order full, eye, wing, other. For example, a record with only full and
     * other photos gives two pages, with the other photo at index 1.
     */
    private void bindData(PigeonDetailBean.Data data) {
        // Replacing the id makes a later delete use the loaded record's id.
        pigeonId = data.getId();

        photoUrls.clear();
        photoSources.clear();
        if (!TextUtils.isEmpty(data.getPhoto_full())) {
            photoUrls.add(data.getPhoto_full());
            photoSources.add(data.getPhoto_full_source());
        }
        if (!TextUtils.isEmpty(data.getPhoto_eye())) {
            photoUrls.add(data.getPhoto_eye());
            photoSources.add(data.getPhoto_eye_source());
        }
        if (!TextUtils.isEmpty(data.getPhoto_wing())) {
            photoUrls.add(data.getPhoto_wing());
            photoSources.add(data.getPhoto_wing_source());
        }
        if (!TextUtils.isEmpty(data.getPhoto_other())) {
            photoUrls.add(data.getPhoto_other());
            photoSources.add(data.getPhoto_other_source());
        }
        // With no photos the pager's adapter is removed so no earlier pages remain.
        photoCount = photoUrls.size();
        if (photoCount > 0) initPhotos();
        else photoPager.setAdapter(null);

        if (data.getCategory() == 2) { // 类别为2时隐藏照片区域
            photoLayout.setVisibility(View.GONE);
        } else {
            photoLayout.setVisibility(View.VISIBLE);
        }

        nameView.setText(data.getName());
        nationView.setText(data.getNation_name());
        statusView.setText(data.getStatus_name());
        categoryView.setText(data.getCategory_name());
        ringView.setText(data.getRing());
        subRingView.setText(data.getSub_ring());
        genderView.setText(data.getGender_name());
        birthdayView.setText(data.getBirthday());
        featherColorView.setText(data.getFeather_color_name());
        eyesandView.setText(data.getEyesand_name());
        sourceView.setText(data.getSource_name());
        introView.setText(data.getIntro());
    }

    private void previewPhoto(String photoUrl) {
        // The preview gets a copy of photoSources, so a later rebind does not change a list that
        // was already handed over.
        ImgPreviewLauncher launcher = new ImgPreviewLauncher(this, new ArrayList<>(photoSources));
        // indexOf returns the first matching URL; if two photo fields hold the same URL, both open
        // at the first one's index.
        launcher.openAtIndex(photoUrls.indexOf(photoUrl));
    }

    /**
     * Edit opens the edit screen right away; delete first asks for confirmation.
     */
    private void showMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(this, v);
        popupMenu.getMenuInflater().inflate(R.menu.menu_record_edit, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.item_edit:
                        openEdit();
                        break;
                    case R.id.item_delete:
                        final String type = "pigeon";
                        DialogUtils.showConfirmDialog(PigeonDetailActivity.this, R.string.confirm_delete_pigeon, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Sends nothing until an id is known, from the intent or from a
                                // loaded record; the arguments follow the order the presenter
                                // reads them, type then id.
                                if (pigeonId > 0) {
                                    presenter.request(4160, type, pigeonId);
                                }
                            }
                        });
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }
}
