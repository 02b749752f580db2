/*
 * Open-shop screen listing two steps, real-name authentication and the annual fee, each with its
 * current status. It requests the seller profile in initData and again when a step page returns
 * its change code, and it writes the status labels from the 12311 reply in onMessage. Both step
 * pages are started for a result.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller;

import android.content.Intent;
import android.os.Message;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.auction.AuctionSellerInfoBean;
import cn.ralbevel.saigcn.widget.ItemView;

/**
 * 拍卖卖家页面
 */

public class OpenShopActivity extends BaseActivity implements ViewContract{

    private ItemView authItem, annualFeeItem;
    private PresenterContract presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_open_shop;
    }

    /**
     * Shared by initData and onActivityResult, so both refresh the labels the same way.
     */
    private void requestSellerInfo(){
        presenter.request(12311);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload after the real-name auth or the annual fee page reports a change
        if(requestCode == 11001 &&
                resultCode == 19100 ||
                requestCode == 11002 &&
                        resultCode == 19005){
            // && binds tighter than ||, so 11001 with 19100 or 11002 with 19005 triggers a reload;
            // other results, cancels included, leave the labels alone.
            requestSellerInfo();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        requestSellerInfo();
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
        presenter = new AuctionApiClient(this);
    }

    @Override
    protected void initViews() {
        authItem = findViewById(R.id.item_realname_auth);
        annualFeeItem = findViewById(R.id.item_annual_fee);
        authItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                startActivityForResultAnim(RealnameAuthActivity.class, 11001);
            }
        });
        annualFeeItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String paramString) {
                startActivityForResultAnim(AnnualFeePaymentActivity.class, 11002);
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what){
            case 12311:
                AuctionSellerInfoBean bean = (AuctionSellerInfoBean) msg.obj;
                if(bean.getErrno() == 0 && bean.getData() != null){
                    AuctionSellerInfoBean.Data data = bean.getData();
                    if(data == null){
                        return;
                    }
                    // authed 0 means not authenticated, 2 under review and 1 authenticated. For 1,
                    // auth_type 1 shows personal and any other type shows enterprise; any other
                    // authed value leaves the label empty.
                    String sellerAuthText = "";
                    if(data.getAuthed() == 0){
                        sellerAuthText = "未认证";
                    }else if (data.getAuthed() == 2){
                        sellerAuthText = "认证审核中";
                    }else if (data.getAuthed() == 1){
                        sellerAuthText = data.getAuth_type() == 1 ? "已进行个人认证" : "已进行企业认证";
                    }
                    authItem.setRightDesc(sellerAuthText);
                    // Only annual_fee_paid == 1 counts as paid; every other value shows unpaid.
                    annualFeeItem.setRightDesc(data.getAnnual_fee_paid() == 1 ? "已缴纳"
                            : "未缴纳");
                }
                break;
        }
    }
}
