/*
 * Shows the app information screen, filling its version text by formatting a fixed version string
 * into the appinfo_version string resource.
 */
package cn.ralbevel.saigcn.app.appsaig.me.help;

import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;

/**
 * app信息页面
 */
public class AppInfoActivity extends BaseActivity {

    @Override
    protected void initViews() {
        TextView versionView = findViewById(R.id.activity_appinfo_version);
        String versionText = String.format(getResources().getString(R.string.appinfo_version), "1.0.0");
        versionView.setText(versionText);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appinfo;
    }
}
