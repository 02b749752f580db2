/*
 * Web page opened from the splash ad. The system back press and the title bar's left button both
 * lead to the main screen.
 */
package cn.ralbevel.saigcn.app.splash;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

/**
 * 启动页广告的网页：加载 "ad_url"，返回时进入主界面（启动页的倒计时已停止）。
 */
public class AdWebViewActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        // This runs before loadUrl, which uses the webView field from the base class.
        super.initViews();
        webView.loadUrl(getIntent().getStringExtra("ad_url"));
        ((TitleBar) findViewById(R.id.titlebar)).setOnLeftClickListener(v -> onBackPressed());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_generic_webview;
    }

    @Override
    public void onBackPressed() {
        // Always starts MainActivity and closes this page, instead of stepping back through the
        // web history.
        startActivityAnim(MainActivity.class);
        finish();
    }
}
