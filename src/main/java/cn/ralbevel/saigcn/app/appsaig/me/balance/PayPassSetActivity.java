/*
 * Hosts the set-pay-password page from a local HTML asset, with a WebNativeBridge exposed;
 * PaySecurityActivity starts it for a result and treats result code 22001 as success.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.common.webview.WebNativeBridge;

// 设置支付密码
public class PayPassSetActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();

        webView.loadUrl("file:///android_asset/web/sg_payPassSet.html");
        webView.addJavascriptObject(new WebNativeBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_webview_wallpaper;
    }
}
