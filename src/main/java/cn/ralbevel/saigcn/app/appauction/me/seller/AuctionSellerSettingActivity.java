/*
 * Seller settings screen for editing the shop name, mobile number, intro, logo and return address,
 * and for toggling a locally stored seller-center flag. initViews takes the seller profile from
 * the launching intent, initData fills the rows and then asks for the return address. Each text
 * row opens a bottom InputDialog whose submit sends one field as a request; the matching reply in
 * onMessage updates the row and sets changed. The logo goes through ImagePickerHelper in steps,
 * pick or capture, then crop, then upload, and each step returns through onActivityResult. The
 * title bar back button reports 20101 when any save succeeded.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.auction.AddressInfoBean;
import cn.ralbevel.saigcn.bean.auction.AuctionSellerInfoBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.SettingsStore;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.ImagePickerHelper;
import cn.ralbevel.saigcn.widget.ItemView;
import cn.ralbevel.saigcn.widget.comment.InputDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

/**
 * 卖家设置
 */

public class AuctionSellerSettingActivity extends BaseActivity implements ViewContract{

    /**
     * Profile passed in under paramData. Only its return address id is written back after a load,
     * so its name, mobile and intro keep their launch values.
     */
    private AuctionSellerInfoBean.Data sellerInfo;
    private PresenterContract presenter;
    private InputDialog inputDialog;
    private ItemView logoItem, addressItem, nameItem, mobileItem, introItem;
    private ItemView switchItem;
    /**
     * Set by any successful logo, name, mobile or intro save and never cleared; it decides whether
     * title bar back sends a result.
     */
    private boolean changed;
    /**
     * Latest values submitted in the dialogs, kept apart from sellerInfo. They are set before any
     * reply arrives, then used to prefill the next dialog and to fill the row on success.
     */
    private String shopName, mobile, intro;
    private ImagePickerHelper imagePicker;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_seller_setting;
    }

    private void openAddressList(){
        Intent intent = new Intent(this, AddressListActivity.class);
        intent.putExtra("paramCheckFor", "auctionReturnAddress");
        // The current return address id is passed so the list can mark it; request code 14002
        // pairs with result 21000, which onActivityResult handles.
        intent.putExtra("paramCheckedAddressId", sellerInfo.getReturn_address());
        startActivityForResultAnim(intent, 14002);
    }

    /**
     * Asks for the seller's return address by user id; onMessage handles the reply under 12342.
     */
    private void fetchAddressInfo(){
        // load the return address
        presenter.request(12342, sellerInfo.getUser_id());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen address is not read from the result intent; the address is requested again
        // instead. This check sits before the cancel check because it looks for its own result
        // code.
        if(requestCode == 14002 &&
                resultCode == 21000){
            fetchAddressInfo();
            return;
        }
        // resultCode 0 is Activity.RESULT_CANCELED, so a cancelled pick, capture or crop stops
        // here and the picker is not touched.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            // 99 crops the URI carried in the result intent, 100 crops the URI the helper captured
            // to, and 101 uploads the cropped file; the crop has to finish before the upload,
            // because getCropFile is what gets sent.
            case 99:
                imagePicker.cropImage(data.getData());
                break;
            case 100:
                imagePicker.cropImage(imagePicker.getCaptureUri());
                break;
            case 101:
                // upload the cropped logo
                ToastUtils.showLoading(this);
                // The loading indicator shown here is hidden in onMessage under 12324, whatever
                // the reply.
                presenter.request(12324, imagePicker.getCropFile());
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 needs every requested permission granted before the album opens; with an empty
        // result array the loop does nothing and the album opens. Code 0 checks only the first
        // result before opening the camera.
        switch (requestCode) {
            case 1:
                int length = grantResults.length;
                for (int i = 0; i < length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        ToastUtils.show(this,getResources().getString(R.string.no_storage_permission));
                        // A denial returns before the super call at the end, so that call runs
                        // only when the picker is opened or the code is neither 0 nor 1.
                        return;
                    }
                }
                imagePicker.openAlbum();
                break;
            case 0:
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ToastUtils.show(this,getResources().getString(R.string.no_storage_permission));
                    return;
                }
                imagePicker.openCamera();
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void initData() {
        super.initData();
        // Each of the three rows shows an empty-value label in dark red when its field is unset,
        // and the value in the normal text color otherwise.
        if(TextUtils.isEmpty(sellerInfo.getName())){
            nameItem.setRightDesc(getResources().getString(R.string.ac_seller_label_empty));
            nameItem.setRightTextColor(R.color.text_dark_red);
        }else {
            nameItem.setRightDesc(sellerInfo.getName());
            nameItem.setRightTextColor(R.color.text_large_dark);
        }
        // The mobile is stored as a number, so 0 means not set.
        if(sellerInfo.getMobile() == 0){
            mobileItem.setRightDesc(getResources().getString(R.string.ac_seller_label_empty));
            mobileItem.setRightTextColor(R.color.text_dark_red);
        }else {
            mobileItem.setRightDesc(sellerInfo.getMobile() + "");
            mobileItem.setRightTextColor(R.color.text_large_dark);
        }
        if(TextUtils.isEmpty(sellerInfo.getIntro())){
            introItem.setRightDesc(getResources().getString(R.string.ac_seller_label_empty));
            introItem.setRightTextColor(R.color.text_dark_red);
        }else {
            introItem.setRightDesc(sellerInfo.getIntro());
            introItem.setRightTextColor(R.color.text_large_dark);
        }
        // Fills the address row asynchronously; the row keeps its layout text until the 12342
        // reply arrives.
        fetchAddressInfo();
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
        presenter = new AuctionApiClient(this);
    }

    @Override
    protected void initViews() {
        // initData and fetchAddressInfo dereference sellerInfo, so the launching intent has to
        // carry paramData; AuctionManageSellerActivity opens this screen only after its profile is
        // loaded.
        sellerInfo = (AuctionSellerInfoBean.Data) getIntent().getSerializableExtra("paramData");
        logoItem = findViewById(R.id.item_shop_logo);
        nameItem = findViewById(R.id.item_shop_name);
        mobileItem = findViewById(R.id.item_shop_mobile);
        introItem = findViewById(R.id.item_shop_info);
        addressItem = findViewById(R.id.item_return_address);
        switchItem = findViewById(R.id.item_switch_msg);

        TitleBar titleBar = findViewById(R.id.title_bar_seller_setting);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                // 20101 makes AuctionManageSellerActivity request the profile again; with nothing
                // saved the screen closes without a result.
                if(changed){
                    finishWithResult(20101);
                }else {
                    finishWithAnim();
                }
            }
        });

        logoItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                imagePicker.showPickerDialog();
            }
        });
        nameItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                // Prefill order: the value last submitted here, then the launch profile, then
                // empty. shopName is set on submit even if the reply reports an error, so a
                // rejected name still prefills the next dialog.
                final String oldContent = !TextUtils.isEmpty(shopName) ? shopName
                        : !TextUtils.isEmpty(sellerInfo.getName()) ? sellerInfo.getName() : "" ;
                inputDialog = new InputDialog();
                inputDialog.configure(AuctionSellerSettingActivity.this, R.layout.dialog_bottom_input,
                        "", oldContent, new InputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        // Confirm is disabled before the request so the dialog cannot submit
                        // twice; onMessage handles 12325 as the name reply.
                        inputDialog.disableConfirm();
                        shopName = content;
                        presenter.request(12325, "name", content);
                        inputDialog.dismiss();
                    }
                });
                inputDialog.setTip(String.format(getResources().getString(R.string.ac_tip_bottom_inputname),
                        getResources().getString(R.string.ac_label_seller_name)));
                // The name is limited to 12 characters; the mobile dialog allows 11 and the intro
                // dialog 30.
                inputDialog.setMaxLength(12);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });
        mobileItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                // A stored mobile of 0 or less prefills an empty field, not "0".
                final String oldContent = !TextUtils.isEmpty(mobile) ? mobile
                        : sellerInfo.getMobile() > 0 ? sellerInfo.getMobile() + "" : "" ;
                inputDialog = new InputDialog();
                // Same flow as the name dialog, but with the phone input type so the keyboard is
                // set up for phone numbers.
                inputDialog.configureWithInputType(AuctionSellerSettingActivity.this,
                        R.layout.dialog_bottom_input,"", oldContent,
                        InputType.TYPE_CLASS_PHONE, new InputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        inputDialog.disableConfirm();
                        mobile = content;
                        presenter.request(12326, "mobile", content);
                        inputDialog.dismiss();
                    }
                });
                inputDialog.setTip(String.format(getResources().getString(R.string.ac_tip_bottom_inputname),
                        getResources().getString(R.string.ac_label_seller_mobile)));
                inputDialog.setMaxLength(11);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });
        introItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                final String oldContent = !TextUtils.isEmpty(intro) ? intro
                        : !TextUtils.isEmpty(sellerInfo.getIntro()) ? sellerInfo.getIntro() : "" ;
                inputDialog = new InputDialog();
                inputDialog.configure(AuctionSellerSettingActivity.this, R.layout.dialog_bottom_input,
                        "", oldContent, new InputDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        inputDialog.disableConfirm();
                        intro = content;
                        // onMessage handles the reply under 12327 and writes intro into the row.
                        presenter.request(12327, "intro", content);
                        inputDialog.dismiss();
                    }
                });
                inputDialog.setTip(String.format(getResources().getString(R.string.ac_tip_bottom_inputname),
                        getResources().getString(R.string.ac_label_seller_intro)));
                inputDialog.setMaxLength(30);
                inputDialog.show(getSupportFragmentManager(), "input_bottom_dialog");
            }
        });
        addressItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                openAddressList();
            }
        });
        switchItem.setOnItemSwitchClickListener(new ItemView.OnItemSwitchClickListener() {
            @Override
            public void onSwitchClick(boolean paramBoolean) {
                // The flag is saved through SettingsStore at once. It sends no request and does
                // not set changed, so toggling it alone leaves title bar back without a result.
                SettingsStore.getInstance(AuctionSellerSettingActivity.this).setFixedSellerCenter(paramBoolean);
            }
        });
        // The switch starts from the stored value.
        switchItem.setSwitchChecked(SettingsStore.getInstance(AuctionSellerSettingActivity.this).isFixedSellerCenter());

        // The logo row listener and the result and permission handlers all use this helper.
        imagePicker = new ImagePickerHelper(this);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what){
            // logo uploaded
            case 12324:
                // Hides the indicator shown before the upload, on success and on failure.
                ToastUtils.hideLoading();
                PostResultBean resultBean = (PostResultBean) msg.obj;
                if(resultBean.getErrno() == 0){
                    // Shows the new logo by decoding the local cropped file again rather than
                    // loading the uploaded image.
                    logoItem.getRightIcon().setImageBitmap(BitmapFactory.decodeFile(imagePicker.getCropFile().getAbsolutePath()));
                    ToastUtils.show(this,
                            String.format(getResources().getString(R.string.ac_tip_update_ok),
                                    getResources().getString(R.string.ac_label_seller_logo)));
                    changed = true;
                }else {
                    // The reply's error message is shown as it is, and changed keeps its previous
                    // value.
                    ToastUtils.show(this, resultBean.getErrmsg());
                }
                break;
            // name saved
            case 12325:
                // 12325, 12326 and 12327 check the reply in msg.obj. Only a reply with no error
                // updates the row and counts as a save.
                PostResultBean nameResult = (PostResultBean) msg.obj;
                if(nameResult.getErrno() != 0){
                    ToastUtils.show(this, nameResult.getErrmsg());
                    break;
                }
                // shopName holds the value submitted for this request; sellerInfo is not updated.
                nameItem.setRightDesc(shopName);
                nameItem.setRightTextColor(R.color.text_large_dark);
                ToastUtils.show(this,
                        String.format(getResources().getString(R.string.ac_tip_update_ok),
                        getResources().getString(R.string.ac_label_seller_name)));
                changed = true;
                break;
            // mobile saved
            case 12326:
                PostResultBean mobileResult = (PostResultBean) msg.obj;
                if(mobileResult.getErrno() != 0){
                    ToastUtils.show(this, mobileResult.getErrmsg());
                    break;
                }
                mobileItem.setRightDesc(mobile);
                mobileItem.setRightTextColor(R.color.text_large_dark);
                ToastUtils.show(this,
                        String.format(getResources().getString(R.string.ac_tip_update_ok),
                                getResources().getString(R.string.ac_label_seller_mobile)));
                changed = true;
                break;
            // intro saved
            case 12327:
                PostResultBean introResult = (PostResultBean) msg.obj;
                if(introResult.getErrno() != 0){
                    ToastUtils.show(this, introResult.getErrmsg());
                    break;
                }
                introItem.setRightDesc(intro);
                introItem.setRightTextColor(R.color.text_large_dark);
                ToastUtils.show(this,
                        String.format(getResources().getString(R.string.ac_tip_update_ok),
                                getResources().getString(R.string.ac_label_seller_intro)));
                changed = true;
                break;
            // return address loaded
            case 12342:
                AddressInfoBean respBean = (AddressInfoBean) msg.obj;
                // On success the row shows province, city and district joined with no separator,
                // and the id is stored so the next openAddressList marks this address; an error
                // reply leaves both unchanged.
                if(respBean.getErrno() == 0){
                    AddressInfoBean.Data datas = respBean.getData();
                    addressItem.setRightDesc(datas.getProvince() + datas.getCity() + datas.getDistrict());
                    sellerInfo.setReturn_address(datas.getId());
                }
                break;
        }
    }
}
