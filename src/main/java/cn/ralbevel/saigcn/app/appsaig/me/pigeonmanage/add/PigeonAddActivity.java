/*
 * Drives a form that creates a new pigeon record or edits an existing one, including four photo
 * slots, seven option pickers and a birthday date picker. initListeners creates the handler and
 * presenter, initViews binds the views, and initData then asks the presenter for picker options
 * and, if the intent carries a saved pigeon, switches to edit mode and fills the form. Presenter
 * replies arrive in onMessage: the options reply builds the pickers, and the add or update reply
 * posts a delayed message that sets the activity result and finishes. Picker selections,
 * image-grid results and background image copies all write into shared id and path fields, which
 * submit validates before sending either the add or the update request.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.add;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.PigeonDetailBean;
import cn.ralbevel.saigcn.bean.saig.PigeonOptionsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.image.PickerImageLoader;
import cn.ralbevel.saigcn.util.DateUtil;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.FormItemView;
import cn.ralbevel.saigcn.widget.ImageCopyTask;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 添加/编辑鸽子
 */
public class PigeonAddActivity extends BaseActivity implements PigeonAddView, View.OnClickListener {

    /**
     * Form rows whose text submit reads directly (ring, sub-ring, name, birthday, intro); the
     * picker-backed rows only show a label, and their chosen value lives in the matching id field.
     */
    private FormItemView nationItem;
    private FormItemView statusItem;
    private FormItemView categoryItem;
    private FormItemView ringItem;
    private FormItemView subRingItem;
    private FormItemView nameItem;
    private FormItemView genderItem;
    private FormItemView birthdayItem;
    private FormItemView featherColorItem;
    private FormItemView eyesAndItem;
    private FormItemView sourceItem;
    private FormItemView introItem;
    /**
     * Each photo slot has three views: an add button, a thumbnail and its container. A filled slot
     * shows the thumbnail and container and hides the add button; an empty slot is the reverse.
     */
    private ImageView photoFullAdd;
    private ImageView photoEyeAdd;
    private ImageView photoWingAdd;
    private ImageView photoOtherAdd;
    private ImageView photoFull;
    private ImageView photoEye;
    private ImageView photoWing;
    private ImageView photoOther;

    private FrameLayout photoFullContainer;
    private FrameLayout photoWingContainer;
    private FrameLayout photoEyeContainer;
    private FrameLayout photoOtherContainer;

    /**
     * Pickers stay null until the options reply arrives in onMessage, and each row's click
     * listener ignores taps while its picker is null. The nation picker is only built in add mode.
     */
    private com.bigkoo.pickerview.view.OptionsPickerView nationPicker;
    private com.bigkoo.pickerview.view.OptionsPickerView statusPicker;
    private com.bigkoo.pickerview.view.OptionsPickerView categoryPicker;
    private com.bigkoo.pickerview.view.OptionsPickerView eyesAndPicker;
    private com.bigkoo.pickerview.view.OptionsPickerView genderPicker;
    private com.bigkoo.pickerview.view.OptionsPickerView sourcePicker;
    private com.bigkoo.pickerview.view.OptionsPickerView featherColorPicker;
    private com.bigkoo.pickerview.view.TimePickerView timePicker;

    /**
     * Selected option ids, where 0 means nothing chosen; submit refuses to send while any of these
     * seven is 0. They are set from the first option in add mode, from the record in fillForm in
     * edit mode, or by a picker selection.
     */
    private int nationId;
    private int statusId;
    private int categoryId;
    private int genderId;
    private int featherColorId;
    private int eyesAndId;
    private int sourceId;
    /**
     * Only seeds the birthday picker and the birthday row: edit mode takes the record's date, and
     * add mode sets today's date after the options reply. A date picked later updates the row
     * text, not this field, and submit reads the row text.
     */
    private String birthday;

    /**
     * Local file paths sent with the request; null or "" means the slot is empty. Only the
     * full-body photo is required by submit.
     */
    private String photoFullPath;
    private String photoEyePath;
    private String photoWingPath;
    private String photoOtherPath;

    /**
     * True only when initData finds an intent pigeon with a positive id. It selects the update
     * request and keeps the record's ids instead of first-option defaults.
     */
    private boolean isEditMode;
    private int pigeonId;
    /**
     * Blocks repeat submissions. It is set just before the request and cleared on a failed reply,
     * or just before finishing after success.
     */
    private boolean submitting;

