/*
 * Shows one buyer order in a bundled HTML page, passing the order id from the intent as an id
 * query parameter, with an AuctionJsBridge attached. Result 19002 for request 21016, or result
 * 19003 for request 21017, makes the page refetch its data through the jsGetBuyerOrderDetail
 * handler.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.order;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;
import wendu.dsbridge.OnReturnValue;

public class AuctionBuyerOrderDetailActivity extends BaseWebViewActivity {

	private void setupLeftClick() {
		TitleBar titleBar = findViewById(R.id.title_bar_aoctionsaigcn);
		titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick(View v) {
				// Opened with paramRefresh 1, as the order list does after a confirmed receipt,
				// the back button returns 21015 so the list reloads; otherwise the screen just
				// closes.
				if (getIntent().getIntExtra("paramRefresh", 0) == 1) {
					finishWithResult(21015);
				} else {
					finishWithAnim();
				}
			}
		});
	}

	private void callGetOrderDetail() {
		webView.callHandler("jsGetBuyerOrderDetail", new OnReturnValue<Object>() {
			@Override
			public void onValue(Object retValue0) {
				Log.d("jsGetBuyerOrderDetail", "return is: " + (String) retValue0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 21016 && resultCode == 19002
				|| requestCode == 21017 && resultCode == 19003) {
			callGetOrderDetail();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auction_buyer_order_detail;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setupLeftClick();
		// A missing id extra defaults to 0; an id of 42 yields the URL suffix ?id=42.
		String params = "?id=" + getIntent().getLongExtra("id", 0);
		webView.loadUrl("file:///android_asset/web/pm_buyerOrderDetail.html" + params);
		webView.addJavascriptObject(new AuctionJsBridge(this), null);
	}
}
