/*
 * Loads the bundled match sign-up page into the base web view with the match id as a query
 * parameter, and attaches WebNativeBridge for calls from the page.
 */
package cn.ralbevel.saigcn.app.appsaig.match.detail;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.common.webview.WebNativeBridge;

public class MatchSignActivity extends BaseWebViewActivity implements MatchDetailView {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_sign;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        super.initViews();
        // The id may arrive as an int or a long extra. getIntExtra returns its default when the
        // extra is a long, so that default is the long cast to int: a long 7 gives 7, and with
        // neither present the id is 0.
        int matchId = getIntent().getIntExtra("paramMatchId", (int) getIntent().getLongExtra("paramMatchId", 0));
        String params = "?id=" + matchId;
        webView.loadUrl("file:///android_asset/web/sg_matchSign.html" + params);
        webView.addJavascriptObject(new WebNativeBridge(this), null);
    }

}
