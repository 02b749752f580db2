/*
 * Loads the bundled buyer deposit detail HTML page into the base web view and attaches an
 * AuctionJsBridge so the page's script can call into the app.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.deposit;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;

public class BuyerDepositDetailActivity extends BaseWebViewActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_buyer_deposit_detail;
	}

	@Override
	protected void initViews() {
		super.initViews();
		webView.loadUrl("file:///android_asset/web/pm_buyerDepositDetail.html");
		webView.addJavascriptObject(new AuctionJsBridge(this), null);
	}
}
