/*
 * Hosts the change-pay-password page from a local HTML asset in the shared wallpaper web view
 * layout, with a WebNativeBridge exposed to its scripts.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.common.webview.WebNativeBridge;

// 修改支付密码
public class PayPassChangeActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();

        webView.loadUrl("file:///android_asset/web/sg_payPassChange.html");
        webView.addJavascriptObject(new WebNativeBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_basic_webview_wallpaper;
    }

}
