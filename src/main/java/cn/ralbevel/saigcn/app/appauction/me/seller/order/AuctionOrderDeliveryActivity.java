/*
 * Opens the local order-delivery web page for the order id passed in the intent and exposes
 * AuctionJsBridge to its scripts.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.order;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;

public class AuctionOrderDeliveryActivity extends BaseWebViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_order_delivery;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // A missing extra yields id 0, so the page is then loaded with ?id=0.
        long id = getIntent().getLongExtra("id", 0);
        String params = "?id=" + id;
        webView.loadUrl("file:///android_asset/web/pm_orderDelivery.html"+params);
        webView.addJavascriptObject(new AuctionJsBridge(this), null);
    }
}
