/*
 * Loads the bundled order comment HTML page for the order whose id comes from the intent, passed
 * as an id query parameter (0 if absent), and attaches an AuctionJsBridge.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.order;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;

public class AuctionOrderCommentActivity extends BaseWebViewActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auction_order_comment;
	}

	@Override
	protected void initViews() {
		super.initViews();
		String params = "?id=" + getIntent().getLongExtra("id", 0);
		webView.loadUrl("file:///android_asset/web/pm_orderComment.html" + params);
		webView.addJavascriptObject(new AuctionJsBridge(this), null);
	}
}
