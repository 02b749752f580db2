/*
 * Shows the order payment HTML page for the intent's order id with an AuctionJsBridge attached.
 * When request 13001 returns result 21000, the page is told to reload the receiving address
 * through its jsGetAuctionReceiveAddress handler, and the handler's return value is only logged.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.order;

import android.content.Intent;
import android.util.Log;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import wendu.dsbridge.OnReturnValue;

public class AuctionOrderPaymentActivity extends BaseWebViewActivity {

	private void callGetReceiveAddress() {
		webView.callHandler("jsGetAuctionReceiveAddress", new OnReturnValue<Object>() {
			@Override
			public void onValue(Object retValue0) {
				Log.d("jsGetReceiveAddress", "return is: " + (String) retValue0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 13001 && resultCode == 21000) {
			callGetReceiveAddress();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auction_order_payment;
	}

	@Override
	protected void initViews() {
		super.initViews();
		// A missing id extra becomes ?id=0 rather than leaving the parameter out.
		String params = "?id=" + getIntent().getLongExtra("id", 0);
		webView.loadUrl("file:///android_asset/web/pm_orderPayment.html" + params);
		webView.addJavascriptObject(new AuctionJsBridge(this), null);
	}
}