    /**
     * Both storage permissions are requested together, but requestStoragePermission only checks
     * the write permission to decide whether to ask.
     */
    private static String[] storagePermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Created in initListeners, so every method that calls request relies on that method having
     * run first.
     */
    private PigeonAddPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pigeon_add;
    }

    /**
     * Configures the shared ImagePicker singleton, so the settings apply to every
     * ImageGridActivity this screen opens: single selection, camera tile, rectangular crop.
     */
    private void configImagePicker() {
        com.lzy.imagepicker.ImagePicker imagePicker = com.lzy.imagepicker.ImagePicker.getInstance();
        imagePicker.setImageLoader(new PickerImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(true);
        imagePicker.setMultiMode(false);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        // The crop frame is 1200 by 1200 and the saved crop 1000 by 1000 pixels, so every picked
        // photo ends up square.
        imagePicker.setFocusWidth(1200);
        imagePicker.setFocusHeight(1200);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast, so nothing is sent
     * until all checks pass.
     */
    private void submit() {

        // Set from the moment a request is sent until its reply fails or the screen finishes,
        // including the one-second delay after success.
        if(submitting) {
            ToastUtils.show(this, getResources().getString(R.string.is_submitting));
            return;
        }
        // Any picker still at 0 blocks sending. This happens when the options reply had an empty
        // list for that picker, or no data at all, in add mode.
        if(nationId == 0 || statusId == 0 || categoryId == 0 || genderId == 0 || featherColorId == 0 || eyesAndId == 0 || sourceId == 0) {
            ToastUtils.show(this, getResources().getString(R.string.book_pigeon_edit_tip0));
            return;
        }

        String ring = ringItem.getText();
        String subRing = subRingItem.getText();
        String name = nameItem.getText();

        if(TextUtils.isEmpty(ring)) {
            ToastUtils.show(this, getResources().getString(R.string.pigeon_ring_hint));
            return;
        }

        // The sub-ring is only required when categoryId is not 2, matching the category picker,
        // which hides the sub-ring row for category 2.
        if(categoryId != 2) {
            if(TextUtils.isEmpty(subRing)) {
                ToastUtils.show(this, getResources().getString(R.string.pigeon_subring_hint));
                return;
            }
        }

        if(TextUtils.isEmpty(name)) {
            ToastUtils.show(this, getResources().getString(R.string.hint_pigeon_name));
            return;
        }

        // Only the full-body photo is mandatory. In edit mode this path is null until the
        // background copy started by fillForm finishes, so submitting before then shows this hint.
        if(TextUtils.isEmpty(photoFullPath)) {
            ToastUtils.show(this, getResources().getString(R.string.pigeon_photo_full_hint));
            return;
        }

        // This local birthday shadows the field and comes from the row text, which the date
        // picker's selection updates.
        String birthday = birthdayItem.getText();
        String intro = introItem.getText().trim();

        // The flag and loading indicator are set before the request, so onMessage must always hide
        // the loading indicator and, on failure, clear the flag.
        submitting = true;
        ToastUtils.showLoading(this);
        // The update request sends pigeonId but not nationId or ring. Nation is locked in edit
        // mode by fillForm, while the add request sends both.
        if(isEditMode) {
            // update request
            presenter.request(4118,
                    pigeonId,
                    statusId,
                    categoryId,
                    subRing,
                    name,
                    genderId,
                    birthday,
                    featherColorId,
                    eyesAndId,
                    sourceId,
                    intro,
                    photoFullPath,
                    photoEyePath,
                    photoWingPath,
                    photoOtherPath
                    );
        } else {
            // add request
            presenter.request(4117,
                    nationId,
                    statusId,
                    categoryId,
                    ring,
                    subRing,
                    name,
                    genderId,
                    birthday,
                    featherColorId,
                    eyesAndId,
                    sourceId,
                    intro,
                    photoFullPath,
                    photoEyePath,
                    photoWingPath,
                    photoOtherPath
            );
        }
    }

    /**
     * The left button only finishes after the user confirms the dialog, and sets no result; the
     * right button runs submit.
     */
    private void setupTitleBar() {
        ((TitleBar) findViewById(R.id.titlebar)).setTitleBarClickListener(new TitleBar.TitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {

                DialogUtils.showConfirmDialog(PigeonAddActivity.this, R.string.cancel_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishWithAnim();
                    }
                });
            }

            @Override
            public void onRightClick(View view) {

                submit();
            }
        });

    }

    /**
     * Request codes 1001 to 1004 match the four photo slots opened by startImageGrid; any other
     * code is ignored. A null intent returns early and leaves the slot as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The image picker's result list. Multi-mode is off in configImagePicker, so entry 0 is
        // the single chosen and cropped image.
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
        switch (requestCode) {
            case 1001:
                // The new path replaces any earlier one, including a copy made from the edited
                // record, so the picked file is what gets uploaded.
                photoFullPath = images.get(0).path;
                ImageLoader.loadImage(this, photoFullPath, photoFull);
                photoFull.setVisibility(View.VISIBLE);
                photoFullContainer.setVisibility(View.VISIBLE);
                photoFullAdd.setVisibility(View.GONE);
                break;
            case 1002:
                photoEyePath = images.get(0).path;
                ImageLoader.loadImage(this, photoEyePath, photoEye);
                photoEye.setVisibility(View.VISIBLE);
                photoEyeContainer.setVisibility(View.VISIBLE);
                photoEyeAdd.setVisibility(View.GONE);
                break;
            case 1003:
                photoWingPath = images.get(0).path;
                ImageLoader.loadImage(this, photoWingPath, photoWing);
                photoWing.setVisibility(View.VISIBLE);
                photoWingContainer.setVisibility(View.VISIBLE);
                photoWingAdd.setVisibility(View.GONE);
                break;
            case 1004:
                photoOtherPath = images.get(0).path;
                ImageLoader.loadImage(this, photoOtherPath, photoOther);
                photoOther.setVisibility(View.VISIBLE);
                photoOtherContainer.setVisibility(View.VISIBLE);
                photoOtherAdd.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The add buttons open the image grid with their slot's request code, and the thumbnails open
     * a full-screen preview. Tapping a container empties its slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_full_add:
                startImageGrid(1001);
                break;
            case R.id.photo_eye_add:
                startImageGrid(1002);
                break;
            case R.id.photo_wing_add:
                startImageGrid(1003);
                break;
            case R.id.photo_other_add:
                startImageGrid(1004);
                break;
            case R.id.photo_full:
                previewImage(photoFullPath);
                break;
            case R.id.photo_wing:
                previewImage(photoWingPath);
                break;
            case R.id.photo_eye:
                previewImage(photoEyePath);
                break;
            case R.id.photo_other:
                previewImage(photoOtherPath);
                break;
            case R.id.photo_full_container:
                // Setting the path to "" is what makes submit treat the slot as empty; hiding the
                // views alone would not.
                photoFullPath = "";
                photoFullContainer.setVisibility(View.GONE);
                photoFull.setVisibility(View.GONE);
                photoFullAdd.setVisibility(View.VISIBLE);
                break;
            case R.id.photo_eye_container:
                photoEyePath = "";
                photoEyeContainer.setVisibility(View.GONE);
                photoEye.setVisibility(View.GONE);
                photoEyeAdd.setVisibility(View.VISIBLE);
                break;
            case R.id.photo_wing_container:
                photoWingPath = "";
                photoWingContainer.setVisibility(View.GONE);
                photoWing.setVisibility(View.GONE);
                photoWingAdd.setVisibility(View.VISIBLE);
                break;
            case R.id.photo_other_container:
                photoOtherPath = "";
                photoOtherContainer.setVisibility(View.GONE);
                photoOther.setVisibility(View.GONE);
                photoOtherAdd.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the time picker reference when the activity is destroyed; the other pickers are
        // not cleared here.
        timePicker = null;
    }

    @Override
    protected void initListeners() {
        // Both objects must exist before initData runs, because initData calls presenter.request
        // and onMessage posts through the handler.
        handler = new ActivityHandler<PigeonAddActivity>(this);
        // The presenter is a PigeonAddModel that receives this activity as its view and delivers
        // its replies to onMessage.
        presenter = new PigeonAddModel(this);
    }

    @Override
    protected void initViews() {
        // Asks for storage permission before any photo can be picked; the request does not block,
        // and the form is built whatever the answer.
        requestStoragePermission(this);

        setupTitleBar();

        photoFullAdd = findViewById(R.id.photo_full_add);
        photoEyeAdd = findViewById(R.id.photo_eye_add);
        photoWingAdd = findViewById(R.id.photo_wing_add);
        photoOtherAdd = findViewById(R.id.photo_other_add);
        photoFull = findViewById(R.id.photo_full);
        photoEye = findViewById(R.id.photo_eye);
        photoWing = findViewById(R.id.photo_wing);
        photoOther = findViewById(R.id.photo_other);

        photoFullContainer = findViewById(R.id.photo_full_container);
        photoEyeContainer = findViewById(R.id.photo_eye_container);
        photoWingContainer = findViewById(R.id.photo_wing_container);
        photoOtherContainer = findViewById(R.id.photo_other_container);

        photoFullAdd.setOnClickListener(this);
        photoEyeAdd.setOnClickListener(this);
        photoWingAdd.setOnClickListener(this);
        photoOtherAdd.setOnClickListener(this);
        photoFull.setOnClickListener(this);
        photoEye.setOnClickListener(this);
        photoWing.setOnClickListener(this);
        photoOther.setOnClickListener(this);
        photoFullContainer.setOnClickListener(this);
        photoEyeContainer.setOnClickListener(this);
        photoWingContainer.setOnClickListener(this);
        photoOtherContainer.setOnClickListener(this);

        nationItem = findViewById(R.id.item_form_nation);
        statusItem = findViewById(R.id.item_form_status);
        categoryItem = findViewById(R.id.item_form_category);
        ringItem = findViewById(R.id.item_form_ring);
        subRingItem = findViewById(R.id.item_form_subring);
        nameItem = findViewById(R.id.item_form_name);
        genderItem = findViewById(R.id.item_form_gender);
        birthdayItem = findViewById(R.id.item_form_birthday);
        featherColorItem = findViewById(R.id.item_form_feather_color);
        eyesAndItem = findViewById(R.id.item_form_eye_and);
        sourceItem = findViewById(R.id.item_form_source);
        introItem = findViewById(R.id.item_form_intro);


        // Each picker row follows the same steps: ignore taps until the options reply has built
        // its picker, move focus to the row, hide the soft keyboard, then show the picker.
        nationItem.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String text) {

                if(nationPicker != null) {
                    nationItem.requestFocus();
                    toggleSoftInput(false);
                    nationPicker.show();
                }
            }
        });

        statusItem.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String text) {

                if(statusPicker != null) {
                    statusItem.requestFocus();
                    toggleSoftInput(false);
                    statusPicker.show();
                }
            }
        });

        categoryItem.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String text) {

                if(categoryPicker != null) {
                    categoryItem.requestFocus();
                    toggleSoftInput(false);
                    categoryPicker.show();
                }
            }
        });

        genderItem.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String text) {

                if(genderPicker != null) {
                    genderItem.requestFocus();
                    toggleSoftInput(false);
                    genderPicker.show();
                }
            }
        });

        birthdayItem.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String text) {

                if(timePicker != null) {
                    birthdayItem.requestFocus();
                    toggleSoftInput(false);
                    // The birthday row is passed to show, and the library hands it back as the v
                    // argument of onTimeSelect.
                    timePicker.show(birthdayItem);
                }
            }
        });

        featherColorItem.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String text) {

                if(featherColorPicker != null) {
                    featherColorItem.requestFocus();
                    toggleSoftInput(false);
                    featherColorPicker.show();
                }
            }
        });

        eyesAndItem.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String text) {

                if(eyesAndPicker != null) {
                    eyesAndItem.requestFocus();
                    toggleSoftInput(false);
                    eyesAndPicker.show();
                }
            }
        });

        sourceItem.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String text) {

                if(sourcePicker != null) {
                    sourceItem.requestFocus();
                    toggleSoftInput(false);
                    sourcePicker.show();
                }
            }
        });

        // Runs after the click listeners are attached, but taps are only handled once initViews
        // returns, so the picker is configured before the grid can first open.
        configImagePicker();
    }

    /**
     * The options request goes out first. Its reply checks isEditMode and uses the record's ids,
     * so edit mode and fillForm must be in place before that reply is handled in onMessage.
     */
    @Override
    protected void initData() {

        // load picker options
        presenter.request(4119);

        // A missing extra or an id of 0 or less leaves the screen in add mode with an empty form.
        PigeonDetailBean.Data pigeonBean = (PigeonDetailBean.Data) getIntent().getSerializableExtra("param_pigeon_data");
        if(pigeonBean != null && pigeonBean.getId() > 0) {
            pigeonId = pigeonBean.getId();
            isEditMode = true;
            fillForm(pigeonBean);
        }
    }

    /**
     * Builds the nation picker; the other picker builders follow the same pattern. A selection
     * stores the option's id and shows its label, the change listener does nothing, and
     * setSelectOptions preselects the entry at position index.
     */
    private void showNationPicker(final List<PigeonOptionsBean.Data.NationData> options, int index) {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PigeonAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                // options1 is the position in the list given to setPicker, and the final list
                // parameter is what the listener captures.
                nationId = options.get(options1).getId();
                nationItem.setText(options.get(options1).getPickerViewText());
            }
        });
        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        });
        nationPicker = builder.build();

        nationPicker.setPicker(options);
        // Callers pass an id minus 1, which treats option ids as 1-based list positions: an id of
        // 3 preselects the third entry, at position 2.
        nationPicker.setSelectOptions(index);
    }

    /**
     * Same pattern as the nation picker; the selection sets sourceId, which submit requires to be
     * non-zero.
     */
    private void showSourcePicker(final List<PigeonOptionsBean.Data.SourceData> options, int index) {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PigeonAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                sourceId = options.get(options1).getId();
                sourceItem.setText(options.get(options1).getPickerViewText());
            }
        });
        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        });
        sourcePicker = builder.build();

        sourcePicker.setPicker(options);
        sourcePicker.setSelectOptions(index);
    }

    /**
     * Same pattern; the selection sets statusId and the status row label.
     */
    private void showStatusPicker(final List<PigeonOptionsBean.Data.StatusData> options, int index) {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PigeonAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                statusId = options.get(options1).getId();
                statusItem.setText(options.get(options1).getPickerViewText());
            }
        });
        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        });
        statusPicker = builder.build();

        statusPicker.setPicker(options);
        statusPicker.setSelectOptions(index);
    }

    /**
     * Same pattern; the selection sets eyesAndId and the row label.
     */
    private void showEyesAndPicker(final List<PigeonOptionsBean.Data.EyesandData> options, int index) {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PigeonAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                eyesAndId = options.get(options1).getId();
                eyesAndItem.setText(options.get(options1).getPickerViewText());
            }
        });
        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        });
        eyesAndPicker = builder.build();

        eyesAndPicker.setPicker(options);
        eyesAndPicker.setSelectOptions(index);
    }

    /**
     * Same pattern; the selection sets featherColorId and the row label.
     */
    private void showFeatherColorPicker(final List<PigeonOptionsBean.Data.FeatherColorData> options, int index) {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PigeonAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                featherColorId = options.get(options1).getId();
                featherColorItem.setText(options.get(options1).getPickerViewText());
            }
        });
        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        });
        featherColorPicker = builder.build();

        featherColorPicker.setPicker(options);
        featherColorPicker.setSelectOptions(index);
    }

    /**
     * Same pattern; the selection sets genderId and the row label.
     */
    private void showGenderPicker(final List<PigeonOptionsBean.Data.GenderData> options, int index) {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PigeonAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                genderId = options.get(options1).getId();
                genderItem.setText(options.get(options1).getPickerViewText());
            }
        });
        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        });
        genderPicker = builder.build();

        genderPicker.setPicker(options);
        genderPicker.setSelectOptions(index);
    }

    /**
     * Handles presenter replies (4117 add, 4118 update, 4119 options), plus messages 8 and 9,
     * which this method posts to itself one second after a successful add or update so the success
     * toast can be seen.
     */
    @Override
    protected void onMessage(Message msg) {

        switch (msg.what) {
            case 8:
                // Finishes after a successful add with result code 1000. submitting was still true
                // during the delay, so a tap in that window was rejected.
                submitting = false;
                setResult(1000, new Intent());
                finishWithAnim();
                break;
            case 4117:
                ToastUtils.hideLoading();
                PostResultBean addResult = (PostResultBean) msg.obj;
                // A non-zero errno keeps the screen open, shows the server's message and clears
                // submitting so the user can retry.
                if(addResult.getErrno() != 0) {
                    submitting = false;
                    ToastUtils.show(this, addResult.getErrmsg());
                    break;
                }
                ToastUtils.show(this, getResources().getString(R.string.operate_success));
                handler.sendEmptyMessageDelayed(8, 1000);
                break;
            case 9:
                submitting = false;
                // The update path finishes with result code 2003, unlike the add path, which
                // finishes with 1000.
                setResult(2003, new Intent());
                finishWithAnim();
                break;
            case 4118:
                ToastUtils.hideLoading();
                PostResultBean editResult = (PostResultBean) msg.obj;
                if(editResult.getErrno() != 0) {
                    submitting = false;
                    ToastUtils.show(this, editResult.getErrmsg());
                    break;
                }
                ToastUtils.show(this, getResources().getString(R.string.operate_success));
                handler.sendEmptyMessageDelayed(9, 1000);
                break;
            case 4119:
                // When the reply has no data, no picker is built, so the picker rows stay inert
                // and the ids keep their current values.
                PigeonOptionsBean optionsBean = (PigeonOptionsBean) msg.obj;
                if (optionsBean.getData() == null) break;

                // In add mode the first nation becomes the default; in edit mode no nation picker
                // is built, so that row cannot open.
                if(!isEditMode) {
                    List<PigeonOptionsBean.Data.NationData> nationList = optionsBean.getData().getNations();
                    if(nationList.size() > 0) {
                        nationId = nationList.get(0).getId();
                        nationItem.setText(nationList.get(0).getName());
                        // The first entry's id minus 1 is the preselected position; for a list
                        // whose first id is 1, the picker opens at position 0.
                        showNationPicker(nationList, nationId - 1);
                    }
                }

                // 状态
                List<PigeonOptionsBean.Data.StatusData> statusList = optionsBean.getData().getStatus();
                if(statusList.size() > 0) {
                    // Add mode defaults to the first status, while edit mode keeps the record's
                    // statusId from fillForm; either way the picker opens at statusId minus 1.
                    if(!isEditMode) {
                        statusId = statusList.get(0).getId();
                        statusItem.setText(statusList.get(0).getName());
                    }
                    showStatusPicker(statusList, statusId - 1);
                }

                // 类别
                List<PigeonOptionsBean.Data.CategoryData> categoryList = optionsBean.getData().getCategories();
                if (categoryList.size() > 0) {
                    if(!isEditMode) {
                        categoryId = categoryList.get(0).getId();
                        categoryItem.setText(categoryList.get(0).getName());
                    }
                    // The category default does not change the sub-ring row's visibility; only a
                    // selection made in the category picker does.
                    showCategoryPicker(categoryList, categoryId - 1);
                }


                List<PigeonOptionsBean.Data.GenderData> genderList = optionsBean.getData().getGenders();
                if (genderList.size() > 0) {
                    if(!isEditMode) {
                        genderId = genderList.get(0).getId();
                        genderItem.setText(genderList.get(0).getName());
                    }
                    showGenderPicker(genderList, genderId - 1);
                }

                // 翎色
                List<PigeonOptionsBean.Data.FeatherColorData> featherColorList = optionsBean.getData().getFeather_colors();
                if (featherColorList.size() > 0) {
                    if(!isEditMode) {
                        featherColorId = featherColorList.get(0).getId();
                        featherColorItem.setText(featherColorList.get(0).getName());
                    }
                    showFeatherColorPicker(featherColorList, featherColorId - 1);
                }

                // 眼砂
                List<PigeonOptionsBean.Data.EyesandData> eyesAndList = optionsBean.getData().getEyesand();
                if (eyesAndList.size() > 0) {
                    if(!isEditMode) {
                        eyesAndId = eyesAndList.get(0).getId();
                        eyesAndItem.setText(eyesAndList.get(0).getName());
                    }
                    showEyesAndPicker(eyesAndList, eyesAndId - 1);
                }

                //来源
                List<PigeonOptionsBean.Data.SourceData> sourceList = optionsBean.getData().getSources();
                if (sourceList.size() > 0) {
                    if(!isEditMode) {
                        sourceId = sourceList.get(0).getId();
                        sourceItem.setText(sourceList.get(0).getName());
                    }
                    showSourcePicker(sourceList, sourceId - 1);
                }

                // Built from the birthday field as it stands here: the record's date in edit mode.
                // In add mode the field is only set to today after this call.
                showBirthdayPicker(DateUtil.toCalendar(birthday));

                if(!isEditMode) {
                    // Today's date, in DateUtil.format's form, becomes the add-mode default and
                    // the row text.
                    birthday = DateUtil.format(new Date(System.currentTimeMillis()));
                }

                birthdayItem.setText(birthday);

                break;
        }
    }

    /**
     * The request code travels back to onActivityResult to pick the slot; the grid uses the
     * settings from configImagePicker.
     */
    private void startImageGrid(int reqCode) {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, reqCode);
    }

    /**
     * Same pattern as the other pickers, but a selection also hides the sub-ring row for category
     * 2 and shows it for any other category, in line with the sub-ring check in submit.
     */
    private void showCategoryPicker(final List<PigeonOptionsBean.Data.CategoryData> options, int index) {
        com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(PigeonAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {

                categoryId = options.get(options1).getId();
                categoryItem.setText(options.get(options1).getPickerViewText());
                if(categoryId == 2) {
                    subRingItem.setVisibility(View.GONE);
                } else {
                    subRingItem.setVisibility(View.VISIBLE);
                }

            }
        });
        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        });
        categoryPicker = builder.build();

        categoryPicker.setPicker(options);
        categoryPicker.setSelectOptions(index);
    }

    /**
     * Builds the birthday picker as a bottom dialog limited to dates from 1990-01-01 to today. The
     * picked date is formatted into the birthday row.
     */
    private void showBirthdayPicker(Calendar calendar) {
        com.bigkoo.pickerview.builder.TimePickerBuilder builder = new com.bigkoo.pickerview.builder.TimePickerBuilder(PigeonAddActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                birthdayItem.setText(DateUtil.format(date));
            }
        });
        builder.setTimeSelectChangeListener(new com.bigkoo.pickerview.listener.OnTimeSelectChangeListener() {

            @Override
            public void onTimeSelectChanged(Date date) {

            }
        });
        // In this library the six flags stand for year, month, day, hour, minute and second, so
        // only the date part can be chosen.
        builder.setType(new boolean[]{ true, true, true, false, false, false });
        builder.isDialog(true);
        builder.setDate(calendar);
        // The upper bound is today, formatted and parsed back, which drops the time of day so that
        // today itself can still be picked.
        builder.setRangDate(DateUtil.toCalendar("1990-01-01"), DateUtil.toCalendar(DateUtil.format(new Date(System.currentTimeMillis()))));
        timePicker = builder.build();

        // Stretches the dialog content to full width at the bottom and adds the bottom slide
        // animation; this is skipped when the picker was not built as a dialog.
        Dialog mDialog = timePicker.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.anim_bottom_dialog);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    /**
     * Opens a single-image preview of the slot's current path, which may be a local file or a
     * background copy.
     */
    private void previewImage(String path) {
        new ImgPreviewLauncher(this).openSingle(path);
    }

    /**
     * Copies the saved record into the id fields, the birthday field and the row labels. Photos
     * are handled separately: each non-empty slot shows the remote image and starts a background
     * copy of the photo source into a local file.
     */
    private void fillForm(PigeonDetailBean.Data data) {
        nationId = data.getNation();
        statusId = data.getStatus();
        categoryId = data.getCategory();
        genderId = data.getGender();
        featherColorId = data.getFeather_color();
        eyesAndId = data.getEyesand();
        sourceId = data.getSource();
        birthday = data.getBirthday();

        nationItem.setText(data.getNation_name());
        // isEditMode is set before initData calls this method, so the nation row is always locked
        // when editing.
        if(isEditMode) {
            nationItem.setEnabled(false);
        }
        statusItem.setText(data.getStatus_name());
        categoryItem.setText(data.getCategory_name());
        ringItem.setText(data.getRing());
        subRingItem.setText(data.getSub_ring());
        nameItem.setText(data.getName());
        genderItem.setText(data.getGender_name());
        birthdayItem.setText(birthday);
        featherColorItem.setText(data.getFeather_color_name());
        eyesAndItem.setText(data.getEyesand_name());
        sourceItem.setText(data.getSource_name());
        introItem.setText(data.getIntro());


        // The thumbnail loads from the photo value, while the upload path comes from copying the
        // separate photo source value, with "temp" as the task's second argument.
        if(!TextUtils.isEmpty(data.getPhoto_full())) {
            photoFull.setVisibility(View.VISIBLE);
            photoFullContainer.setVisibility(View.VISIBLE);
            photoFullAdd.setVisibility(View.GONE);
            ImageLoader.loadImage(PigeonAddActivity.this, data.getPhoto_full(), photoFull);
            new ImageCopyTask(this, new ImageCopyTask.ImageCopyCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(Integer... values) {

                }

                @Override
                public void onFinish(File file) {

                    // A failed copy leaves "", so a slot that still shows the photo would be
                    // rejected by submit as missing. Until this callback runs, the path stays
                    // null.
                    photoFullPath = file != null ? file.getAbsolutePath() : "";
                }
            }).execute(data.getPhoto_full_source(), "temp");
        }
        if(!TextUtils.isEmpty(data.getPhoto_eye())) {
            photoEye.setVisibility(View.VISIBLE);
            photoEyeContainer.setVisibility(View.VISIBLE);
            photoEyeAdd.setVisibility(View.GONE);
            ImageLoader.loadImage(PigeonAddActivity.this, data.getPhoto_eye(), photoEye);
            new ImageCopyTask(this, new ImageCopyTask.ImageCopyCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(Integer... values) {

                }

                @Override
                public void onFinish(File file) {
                    // Same rule as the full-body slot, but this photo is optional, so a failed
                    // copy just means no eye photo is sent.
                    photoEyePath = file != null ? file.getAbsolutePath() : "";
                }
            }).execute(data.getPhoto_eye_source(), "temp");
        }
        if(!TextUtils.isEmpty(data.getPhoto_wing())) {
            photoWing.setVisibility(View.VISIBLE);
            photoWingContainer.setVisibility(View.VISIBLE);
            photoWingAdd.setVisibility(View.GONE);
            ImageLoader.loadImage(PigeonAddActivity.this, data.getPhoto_wing(), photoWing);
            new ImageCopyTask(this, new ImageCopyTask.ImageCopyCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(Integer... values) {

                }

                @Override
                public void onFinish(File file) {
                    // Same rule as the eye slot; an empty path means the wing photo is left out of
                    // the request.
                    photoWingPath = file != null ? file.getAbsolutePath() : "";
                }
            }).execute(data.getPhoto_wing_source(), "temp");
        }
        if(!TextUtils.isEmpty(data.getPhoto_other())) {
            photoOther.setVisibility(View.VISIBLE);
            photoOtherContainer.setVisibility(View.VISIBLE);
            photoOtherAdd.setVisibility(View.GONE);
            ImageLoader.loadImage(PigeonAddActivity.this, data.getPhoto_other(), photoOther);
            new ImageCopyTask(this, new ImageCopyTask.ImageCopyCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(Integer... values) {

                }

                @Override
                public void onFinish(File file) {

                    // Same rule as the other optional slots; an empty path means the other photo
                    // is left out of the request.
                    photoOtherPath = file != null ? file.getAbsolutePath() : "";
                }
            }).execute(data.getPhoto_other_source(), "temp");
        }
    }

    /**
     * Shows or hides the soft keyboard. With a focused view it works on that view's window;
     * without focus it falls back to the input manager's toggle. The picker rows only call it with
     * false, after moving focus to themselves.
     */
    protected void toggleSoftInput(boolean show) {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null) {
            return;
        }
        if (show) {
            if (this.getCurrentFocus() != null)
                imm.showSoftInput(getCurrentFocus(), 0);
            else
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            if (this.getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            else
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

    }

    /**
     * Requests both storage permissions with request code 2006 when write access is missing; the
     * request is non-blocking and the grant result is not read here. Any exception is printed and
     * swallowed, so the form still opens.
     */
    public static void requestStoragePermission(Activity activity) {

        try {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, storagePermissions, 2006);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

}
