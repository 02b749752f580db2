/*
 * Lets a logged-in user write a post and attach up to six images, then publish it. Each text
 * change sets canPublish and recolours the title bar's right button, and that button calls
 * publishMoments. publishMoments passes the trimmed text and selectedImages to the presenter under
 * code 4128. Images come from the picker grid (request 100, which appends) or the
 * preview-and-delete screen (request 101, which replaces the list), and every change is pushed
 * back into the grid adapter with setItems. onMessage receives the publish result and, on success,
 * waits one second through message 7 before returning result 201 and finishing.
 */
package cn.ralbevel.saigcn.app.appsaig.moments.add;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.moments.adapter.PickerGridAdapter;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.image.PickerImageLoader;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.dialog.BottomListDialogFragment;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.luck.picture.lib.tools.ScreenUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表动态
 */
public class MomentsAddActivity extends BaseActivity implements MomentsAddView {

    /**
     * Created in initListeners with this activity as its view, and used only for the 4128 publish
     * request.
     */
    private MomentsAddPresenterContract presenter;

    private EditText contentEditText;

    private PickerGridAdapter photoAdapter;

    private BottomListDialogFragment actionSheetDialog;

    /**
     * True only while the text box is non-empty before trimming, so text made only of spaces turns
     * the button on but is still rejected in publishMoments.
     */
    private boolean canPublish;

    /**
     * Set just before the request is sent. It is cleared on a failed result or when message 7
     * arrives, so taps made while a post is in flight are ignored.
     */
    private boolean submitting;

    /**
     * Caps both the grid and the picker. Each time the picker opens, its limit is set to the slots
     * still free, e.g. 6 - 2 selected = 4.
     */
    private int maxImageCount = 6; // 可选择最多6张图片

    /**
     * Created in initRecyclerView and changed in place by picker results and deletions. After each
     * change it is passed to the adapter again with setItems.
     */
    private List<ImageItem> selectedImages;

