/*
 * Lets the user edit the auction profile handed over by the caller: nickname, mobile, signature,
 * avatar and receiving address. initViews takes the profile from the "paramData" extra and
 * initData fills the rows from it, so initViews must run first and the extra must be present. Each
 * text edit opens a bottom InputDialog, keeps the submitted text as pending and sends it with a
 * field name. onMessage shows the pending text only when the server answers with errno 0. The
 * avatar goes through picking, cropping and upload in onActivityResult, and the address goes
 * through the address list. A successful edit sets dirty, which decides whether leaving by the
 * title bar reports 20100 to the caller.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.auction.AddressInfoBean;
import cn.ralbevel.saigcn.bean.auction.AuctionBuyerInfoBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.ImagePickerHelper;
import cn.ralbevel.saigcn.widget.ItemView;
import cn.ralbevel.saigcn.widget.comment.InputDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

/**
 * 用户资料编辑
 */
public class AuctionUserSettingActivity extends BaseActivity implements ViewContract {

    private ItemView avatarItem;
    private ItemView nameItem;
    private ItemView mobileItem;
    private ItemView signatureItem;
    private ItemView addressItem;
    //用于编辑用户资料
    private InputDialog inputDialog;
    //待编辑的昵称
    private String pendingName;
    //待编辑的手机号
    private String pendingMobile;
    //待编辑的个性签名
    private String pendingSignature;
    /**
     * Profile from the caller. Its receive address id is updated after each address load, but
     * edited names, mobiles and signatures are never written back into it.
     */
    private AuctionBuyerInfoBean.Data userData;

    private PresenterContract presenter;
    //是否有信息被编辑
    private boolean dirty;

