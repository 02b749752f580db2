/*
 * Shows the buyer deposit page from a bundled HTML asset in the base web view and exposes an
 * AuctionJsBridge to its script. The title bar's left button closes the screen with result 20002.
 * When a launched screen returns result 19002 for request 18002, the page is asked to reload buyer
 * info through its jsGetBuyerInfo JavaScript handler.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.deposit;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;
import wendu.dsbridge.OnReturnValue;

public class BuyerDepositActivity extends BaseWebViewActivity {

	private void setupLeftClick() {
		TitleBar titleBar = findViewById(R.id.title_bar_aoctionsaigcn);
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick(View v) {
				finishWithResult(20002);
			}
		});
	}

	private void callGetBuyerInfo() {
		webView.callHandler("jsGetBuyerInfo", new OnReturnValue<Object>() {
			@Override
			public void onValue(Object retValue0) {
				Log.d("jsGetBuyerInfo", "return is: " + (String) retValue0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result pair triggers the reload; any other result is passed to the
		// base class and otherwise ignored.
		if (requestCode == 18002 && resultCode == 19002) {
			callGetBuyerInfo();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buyer_deposit;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setupLeftClick();
		webView.loadUrl("file:///android_asset/web/pm_buyerDeposit.html");
		webView.addJavascriptObject(new AuctionJsBridge(this), null);
	}
}
