/*
 * Collects a shed rating form (four or five star ratings, an anonymous flag, text of up to 1000
 * characters and up to three photos) and submits it through ShedCommentPresenter under message id
 * 4182. initViews reads the user id, role and nickname from the launching Intent, then sets up the
 * title bar, rating bars, text box, image picker and image grid. The rating listeners and the
 * image list fill fields that submitComment reads later. Photos come back through
 * onActivityResult, either from the picker (request 10000) or from the preview screen (request
 * 10001). The reply lands in onMessage, which on success thanks the user and closes the screen one
 * second later with result 20001.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.comment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.willy.ratingbar.BaseRatingBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 发布评价
 */
public class ShedCommentAddActivity extends BaseActivity implements ShedCommentView {

    private EditText contentEditText;
    private int maxImageCount = 3;   //图片张数限制
    private PickerGridAdapter imageAdapter;
    /**
     * Backing list shared with imageAdapter. Delete, picker and preview results change it in
     * place, and each change is followed by setItems so the grid redraws.
     */
    private List<ImageItem> selectedImages;
    private BottomListDialogFragment actionSheetDialog; //图片来源选择
    /**
     * Guards against double submission. It is set when a request starts and cleared on a failed
     * reply or when the delayed close runs, so it also stays set during the one-second wait after
     * a success.
     */
    private boolean submitting;
    private ShedCommentPresenter presenter;

    private CheckBox anonymousCheckBox;
    /**
     * Chosen star levels from 1 to 5, where 0 means not yet rated and submitComment rejects it.
     * starFeed is only required when userRole is 2.
     */
    private int starAll, starEnv, starService, starCredit, starFeed;
    private Integer userId, userRole;
    private String userNickName;

    /**
     * Both arrays are indexed by level - 1, so level 1 picks the first entry; each must keep five
     * entries to cover levels 1 to 5.
     */
    private String[] ratingLabels = {"很差", "较差", "一般", "满意", "超赞"};
    private int[] ratingDrawables = {
            R.drawable.product_detail_comment_level_1,
            R.drawable.product_detail_comment_level_2,
            R.drawable.product_detail_comment_level_3,
            R.drawable.product_detail_comment_level_4,
            R.drawable.product_detail_comment_level_5,
    };