    private TitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.moments_add_activity;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result code is paired with the request code that started the screen: 1004 with 100
        // adds new picks, and 1005 with 101 applies the list returned by the preview screen. Any
        // other pair is ignored.
        if (resultCode == 1004) {
            // 添加图片返回
            if (data != null && requestCode == 100) {
                // These extra keys must match the ones the picker library writes into its result
                // intent.
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    selectedImages.addAll(images);
                    photoAdapter.setItems(selectedImages);
                }
            }
        } else if (resultCode == 1005) {
            //预览图片返回
            if (data != null && requestCode == 101) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // The list is cleared first because the preview screen returns every image
                    // still kept; appending instead would duplicate images.
                    selectedImages.clear();
                    selectedImages.addAll(images);
                    photoAdapter.setItems(selectedImages);
                }
            }
        }
    }

    @Override
    protected void initListeners() {
        presenter = new MomentsAddPresenterImpl(this);
    }

    private void initContentEditText() {
        this.contentEditText = findViewById(R.id.content);
        // This runs before the watcher is attached, so it does not call afterTextChanged, and
        // canPublish keeps its default of false.
        this.contentEditText.setText("");
        this.contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only checks for an empty length here; trimming and the 500-character limit are
                // checked when publishing.
                if (s.length() > 0) {
                    canPublish = true;
                    titleBar.getRightView().setTextColor(getResources().getColor(R.color.saig_base_blue));
                } else {
                    canPublish = false;
                    titleBar.getRightView().setTextColor(getResources().getColor(R.color.black));
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // onMessage uses this handler to schedule the delayed close after a successful post.
        handler = new ActivityHandler<>(this);
        initTitleBar();
        initContentEditText();
        initImagePicker();
        initRecyclerView();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The discard confirmation appears when there is any non-blank text or at least
                // one image. The screen closes at once only when both are empty.
                if (!(TextUtils.isEmpty(contentEditText.getText().toString().trim()) && selectedImages.size() <= 0)) {
                    DialogUtils.showConfirmDialog(MomentsAddActivity.this, R.string.give_up_publish, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishWithAnim();
                        }
                    });
                } else {
                    finishWithAnim();
                }
            }

            @Override
            public void onRightClick(View view) {
                publishMoments();
            }
        });
    }

    /**
     * Guards run in order: canPublish, then submitting, then a trimmed length of 1 to 500. For
     * example, 501 characters after trimming shows the toast and sends nothing.
     */
    private void publishMoments() {
        if (!canPublish) {
            return;
        }
        // 防止按钮重复点击
        if (submitting) {
            return;
        }
        String content = this.contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content) || content.length() > 500) {
            ToastUtils.show(
                    MomentsAddActivity.this,
                    this.getResources().getString(R.string.toast_moments_content_invalid));
            return;
        }
        // The flag is set and the loading indicator shown before the request, so a second tap
        // arriving before the response returns early.
        submitting = true;
        ToastUtils.showLoading(MomentsAddActivity.this);
        // The presenter reports back under the same code 4128, and onMessage matches on it.
        presenter.request(4128, content, this.selectedImages);
    }

    @Override
    protected boolean needLogin() {
        return true;
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4128:
                ToastUtils.hideLoading();
                PostResultBean result = (PostResultBean) msg.obj;
                if (result.getErrno() == 0) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_moments_publish_success));
                    // On success submitting stays true and message 7 is sent after 1000 ms, so the
                    // toast can be seen and no second post can start before the screen closes.
                    handler.sendEmptyMessageDelayed(7, 1000L);
                } else {
                    // On failure the flag is cleared so the user can edit and try again.
                    submitting = false;
                    ToastUtils.show(this, result.getErrmsg());
                }
                break;
            case 7:
                submitting = false;
                Intent intent = new Intent();
                // Returns result code 201 with an empty intent to the screen that opened this one.
                setResult(201, intent);
                finishWithAnim();
                break;
        }
    }

    /**
     * Configures the shared ImagePicker singleton for multi-select with the camera shown and
     * rectangular cropping. The select limit set here is overwritten each time the picker opens.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(maxImageCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(1200);
        imagePicker.setFocusHeight(1200);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.rv_photo);
        recyclerView.setHasFixedSize(true);
        // Three columns with 8 dp spacing converted to pixels; the count must match the
        // GridLayoutManager's 3 columns.
        recyclerView.addItemDecoration(
                new com.luck.picture.lib.decoration.GridSpacingItemNotBothDecoration(
                        3, ScreenUtils.dip2px(MomentsAddActivity.this, 8), true, true));
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // initViews calls this last, so selectedImages stays null until then.
        selectedImages = new ArrayList<>();
        photoAdapter = new PickerGridAdapter(MomentsAddActivity.this, maxImageCount, selectedImages, layoutManager);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new PickerGridAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // A position of -1 opens the image-source sheet; any other position opens the
                // preview of that image.
                if (position == -1) {
                    showImageSourceDialog();
                } else {
                    previewImage(position);
                }
            }

            @Override
            public void onItemDelete(int position) {
                // Removes the image by index and then passes the list to the adapter again so the
                // grid redraws.
                selectedImages.remove(position);
                photoAdapter.setItems(selectedImages);
            }
        });
    }

    /**
     * Passes the adapter's current images and the tapped index to the preview screen. Its result
     * comes back through onActivityResult with request 101.
     */
    private void previewImage(int position) {
        Intent intent = new Intent(MomentsAddActivity.this, ImagePreviewDelActivity.class);
        intent.putExtra("extra_image_items", (ArrayList<ImageItem>) photoAdapter.getImages());
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        startActivityForResult(intent, 101);
    }

    /**
     * The sheet is built once from TabConfig.photoSources. The isAdded check stops a quick double
     * tap from showing it twice.
     */
    private void showImageSourceDialog() {
        if (actionSheetDialog == null) {
            actionSheetDialog = new BottomListDialogFragment();
            ArrayList<HashMap<String, ?>> items = new ArrayList<>();
            for (String[] item : TabConfig.photoSources) {
                HashMap<String, String> map = new HashMap<>();
                // Each TabConfig.photoSources entry is {title, tag}. Only the tags "camera"
                // and "album" are handled below.
                map.put("title", item[0]);
                map.put("tag", item[1]);
                items.add(map);
            }
            actionSheetDialog.setData(MomentsAddActivity.this, items);
        }
        if (actionSheetDialog.isAdded()) {
            return;
        }
        actionSheetDialog.show(MomentsAddActivity.this.getSupportFragmentManager(), "actionsheet_dialog");
        // The listener is set again each time the sheet is shown.
        actionSheetDialog.setOnItemClickListener(new BottomListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String tag) {
                Intent intent;
                switch (tag) {
                    case "camera":
                        // Only the remaining slots can be picked: with 6 allowed and 2 already
                        // chosen, the picker allows 4 more.
                        ImagePicker.getInstance().setSelectLimit(maxImageCount - selectedImages.size());
                        intent = new Intent(MomentsAddActivity.this, ImageGridActivity.class);
                        // The "TAKE" extra is the only difference from the album branch; both
                        // return through request 100.
                        intent.putExtra("TAKE", true);
                        startActivityForResult(intent, 100);
                        break;
                    case "album":
                        ImagePicker.getInstance().setSelectLimit(maxImageCount - selectedImages.size());
                        intent = new Intent(MomentsAddActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent, 100);
                        break;
                    default:
                        break;
                }
            }
        });
    }

}
