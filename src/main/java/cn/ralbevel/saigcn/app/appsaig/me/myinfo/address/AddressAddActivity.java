/*
 * Add-or-edit screen for a delivery address: it fills a form from an optional address passed in
 * the intent, loads a province/city/district tree through the presenter, and sends the form back
 * through the presenter to save it or delete it. Calls run in a set order: initListeners creates
 * the presenter and handler, initViews reads the intent and fills the form, and initData requests
 * the area tree, whose reply builds the picker lists and then the picker. Replies come back
 * through onMessage keyed by request code. A successful save or delete closes the screen with
 * result 11000 after a short delay.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myinfo.address;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoPresenter;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoPresenterImpl;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoView;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.BaseBean;
import cn.ralbevel.saigcn.bean.mall.AddressBean;
import cn.ralbevel.saigcn.bean.mall.AreaBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.FormItemView;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

public class AddressAddActivity extends BaseActivity implements MyInfoView {

    /**
     * Set just before a save request and cleared when that request fails or the screen finishes,
     * so further taps on confirm during a save only show a wait message.
     */
    private boolean submitting;
    private boolean deleting;
    private MyInfoPresenter presenter;

    private FormItemView nameView;
    private FormItemView phoneView;
    private FormItemView defaultSwitch;
    private FormItemView areaView;
    private FormItemView detailView;
    private FormItemView postalCodeView;

    private OptionsPickerView pickerView;
    /**
     * The three lists run in parallel: index i of cityNames and districtNames holds the city names
     * and per-city district lists of provinces.get(i), one level for each of the picker's three
     * columns; they are filled from the 8214 reply.
     */
    private List<AreaBean.ProvinceData> provinces = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<AreaBean.ProvinceData.CityData.DistrictData>>> districtNames = new ArrayList<>();
    private String province;
    private String city;
    private String district;
    /**
     * Area code of the chosen district, taken from its zipcode; for a saved address it also drives
     * the preselection in initPicker.
     */
    private String areaCode;

    private AddressBean.Data.ListData address;
    /**
     * Stays 0 in add mode; a positive value means an existing address is being edited, which
     * enables delete, form filling and picker preselection.
     */
    private int addressId;

    /**
     * Runs only from the 8214 reply, after the three lists are filled, and hands those lists to
     * the picker.
     */
    private void initPicker() {
        pickerView = new OptionsPickerBuilder(AddressAddActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // Each level falls back to an empty string when its list is empty, and save()
                // rejects an empty province, city or district as no area chosen.
                province = (provinces.size() > 0 ? provinces.get(option1).getPickerViewText() : "");
                city = (cityNames.size() > 0 && cityNames.get(option1).size() > 0 ? cityNames.get(option1).get(option2) : "");
                district = (cityNames.size() > 0 && districtNames.get(option1).size() > 0
                        && districtNames.get(option1).get(option2).size() > 0 ? districtNames.get(option1).get(option2).get(option3).getName() : "");
                areaCode = (cityNames.size() > 0 && districtNames.get(option1).size() > 0
                        && districtNames.get(option1).get(option2).size() > 0 ? districtNames.get(option1).get(option2).get(option3).getZipcode() : "");
                areaView.setText(province + "/" + city + "/" + district);
            }
        }).build();
        pickerView.setPicker(provinces, cityNames, districtNames);

        // Preselection runs only when editing with a stored area code; otherwise the picker opens
        // at the first entry of each column.
        if (addressId <= 0 || TextUtils.isEmpty(areaCode)) return;
        // Preselect the saved area; province and city codes are derived from the area code
        int intAreaCode = Integer.parseInt(areaCode);
        // Example: area code "110105" gives 110105 / 10000 = 11, so "110000" for the province, and
        // 110105 / 100 = 1101, so "110100" for the city; these strings are matched against each
        // level's zipcode. This local city hides the field of the same name.
        String area = intAreaCode / 10000 + "0000";
        String city = intAreaCode / 100 + "00";

        // An index stays 0 when its level finds no match, so a missing province, city or district
        // falls back to the first entry.
        int prov = 0;
        int citySel = 0;
        int districtSel = 0;
        int provinceIndex = 0;
        // Each loop counts its own index and breaks at the first match, and each inner level is
        // searched only inside the matched parent.
        for (AreaBean.ProvinceData provinceData : provinces) {
            if (provinceData.getZipcode().equals(area)) {
                prov = provinceIndex;
                int cityIndex = 0;
                for (AreaBean.ProvinceData.CityData cityData : provinceData.getCity()) {
                    if (cityData.getZipcode().equals(city)) {
                        citySel = cityIndex;
                        int districtIndex = 0;
                        for (AreaBean.ProvinceData.CityData.DistrictData districtData : cityData.getDistrict()) {
                            if (districtData.getZipcode().equals(areaCode)) {
                                districtSel = districtIndex;
                                break;
                            }
                            districtIndex++;
                        }
                        break;
                    }
                    cityIndex++;
                }
                break;
            }
            provinceIndex++;
        }
        pickerView.setSelectOptions(prov, citySel, districtSel);
    }

    private void initTitleBar() {
        // The address arrives under "paramKeyData"; AddressListActivity puts it there when editing
        // and leaves it out when adding.
        address = (AddressBean.Data.ListData) getIntent().getSerializableExtra("paramKeyData");
        if (address != null && address.getId() > 0) {
            addressId = address.getId();
        }

        TitleBar titleBar = findViewById(R.id.titleBar);
        // The title prefix switches between the edit and add wording depending on addressId.
        titleBar.setTitle(getResources().getString(addressId > 0 ? R.string.action_edit : R.string.action_add)
                + "\u6536\u8d27\u5730\u5740");
        // Only an existing address gets a delete action in the title bar.
        if (addressId > 0) {
            titleBar.setRightText(getResources().getString(R.string.action_delete));
            titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
                @Override
                public void onRightClick(View view) {
                    confirmDelete();
                }
            });
        }
    }

    private void fillForm() {
        // Relies on initTitleBar having set addressId and address; in add mode the form stays
        // blank.
        if (addressId == 0) return;

        province = address.getProvince();
        city = address.getCity();
        district = address.getDistrict();
        // Copying the stored area into the fields lets save() pass the area check without the
        // picker being opened.
        areaCode = address.getArea_code();
        nameView.setText(address.getName());
        phoneView.setText(address.getTel());
        areaView.setText(province + "/" + city + "/" + district);
        detailView.setText(address.getDetail());
        postalCodeView.setText(address.getPostal_code());
        // An is_default of 1 turns the switch on; any other value leaves it off.
        defaultSwitch.setChecked(address.getIs_default() == 1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_add;
    }

    @Override
    protected void initData() {
        // Uses the presenter created in initListeners; the AreaBean reply comes back to onMessage
        // under the same code.
        presenter.request(8214);
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
        presenter = new MyInfoPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        // Must run before fillForm, which reads the addressId and address set here.
        initTitleBar();

        nameView = findViewById(R.id.fvName);
        phoneView = findViewById(R.id.fvPhone);
        detailView = findViewById(R.id.fvDetail);
        postalCodeView = findViewById(R.id.fvPostalCode);
        defaultSwitch = findViewById(R.id.fvDefault);
        areaView = findViewById(R.id.fvArea);

        TextView tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        areaView.setOnPickerClickListener(new FormItemView.OnPickerClickListener() {
            @Override
            public void onPickerClick(String from) {
                // Until the area reply has built the picker, tapping the area field does nothing.
                if (pickerView == null) {
                    return;
                } else {
                    // Focus moves to the area field and the soft keyboard is hidden before the
                    // picker is shown.
                    areaView.requestFocus();
                    toggleKeyboard(false);
                    pickerView.show();
                }
            }
        });

        fillForm();
    }

    public void confirmDelete() {
        // The delete request goes out only for a saved address and only after the user confirms in
        // the dialog.
        if (addressId == 0) return;
        DialogUtils.showConfirmDialog(this, R.string.confirm_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleting = true;
                presenter.request(8213, addressId);
            }
        });
    }

    public void save() {
        if (submitting) {
            ToastUtils.show(this, getResources().getString(R.string.saitama_hold_on));
            return;
        }

        // Fields are checked in form order; the first empty one shows its own prompt and stops the
        // save.
        String name = nameView.getText();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, getResources().getString(R.string.content_add_receiver));
            return;
        }
        String phone = phoneView.getText();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(this, getResources().getString(R.string.content_add_phone));
            return;
        }
        // These three come from the picker or from fillForm, not from text fields.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(district)) {
            ToastUtils.show(this, getResources().getString(R.string.content_select_area));
            return;
        }
        String detail = detailView.getText();
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.show(this, getResources().getString(R.string.content_add_detail));
            return;
        }
        String postalCode = postalCodeView.getText();
        if (TextUtils.isEmpty(postalCode)) {
            ToastUtils.show(this, getResources().getString(R.string.content_postal_code));
            return;
        }
        int isDefault = defaultSwitch.isChecked() ? 1 : 0;

        submitting = true;
        ToastUtils.show(this, getResources().getString(R.string.saitama_hold_on));
        // addressId is sent as it stands, 0 in add mode, and the PostResultBean reply lands in
        // onMessage under 8211.
        presenter.request(8211, addressId, name, phone, province, city,
                district, areaCode, detail, postalCode, isDefault);
    }

    @Override
    protected void onMessage(Message msg) {
        BaseBean baseBean;
        switch (msg.what) {
            case 8214:
                AreaBean areaBean = (AreaBean) msg.obj;
                // A reply without provinces leaves the lists empty and builds no picker, so the
                // area field stays inactive.
                if (areaBean.getProvince() == null) break;
                provinces = areaBean.getProvince();
                for (AreaBean.ProvinceData provinceData : provinces) {
                    ArrayList<String> cityNameList = new ArrayList<>();
                    ArrayList<ArrayList<AreaBean.ProvinceData.CityData.DistrictData>> districtNameList = new ArrayList<>();
                    for (AreaBean.ProvinceData.CityData cityData : provinceData.getCity()) {
                        cityNameList.add(cityData.getName());
                        ArrayList<AreaBean.ProvinceData.CityData.DistrictData> districtDataList = new ArrayList<>();
                        // Each city's districts are copied into a new ArrayList to match the
                        // nested list type of districtNames.
                        districtDataList.addAll(cityData.getDistrict());
                        districtNameList.add(districtDataList);
                    }
                    cityNames.add(cityNameList);
                    districtNames.add(districtNameList);
                }
                initPicker();
                break;
            case 8213:
                baseBean = (PostResultBean) msg.obj;
                if (baseBean.getErrno() == 0) {
                    ToastUtils.show(this, getResources().getString(R.string.saitama_success));
                    // On success the screen closes through message 8 after 500 ms.
                    handler.sendEmptyMessageDelayed(8, 500);
                } else {
                    ToastUtils.show(this, baseBean.getErrmsg());
                }
                break;
            case 8211:
                baseBean = (PostResultBean) msg.obj;
                if (baseBean.getErrno() == 0) {
                    ToastUtils.show(this, getResources().getString(R.string.saitama_success));
                    handler.sendEmptyMessageDelayed(8, 500);
                } else {
                    // Only a failed save clears submitting here so the user can retry; after a
                    // success it stays set until message 8 closes the screen.
                    submitting = false;
                    ToastUtils.show(this, baseBean.getErrmsg());
                }
                break;
            case 8:
                submitting = false;
                // Result 11000 is what AddressListActivity checks in onActivityResult before
                // reloading its list.
                setResult(11000, new Intent());
                finishWithAnim();
                break;
            default:
                break;
        }
    }

    /**
     * With a focused view the keyboard is shown or hidden for that view; with no focus the input
     * method is toggled as a whole. A null InputMethodManager makes this a no-op.
     */
    protected void toggleKeyboard(boolean visible) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        if (visible) {
            if (getCurrentFocus() != null) {
                imm.showSoftInput(getCurrentFocus(), 0);
            } else {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        } else {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            }
        }
    }
}
