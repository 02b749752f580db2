/*
 * Shows and edits the signed-in user's profile (avatar, nickname, intro, province and address),
 * with the phone number shown read-only. Requests go through the presenter by numeric code, and
 * each reply comes back into onMessage under the same code, where the matching row is updated.
 * Text edits are kept in fields before the request is sent, so the success branch can display
 * them. The avatar goes through the image picker's pick, crop and upload steps in
 * onActivityResult. The province picker is built only once a non-empty province list arrives, and
 * any successful edit sets a flag that makes the back button finish with a result.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.ProvincesBean;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.ImagePickerHelper;
import cn.ralbevel.saigcn.widget.ItemView;
import cn.ralbevel.saigcn.widget.comment.InputDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.List;

public class MyInfoActivity extends BaseActivity implements MyInfoView {
    private ItemView avatarItem;
    private ItemView nicknameItem;
    private ItemView phoneItem;
    private ItemView introItem;
    private ItemView provinceItem;
    private ItemView addressItem;

    /**
     * Built only when a non-empty province list arrives, so it is null before that and province
     * clicks do nothing.
     */
    private OptionsPickerView optionsPicker;

    private MyInfoPresenter presenter;

    /**
     * Last profile returned by the server; null until the first successful load, so the dialogs
     * can fall back to it only after that.
     */
    private UserInfoBean.Data userInfo;
    private ImagePickerHelper imagePicker;
    /**
     * Set by any successful edit in this screen; decides whether the back button finishes with a
     * result code or just closes.
     */
    private boolean modified = false;
    /**
     * nickname, intro and address hold the text last submitted from a dialog; they take priority
     * over userInfo when prefilling the next dialog, and the success branches of onMessage write
     * them into the rows.
     */
    private String nickname;
    private String intro;
    /**
     * Province id from the loaded profile; stays 0 until the profile arrives, and
     * showProvincePicker skips preselection while it is 0 or less.
     */
    private int provinceId;
    /**
     * Set in the picker callback before the province request goes out, then read back when that
     * request succeeds.
     */
    private String provinceName;
    private String address;
    private List<ProvincesBean.ListData> provinces;
    private InputDialog inputDialog;
    @Override
    protected boolean needLogin() {
        return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_info;
    }
    private void navigateToLogin() {
        startActivityForResultAnim(LoginActivity.class, 102); // 99..101 are the image picker's
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 99:
                    // Album picks deliver the chosen image in the intent, while camera shots are
                    // read back from the helper's capture Uri.
                    imagePicker.cropImage(data.getData());
                    break;
                case 100:
                    imagePicker.cropImage(imagePicker.getCaptureUri());
                    break;
                case 101:
                    ToastUtils.showLoading(this);
                    presenter.request(4137, imagePicker.getCropFile());
                    break;
                case 102:
                    presenter.request(4135);
                    break;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0:
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ToastUtils.show(this, getResources().getString(R.string.permission_denied));
                    return;
                } else
                    imagePicker.openCamera();
                break;
            case 1:
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        ToastUtils.show(this, getResources().getString(R.string.permission_denied));
                        return;
                    }
                }
                imagePicker.openAlbum();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    @Override
    protected void initData() {
        // Profile and province list load in parallel and their replies may arrive in either order,
        // which is why onMessage syncs the picker selection from both branches. presenter must
        // already exist here.
        presenter.request(4135);
        presenter.request(4180);
    }
    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
        // The presenter is created here, so this must run before initData issues its first
        // requests.
        presenter = new MyInfoPresenterImpl(this);
    }
    @Override
    protected void initViews() {
        avatarItem = findViewById(R.id.my_info_avatar);
        nicknameItem = findViewById(R.id.my_info_nickname);
        phoneItem = findViewById(R.id.my_info_phone);
        introItem = findViewById(R.id.my_info_intro);
        provinceItem = findViewById(R.id.my_info_province);
        addressItem = findViewById(R.id.my_info_address);
        TitleBar titleBar = findViewById(R.id.my_info_title_bar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Finishing with a result only after a saved edit lets the caller tell whether
                // anything changed.
                if (modified) {
                    finishWithResult(20099);
                } else {
                    finishWithAnim();
                }
            }
        });
        avatarItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // 选择
                imagePicker.showPickerDialog();
            }
        });
        nicknameItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // Prefill prefers the text last submitted in this screen, then the loaded profile
                // value, then empty. For example, after saving a new nickname, the dialog reopens
                // with it even though userInfo still holds the old one.
                String content = !TextUtils.isEmpty(nickname) ? nickname
                        : userInfo != null && !TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname()
                        : "";
                inputDialog = new InputDialog();
                inputDialog.configure(MyInfoActivity.this, R.layout.widget_bottom_input_dialog, "", content, new InputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String text) {
                        // The confirm button is disabled before sending, and the text is stored
                        // first so the success branch in onMessage can show it.
                        inputDialog.disableConfirm();
                        nickname = text;
                        presenter.request(4144, "nickname", text);
                        inputDialog.dismiss();
                    }
                });
                inputDialog.setTip(getResources().getString(R.string.nickname_length_tip));
                // Limits differ per field: 20 characters for the nickname, 30 for intro and
                // address.
                inputDialog.setMaxLength(20);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });
        introItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                String content = !TextUtils.isEmpty(intro) ? intro
                        : userInfo != null && !TextUtils.isEmpty(userInfo.getIntro()) ? userInfo.getIntro()
                        : "";
                inputDialog = new InputDialog();
                inputDialog.configure(MyInfoActivity.this, R.layout.widget_bottom_input_dialog, "", content, new InputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String text) {
                        inputDialog.disableConfirm();
                        intro = text;
                        presenter.request(4145, "intro", text);
                        inputDialog.dismiss();
                    }
                });
                inputDialog.setTip(getResources().getString(R.string.info_length_tip));
                inputDialog.setMaxLength(30);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });
        provinceItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                // The picker exists only after a non-empty province list has loaded.
                if (optionsPicker != null) {
                    optionsPicker.show();
                }
            }
        });
        addressItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String title) {
                String content = !TextUtils.isEmpty(address) ? address
                        : userInfo != null && !TextUtils.isEmpty(userInfo.getAddress()) ? userInfo.getAddress()
                        : "";
                inputDialog = new InputDialog();
                inputDialog.configure(MyInfoActivity.this, R.layout.widget_bottom_input_dialog, "", content, new InputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String text) {
                        inputDialog.disableConfirm();
                        address = text;
                        presenter.request(4147, "address", text);
                        inputDialog.dismiss();
                    }
                });
                inputDialog.setTip(getResources().getString(R.string.address_length_tip));
                inputDialog.setMaxLength(30);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });

        // Created last, but the listeners above touch it only when clicked, which happens after
        // setup has finished.
        imagePicker = new ImagePickerHelper(this);
    }

    /**
     * Finds the list position of provinceId by a linear scan and preselects it; ids [11, 12, 13]
     * with provinceId 13 give index 2. If no id matches, the index stays 0 and the first province
     * is preselected. Callers reach this only when provinces is non-empty, and the picker is
     * always built in the same step that sets a non-empty list.
     */
    private void selectProvince(int provinceId) {
        int provinceIndex = 0;
        int counter = 0;
        for (ProvincesBean.ListData province : provinces) {
            if (province.getId() == provinceId) {
                provinceIndex = counter;
                break;
            } else {
                counter ++;
            }
        }
        optionsPicker.setSelectOptions(provinceIndex);
    }

    @Override
    protected void onMessage(Message msg) {
        // For the four edit codes, a non-zero errno shows the server message and stops, so their
        // cases below run only on success.
        if (msg.what >= 4144 && msg.what <= 4147 && ((PostResultBean) msg.obj).getErrno() != 0) {
            ToastUtils.show(this, ((PostResultBean) msg.obj).getErrmsg());
            return;
        }
        switch (msg.what) {
            case 4135:
                UserInfoBean userInfoBean = (UserInfoBean) msg.obj;
                // Only errno 0 fills the rows; errno 20001 is handled below and any other value
                // leaves the screen as it was.
                if (userInfoBean.getErrno() == 0) {
                    userInfo = userInfoBean.getData();
                    ImageLoader.loadImage(this, userInfo.getAvatar_url(), avatarItem.getRightIcon());
                    phoneItem.setRightDesc(userInfo.getPhone());
                    // Each editable row shows a grey placeholder when the server value is empty,
                    // otherwise the value in black.
                    if (TextUtils.isEmpty(userInfo.getNickname())) {
                        nicknameItem.setRightDesc(getResources().getString(R.string.uncomplete_gray));
                        nicknameItem.setRightTextColor(R.color.item_right_grey);
                    } else {
                        nicknameItem.setRightDesc(userInfo.getNickname());
                        nicknameItem.setRightTextColor(R.color.item_right_black);
                    }
                    if (TextUtils.isEmpty(userInfo.getIntro())) {
                        introItem.setRightDesc(getResources().getString(R.string.uncomplete_gray));
                        introItem.setRightTextColor(R.color.item_right_grey);
                    } else {
                        introItem.setRightDesc(userInfo.getIntro());
                        introItem.setRightTextColor(R.color.item_right_black);
                    }
                    if (TextUtils.isEmpty(userInfo.getProvince_name())) {
                        provinceItem.setRightDesc(getResources().getString(R.string.uncomplete_gray));
                        provinceItem.setRightTextColor(R.color.item_right_grey);
                    } else {
                        provinceItem.setRightDesc(userInfo.getProvince_name());
                        provinceItem.setRightTextColor(R.color.item_right_black);
                    }
                    if (TextUtils.isEmpty(userInfo.getAddress())) {
                        addressItem.setRightDesc(getResources().getString(R.string.uncomplete_gray));
                        addressItem.setRightTextColor(R.color.item_right_grey);
                    } else {
                        addressItem.setRightDesc(userInfo.getAddress());
                        addressItem.setRightTextColor(R.color.item_right_black);
                    }
                    provinceId = userInfo.getProvince();
                    // This covers the case where the province list arrived before the profile;
                    // otherwise the 4180 branch does the preselection.
                    if (provinces != null && provinces.size() > 0)
                        selectProvince(provinceId);
                } else if (userInfoBean.getErrno() == 20001) {
                    LoginChecker.clearLoginInfo(this);
                    navigateToLogin();
                }
                break;
            case 4137:
                // Hides the loading indicator shown before the upload in onActivityResult.
                ToastUtils.hideLoading();
                PostResultBean userIconBean = (PostResultBean)msg.obj;
                if (userIconBean.getErrno() == 0) {
                    // On success the avatar is drawn from the local cropped file rather than
                    // reloaded from the server.
                    avatarItem.getRightIcon().setImageBitmap(BitmapFactory.decodeFile(imagePicker.getCropFile().getAbsolutePath()));
                    ToastUtils.show(this, String.format(getResources().getString(R.string.my_info_modify_success), getResources().getString(R.string.my_info_modify_avatar)));
                    modified = true;
                } else {
                    ToastUtils.show(this, userIconBean.getErrmsg());
                }
                break;
            case 4144:
                // The row is updated from the locally stored value rather than by refetching the
                // profile.
                nicknameItem.setRightDesc(nickname);
                nicknameItem.setRightTextColor(R.color.item_right_black);
                ToastUtils.show(this, String.format(getResources().getString(R.string.my_info_modify_success), getResources().getString(R.string.my_info_modify_nickname)));
                modified = true;
                break;
            case 4145:
                introItem.setRightDesc(intro);
                introItem.setRightTextColor(R.color.item_right_black);
                ToastUtils.show(this, String.format(getResources().getString(R.string.my_info_modify_success), getResources().getString(R.string.my_info_modify_intro)));
                modified = true;
                break;
            case 4146:
                // provinceName was set in the picker callback when this request was sent.
                provinceItem.setRightDesc(provinceName);
                provinceItem.setRightTextColor(R.color.item_right_black);
                ToastUtils.show(this, String.format(getResources().getString(R.string.my_info_modify_success), getResources().getString(R.string.my_info_modify_province)));
                modified = true;
                break;
            case 4147:
                addressItem.setRightDesc(address);
                addressItem.setRightTextColor(R.color.item_right_black);
                ToastUtils.show(this, String.format(getResources().getString(R.string.my_info_modify_success), getResources().getString(R.string.my_info_modify_address)));
                modified = true;
                break;
            case 4180:
                ProvincesBean provincesBean = (ProvincesBean) msg.obj;
                if (provincesBean.getErrno() == 0) {
                    provinces = provincesBean.getData();
                    // An empty list leaves the picker unbuilt. If the profile has not arrived yet,
                    // provinceId is still 0 here, so preselection is left to the 4135 branch.
                    if (provinces.size() > 0) {
                        showProvincePicker(provinces, provinceId);
                    }
                }
                break;
        }
    }

    /**
     * Builds a single-level picker over items and preselects the user's province when it is known.
     */
    private void showProvincePicker(final List<ProvincesBean.ListData> items, int provinceId) {

        //条件选择器
        OptionsPickerBuilder builder = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                provinceName = items.get(options1).getPickerViewText();
                presenter.request(4146, "province", "" + items.get(options1).getId());
            }
        });

        builder.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int option1, int option2, int option3) {

            }
        });
        optionsPicker = builder.build();

        optionsPicker.setPicker(items);

        // A provinceId of 0 means the profile has not loaded yet.
        if (provinceId > 0)
            selectProvince(provinceId);
    }
}
