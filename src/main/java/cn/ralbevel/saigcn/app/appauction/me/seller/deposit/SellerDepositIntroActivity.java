/*
 * Shows the seller deposit explanation page: it supplies its own layout, loads a bundled HTML file
 * into the base class's web view and registers an AuctionJsBridge with a null namespace for its
 * scripts.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.deposit;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;

/**
 * 拍卖 - 卖方保证金说明
 */
public class SellerDepositIntroActivity extends BaseWebViewActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.pm_activity_seller_deposit_intro;
    }

    @Override
    protected void initViews() {
        super.initViews();

        webView.loadUrl("file:///android_asset/web/pm_sellerDepositIntro.html");
        webView.addJavascriptObject(new AuctionJsBridge(this), null);
    }
}