    //标题栏
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Asks for confirmation only if there is unsent text (ignoring surrounding
                // whitespace) or at least one photo; an empty form closes straight away.
                if (!TextUtils.isEmpty(contentEditText.getText().toString().trim())
                            || selectedImages.size() > 0 ) {
                    DialogUtils.showConfirmDialog(ShedCommentAddActivity.this,
                            R.string.dialog_discard_message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishWithAnim();
                        }
                    });
                } else {
                    finishWithAnim();
                }
            }

            @Override
            public void onRightClick(View view) {
                //发布评价
                submitComment();
            }
        });
    }

    // 初始化图片选择器设置
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());   //设置图片加载器

        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);

        imagePicker.setSaveRectangle(true);
        imagePicker.setMultiMode(true);

        // This is the starting limit only; before each pick, showImageSourceDialog lowers it to
        // the number of slots still free.
        imagePicker.setSelectLimit(maxImageCount);  //选中数量限制

        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(1200);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    private void initRatingBars() {
        TextView userNamePrompt = findViewById(R.id.nicknamePrompt);
        userNamePrompt.setText(userNickName);

        anonymousCheckBox = findViewById(R.id.anonymousCheckBox);
        LinearLayout llNormalStarFeed = findViewById(R.id.ll_normal_star_feed);
        // The feed rating row is shown only for role value 2. For other roles starFeed stays 0,
        // which submitComment accepts for them.
        if (userRole == 2) {
            llNormalStarFeed.setVisibility(View.VISIBLE);
        }

        final BaseRatingBar ratingStarAll = findViewById(R.id.ratingStarAll);
        final BaseRatingBar ratingStarEnv = findViewById(R.id.ratingStarEnv);
        final BaseRatingBar ratingStarService = findViewById(R.id.ratingStarService);
        final BaseRatingBar ratingStarCredit = findViewById(R.id.ratingStarCredit);
        final BaseRatingBar ratingStarFeed = findViewById(R.id.ratingStarFeed);

        final TextView txtStarAll = findViewById(R.id.txtStarAll);
        final TextView txtStarEnv = findViewById(R.id.txtStarEnv);
        final TextView txtStarService = findViewById(R.id.txtStarService);
        final TextView txtStarCredit = findViewById(R.id.txtStarCredit);
        final TextView txtStarFeed = findViewById(R.id.txtStarFeed);

        ratingStarAll.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                // The rating is floored to a whole level: 3.5 gives level 3, which selects
                // ratingDrawables[2] and ratingLabels[2]. A rating below 1 changes nothing, so
                // starAll keeps its last level.
                int level = (int) Math.floor(rating);
                if (level >=1) {
                    ratingStarAll.setFilledDrawableRes(ratingDrawables[level - 1]);
                    txtStarAll.setText(ratingLabels[level - 1]);
                    starAll = level;
                }
            }
        });

        // Same floor-and-map logic for the environment rating; the service, credit and feed
        // listeners below repeat it for their own fields.
        ratingStarEnv.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                int level = (int) Math.floor(rating);
                if (level >=1) {
                    ratingStarEnv.setFilledDrawableRes(ratingDrawables[level - 1]);
                    txtStarEnv.setText(ratingLabels[level - 1]);
                    starEnv = level;
                }
            }
        });

        ratingStarService.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                int level = (int) Math.floor(rating);
                if (level >=1) {
                    ratingStarService.setFilledDrawableRes(ratingDrawables[level - 1]);
                    txtStarService.setText(ratingLabels[level - 1]);
                    starService = level;
                }
            }
        });

        ratingStarCredit.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                int level = (int) Math.floor(rating);
                if (level >=1) {
                    ratingStarCredit.setFilledDrawableRes(ratingDrawables[level - 1]);
                    txtStarCredit.setText(ratingLabels[level - 1]);
                    starCredit = level;
                }
            }
        });

        // The feed listener is attached even when its row is hidden, but its value is only checked
        // for role 2.
        ratingStarFeed.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser) {
                int level = (int) Math.floor(rating);
                if (level >=1) {
                    ratingStarFeed.setFilledDrawableRes(ratingDrawables[level - 1]);
                    txtStarFeed.setText(ratingLabels[level - 1]);
                    starFeed = level;
                }
            }
        });
    }

    private void initImageList() {
        RecyclerView rcImageList = findViewById(R.id.rv_image_list);
        rcImageList.setHasFixedSize(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rcImageList.setLayoutManager(gridLayoutManager);

        selectedImages = new ArrayList<>();
        // The adapter holds the same list object as selectedImages together with the max count, so
        // it stays in step as long as setItems follows each change.
        imageAdapter = new PickerGridAdapter(this, maxImageCount, selectedImages, gridLayoutManager);
        rcImageList.setAdapter(imageAdapter);

        imageAdapter.setOnItemClickListener(new PickerGridAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter reports position -1 for the add slot; any other position is an
                // existing photo.
                if (position == -1) {  //添加
                    showImageSourceDialog();
                } else {  //打开预览界面
                    previewImage(position);
                }
            }

            @Override
            public void onItemDelete(int position) {
                // Removes by position from selectedImages, then refreshes the adapter with the
                // shortened list.
                selectedImages.remove(position);
                imageAdapter.setItems(selectedImages);
            }
        });
    }

    //来源选择
    private void showImageSourceDialog() {
        ArrayList<HashMap<String, ?>> listItem;
        // The dialog and its items are built once, with each pair from TabConfig.photoSources
        // giving a title and a tag; later calls reuse the same fragment.
        if ( actionSheetDialog == null) {
            actionSheetDialog = new BottomListDialogFragment();
            listItem = new ArrayList<>();
            for (String[] pair : TabConfig.photoSources) {
                HashMap<String, String> map = new HashMap<>();
                map.put("title", pair[0]);
                map.put("tag", pair[1]);
                listItem.add(map);
            }
            actionSheetDialog.setData(this, listItem);
        }
        // Returning early when the fragment is already attached keeps a quick double tap from
        // showing it twice.
        if (actionSheetDialog.isAdded()) {   //不重复加载
            return;
        }
        actionSheetDialog.show(getSupportFragmentManager(), "actionsheet_dialog");
        // The listener is set again on every show. The tag of the chosen item is the key matched
        // below, and tags other than camera or album do nothing.
        actionSheetDialog.setOnItemClickListener(new BottomListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String key) {
                switch (key) {
                    // Each branch limits this pick to the free slots: with one photo already
                    // chosen, the picker allows 3 - 1 = 2 more.
                    case "camera":  // 相机
                        //打开选择,本次允许选择的数量
                        ImagePicker.getInstance().setSelectLimit(maxImageCount - selectedImages.size());
                        Intent intent = new Intent(ShedCommentAddActivity.this, ImageGridActivity.class);
                        // TAKE set to true opens the camera directly instead of the album grid.
                        // Both branches use request code 10000, so onActivityResult handles them
                        // the same way.
                        intent.putExtra("TAKE", true);  // 是否是直接打开相机
                        startActivityForResult(intent, 10000);
                        break;
                    case "album":  // 本地相册
                        //打开选择,本次允许选择的数量
                        ImagePicker.getInstance().setSelectLimit(maxImageCount - selectedImages.size());
                        Intent intent1 = new Intent(ShedCommentAddActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent1, 10000);
                        break;
                }
            }
        });
    }

    /**
     * Validates in a fixed order and stops at the first problem, each with its own toast: overall,
     * environment, service and credit stars, then feed stars for role 2, then the trimmed text,
     * which must be 1 to 1000 characters long.
     */
    private void submitComment() {
        if (submitting) {
            return;
        }
        if (starAll == 0) {
            ToastUtils.show(ShedCommentAddActivity.this,
                    getResources().getString(R.string.tip_shed_rate_all_star));
            return;
        }
        if (starEnv == 0) {
            ToastUtils.show(ShedCommentAddActivity.this,
                    getResources().getString(R.string.tip_shed_rate_env_star));
            return;
        }
        if (starService == 0) {
            ToastUtils.show(ShedCommentAddActivity.this,
                    getResources().getString(R.string.tip_shed_rate_service_star));
            return;
        }
        if (starCredit == 0) {
            ToastUtils.show(ShedCommentAddActivity.this,
                    getResources().getString(R.string.tip_shed_rate_credit_star));
            return;
        }
        if (userRole == 2 && starFeed == 0) {
            ToastUtils.show(ShedCommentAddActivity.this,
                    getResources().getString(R.string.tip_shed_rate_feed_star));
            return;
        }

        String message = contentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(message) || message.length() > 1000) {
            ToastUtils.show(this, getResources().getString(R.string.prompt_moments_comment_content_length));
            return;
        }
        // The flag and the loading indicator are set only after every check passes, so a rejected
        // form can be resubmitted at once.
        submitting = true;
        ToastUtils.showLoading(ShedCommentAddActivity.this);

        // Arguments are positional and must match the order in which the presenter reads data[0]
        // to data[8]. anonymous is sent as 1 or 0, and starFeed is sent even when it is 0.
        presenter.request(4182, userId, starAll, starEnv, starService,
                starCredit, starFeed, anonymousCheckBox.isChecked() ? 1 : 0, message, selectedImages);
    }

    private void initContentEditText() {
        contentEditText = findViewById(R.id.contentEditText);
        contentEditText.setText("");
        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1004 is the picker returning its selection and 1005 is the preview
        // returning. Each is accepted only together with its own request code.
        if (resultCode == 1004) {
            //选择图片返回
            if (data != null && requestCode == 10000) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (images != null) {
                    // New picks are appended, since the picker was already limited to the free
                    // slots.
                    selectedImages.addAll(images);
                    imageAdapter.setItems(selectedImages);
                }
            }
        } else if (resultCode == 1005) {
            //预览界面返回
            if (data != null && requestCode == 10001) {
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items");
                if (images != null) {
                    // The preview returns the full list after any deletions, so it replaces
                    // selectedImages instead of adding to it.
                    selectedImages.clear();
                    selectedImages.addAll(images);
                    imageAdapter.setItems(selectedImages);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shed_comment_add;
    }

    @Override
    protected void initListeners() {
        presenter = new ShedCommentPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        // handler must exist before any submit, because onMessage posts the delayed close through
        // it.
        handler = new ActivityHandler<>(this);

        // Extras are read before initRatingBars, which shows the nickname and checks userRole. A
        // missing extra gives 0 for the id and role and null for the nickname.
        userId = getIntent().getIntExtra("user_id", 0);
        userRole = getIntent().getIntExtra("paramUserRole", 0);
        userNickName = getIntent().getStringExtra("paramUserNickName");

        initTitleBar();
        initRatingBars();
        initContentEditText();

        initImagePicker();
        initImageList();
    }

    @Override
    protected void initData() {
    }

    private void previewImage(int position) {
        Intent intent = new Intent(ShedCommentAddActivity.this, ImagePreviewDelActivity.class);
        // The preview gets the adapter's current list and the tapped index; its edited list comes
        // back with result 1005 and request 10001.
        intent.putExtra("extra_image_items", (ArrayList<ImageItem>) imageAdapter.getImages());
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        startActivityForResult(intent, 10001);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4182:  //提交评价返回
                //关闭Loading效果
                ToastUtils.hideLoading();
                PostResultBean postResultBean = (PostResultBean) msg.obj;
                // errno 0 counts as success: submitting stays true and the screen closes after
                // 1000 ms through message 16. Any other errno unlocks the form and shows the
                // server's errmsg.
                if (postResultBean.getErrno() == 0){
                    ToastUtils.show(this, getResources().getString(R.string.tip_shed_publish_thanks));
                    handler.sendEmptyMessageDelayed(16, 1000);
                } else {
                    submitting = false;
                    ToastUtils.show(this, postResultBean.getErrmsg());
                }
                break;
            case 16:  //延时关闭页面
                // Sets result 20001 for the calling screen before finishing.
                submitting = false;
                setResult(20001, new Intent());
                finishWithAnim();
                break;
        }
    }
}
