/*
 * Shows the pigeons of one order in a web view. A bundled HTML page from the app's assets is
 * loaded with the order id as a query parameter, and a WebNativeBridge object is exposed to its
 * scripts.
 */
package cn.ralbevel.saigcn.app.appsaig.me.matchorder;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.common.webview.WebNativeBridge;

/**
 * 订单中的鸽子
 */
public class MatchOrderPigeonActivity extends BaseWebViewActivity {
    @Override
    protected void initViews() {
        super.initViews();

        // Defaults to 0 when the activity is started without an id extra.
        long id = getIntent().getLongExtra("id", 0);
        String params = "?id=" + id;

        webView.loadUrl("file:///android_asset/web/sg_matchOrderPigeon.html" + params);
        webView.addJavascriptObject(new WebNativeBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_pigeon;
    }

}