    //开启选择图片帮助类
    private ImagePickerHelper imagePicker;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_user_setting;
    }

    @Override
    protected void initData() {
        super.initData();
        // A row with no value shows the generic setting label in green, and a row with a value
        // shows that value in dark text.
        if (TextUtils.isEmpty(userData.getName())) {
            nameItem.setRightDesc(getResources().getString(R.string.setting));
            nameItem.setRightTextColor(R.color.text_color_green);
        } else {
            nameItem.setRightDesc(userData.getName());
            nameItem.setRightTextColor(R.color.text_color_dark);
        }
        // Mobile is numeric: 0 means unset, and any other value is shown as its digits.
        if (userData.getMobile() == 0) {
            mobileItem.setRightDesc(getResources().getString(R.string.setting));
            mobileItem.setRightTextColor(R.color.text_color_green);
        } else {
            mobileItem.setRightDesc(userData.getMobile() + "");
            mobileItem.setRightTextColor(R.color.text_color_dark);
        }
        if (TextUtils.isEmpty(userData.getSignature())) {
            signatureItem.setRightDesc(getResources().getString(R.string.setting));
            signatureItem.setRightTextColor(R.color.text_color_green);
        } else {
            signatureItem.setRightDesc(userData.getSignature());
            signatureItem.setRightTextColor(R.color.text_color_dark);
        }
        // The address row text comes only from this request's reply. It needs the presenter
        // created in initListeners.
        requestAddress();
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new AuctionApiClient(this);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // Must not be null, since initData and every click handler read userData without a check.
        userData = (AuctionBuyerInfoBean.Data) intent.getSerializableExtra("paramData");
        avatarItem = findViewById(R.id.item_view_avatar);
        nameItem = findViewById(R.id.item_view_name);
        mobileItem = findViewById(R.id.item_view_mobile);
        signatureItem = findViewById(R.id.item_view_signature);
        addressItem = findViewById(R.id.item_view_address);
        TitleBar titleBar = findViewById(R.id.title_bar_default);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View title) {
                // Returning 20100 makes the buyer center reload its header; with no successful
                // edit the screen simply closes.
                if (dirty) {
                    finishWithResult(20100);
                } else {
                    finishWithAnim();
                }
            }
        });
        avatarItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                // imagePicker is assigned at the end of initViews, before any tap can reach this.
                imagePicker.showPickerDialog();
            }
        });
        nameItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                // Prefill order is the last submitted nickname (even one the server rejected),
                // then the stored name, else empty.
                String textContent = "";
                if (!TextUtils.isEmpty(pendingName)) {
                    textContent = pendingName;
                } else if (!TextUtils.isEmpty(userData.getName())) {
                    textContent = userData.getName();
                }
                // A new dialog is built for each tap and kept in the field so the submit callback
                // can reach its confirm button.
                inputDialog = new InputDialog();
                inputDialog.configure(AuctionUserSettingActivity.this,
                        R.layout.dialog_input_bottom, "", textContent, new InputDialog.OnSubmitListener() {
                            @Override
                            public void onSubmit(String content) {
                                inputDialog.disableConfirm();
                                // pendingName is set before sending so that onMessage can show it
                                // once the 12321 reply succeeds.
                                pendingName = content;
                                presenter.request(12321,
                                        "name", content);
                                inputDialog.enableConfirm();
                            }
                        });
                inputDialog.setTip(String.format(getResources().getString(R.string.editable_tip),
                        getResources().getString(R.string.nickname)));
                // Nickname input is capped at 12 characters; mobile is capped at 11 and signature
                // at 30 below.
                inputDialog.setMaxLength(12);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });
        mobileItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                String textContent = "";
                if (!TextUtils.isEmpty(pendingMobile)) {
                    textContent = pendingMobile;
                } else if (userData.getMobile() > 0) {
                    textContent = userData.getMobile() + "";
                }
                inputDialog = new InputDialog();
                inputDialog.configureWithInputType(AuctionUserSettingActivity.this,
                        R.layout.dialog_input_bottom, "", textContent, 3,
                        new InputDialog.OnSubmitListener() {
                            @Override
                            public void onSubmit(String content) {
                                inputDialog.disableConfirm();
                                pendingMobile = content;
                                // Sent as the raw typed text under the field name "mobile";
                                // onMessage case 12322 shows it on success.
                                presenter.request(12322,
                                        "mobile", content);
                                inputDialog.enableConfirm();
                            }
                        });
                inputDialog.setTip(String.format(getResources().getString(R.string.editable_tip),
                        getResources().getString(R.string.mobile)));
                inputDialog.setMaxLength(11);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });
        signatureItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                String textContent = "";
                if (!TextUtils.isEmpty(pendingSignature)) {
                    textContent = pendingSignature;
                } else if (!TextUtils.isEmpty(userData.getSignature())) {
                    textContent = userData.getSignature();
                }
                inputDialog = new InputDialog();
                inputDialog.configure(AuctionUserSettingActivity.this,
                        R.layout.dialog_input_bottom, "", textContent, new InputDialog.OnSubmitListener() {
                            @Override
                            public void onSubmit(String content) {
                                inputDialog.disableConfirm();
                                pendingSignature = content;
                                // Same pattern as the nickname, under request 12323 and field
                                // "signature".
                                presenter.request(12323,
                                        "signature", content);
                                inputDialog.enableConfirm();
                            }
                        });
                inputDialog.setTip(String.format(getResources().getString(R.string.editable_tip),
                        getResources().getString(R.string.signature)));
                inputDialog.setMaxLength(30);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });
        addressItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String name) {
                openAddressList();
            }
        });
        imagePicker = new ImagePickerHelper(this);
    }

    private void openAddressList() {
        Intent intent = new Intent(this, AddressListActivity.class);
        intent.putExtra("paramCheckFor", "auctionReceiveAddress");
        // Passes the current address id so the list can mark it. Its result 21000 under 14001
        // triggers an address reload.
        intent.putExtra("paramCheckedAddressId", userData.getReceive_address());
        startActivityForResultAnim(intent, 14001);
    }

    private void requestAddress() {
        // Asks for this user's address by user id; the reply is handled under 12341.
        presenter.request(12341, userData.getUser_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address case is tested before the resultCode check below, and returns so it never
        // reaches the image cases.
        if (requestCode == 14001
                && resultCode == 21000) {
            //地址有变化后重新加载
            requestAddress();
            return;
        }
        // 0 is Activity.RESULT_CANCELED, so a cancelled pick, capture or crop stops here. Other
        // request codes with a non-zero result match no case in the switch.
        if (resultCode == 0) return;
        switch (requestCode) {
            // The avatar takes three passes. A picked image (99) or a camera shot (100) is sent to
            // cropping. The crop result (101) is uploaded from the helper's crop file behind a
            // loading indicator, which onMessage case 12320 hides.
            case 99:
                //选择图片处理
                Uri uri = data.getData();
                imagePicker.cropImage(uri);
                break;
            case 100:
                Uri cameraUri = imagePicker.getCaptureUri();
                imagePicker.cropImage(cameraUri);
                break;
            case 101:
                ToastUtils.showLoading(this);
                presenter.request(12320, imagePicker.getCropFile());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Code 0 checks only the first grant result before opening the camera; code 1 needs every
        // result granted before opening the album. A denial shows a toast and returns before the
        // super call.
        if (requestCode == 0) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                ToastUtils.show(this, getResources().getString(R.string.tip_permission_denied));
                return;
            }
            imagePicker.openCamera();
        } else if (requestCode == 1) {
            for (int gra : grantResults) {
                if (gra == PackageManager.PERMISSION_DENIED) {
                    ToastUtils.show(this, getResources().getString(R.string.tip_permission_denied));
                    return;
                }
            }
            imagePicker.openAlbum();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isUpdateFailed(Object obj) {
        // Shared by the 12321–12323 replies. A nonzero errno shows the server's message and
        // returns true, so the caller leaves the row and dirty untouched.
        PostResultBean result = (PostResultBean) obj;
        if (result.getErrno() != 0) {
            ToastUtils.show(this, result.getErrmsg());
            return true;
        }
        return false;
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 12341:
                AddressInfoBean bean1 = (AddressInfoBean) msg.obj;
                if (bean1.getErrno() != 0) {
                    return;
                }
                AddressInfoBean.Data data = bean1.getData();
                // Province, city and district are joined with no separator. Storing the id keeps
                // the preselection in openAddressList in step with the row shown.
                addressItem.setRightDesc(data.getProvince() + data.getCity() + data.getDistrict());
                userData.setReceive_address(data.getId());
                break;
            case 12321:
                // On failure the row keeps its old text, but pendingName still holds the rejected
                // value, so the next dialog opens with it.
                if (isUpdateFailed(msg.obj)) return;
                nameItem.setRightDesc(pendingName);
                nameItem.setRightTextColor(R.color.text_color_dark);
                ToastUtils.show(this, String.format(getResources().getString(R.string.tip_user_account_update_success),
                        getResources().getString(R.string.nickname)));
                // Every successful edit marks the screen dirty; an address change does not.
                dirty = true;
                break;
            case 12322:
                if (isUpdateFailed(msg.obj)) return;
                mobileItem.setRightDesc(pendingMobile);
                mobileItem.setRightTextColor(R.color.text_color_dark);
                ToastUtils.show(this, String.format(getResources().getString(R.string.tip_user_account_update_success),
                        getResources().getString(R.string.mobile)));
                dirty = true;
                break;
            case 12323:
                if (isUpdateFailed(msg.obj)) return;
                signatureItem.setRightDesc(pendingSignature);
                signatureItem.setRightTextColor(R.color.text_color_dark);
                ToastUtils.show(this, String.format(getResources().getString(R.string.tip_user_account_update_success),
                        getResources().getString(R.string.signature)));
                dirty = true;
                break;
            case 12320:
                // Hidden before the errno check, so the spinner started in case 101 ends on both
                // success and failure.
                ToastUtils.hideLoading();
                PostResultBean bean = (PostResultBean) msg.obj;
                if (bean.getErrno() != 0) {
                    ToastUtils.show(this, bean.getErrmsg());
                    return;
                }
                // The new avatar is shown from the local cropped file rather than fetched again
                // from the server.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePicker.getCropFile().getAbsolutePath());
                avatarItem.getRightIcon().setImageBitmap(bitmap);
                ToastUtils.show(this, String.format(getResources().getString(R.string.tip_user_account_update_success),
                        getResources().getString(R.string.avatar)));
                dirty = true;
                break;
        }
    }
}
