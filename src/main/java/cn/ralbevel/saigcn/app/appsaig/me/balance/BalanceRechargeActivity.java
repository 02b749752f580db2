/*
 * Shows the recharge page from a local HTML asset in the inherited web view and exposes a
 * WebNativeBridge bound to this activity to the page's scripts.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.common.webview.WebNativeBridge;

public class BalanceRechargeActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();

        webView.loadUrl("file:///android_asset/web/sg_balanceRecharge.html");
        webView.addJavascriptObject(new WebNativeBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_recharge;
    }


}
