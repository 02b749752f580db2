/*
 * Shows an order's detail page from a bundled HTML asset, passing the order id taken from the
 * intent as a query parameter and exposing MallJsBridge to the page's scripts.
 */
package cn.ralbevel.saigcn.app.appmall.me.order;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;

/**
 * 订单详情页
 */
public class MallOrderDetailActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();

        String mHtmlFileName = "mall_orderDetail.html";
        // The id is read as a long with default 0, so an intent without it loads the page with
        // ?id=0.
        long id = getIntent().getLongExtra("id", 0);
        String mParamString = "?id=" + id;
        String mLoadFileUrl = "file:///android_asset/web/" + mHtmlFileName + mParamString;

        webView.loadUrl(mLoadFileUrl);
        webView.addJavascriptObject(new MallJsBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_detail;
    }

}
