/*
 * Shows a seller's order detail as a local web page for the order id in the intent, with
 * AuctionJsBridge available to the page's scripts. When a matching activity result returns, it
 * calls the page's jsGetSellerOrderDetail handler.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.order;

import android.content.Intent;
import android.util.Log;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import wendu.dsbridge.OnReturnValue;

public class AuctionSellerOrderDetailActivity extends BaseWebViewActivity {

    private void callSellerOrderDetailHandler() {
        // Nothing is done with the handler's return value except logging it, and the cast requires
        // that value to be a String.
        webView.callHandler("jsGetSellerOrderDetail", new OnReturnValue<Object>() {
            @Override
            public void onValue(Object jsonObject) {
                Log.d("jsGetSellerOrderDetail", "return is: " + (String) jsonObject);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 21018 ending with result 19004 triggers the call; other results only reach
        // the superclass.
        if (requestCode == 21018 && resultCode == 19004) {
            callSellerOrderDetailHandler();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_seller_order_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        long id = getIntent().getLongExtra("id", 0);
        String params = "?id=" + id;
        webView.loadUrl("file:///android_asset/web/pm_sellerOrderDetail.html"+params);

        webView.addJavascriptObject(new AuctionJsBridge(this), null);
    }

}
