/*
 * Shows the annual fee web page from the app's assets in the base web view and gives its scripts
 * an AuctionJsBridge bound to this activity; OpenShopActivity starts it for result 11002.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;

/**
 * 缴纳年费
 */

public class AnnualFeePaymentActivity extends BaseWebViewActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_annual_fee_payment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView.loadUrl("file:///android_asset/web/pm_annualFeePayment.html");
        webView.addJavascriptObject(new AuctionJsBridge(this), null);
    }
}
