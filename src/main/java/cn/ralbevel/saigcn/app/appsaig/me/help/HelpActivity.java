/*
 * Help screen whose info row opens AppInfoActivity through the base class's animated start;
 * initData builds a HelpPresenterImpl for this view, and that constructor has an empty body.
 */
package cn.ralbevel.saigcn.app.appsaig.me.help;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.widget.ItemView;

/**
 * 帮助
 */
public class HelpActivity extends BaseActivity implements HelpView {

    @Override
    protected void initViews() {
        ItemView infoView = findViewById(R.id.activity_help_info);
        infoView.setOnItemClickListener(new ItemView.OnItemClickListener() {

            @Override
            public void onItemClick(String tag) {
                startActivityAnim(AppInfoActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        new HelpPresenterImpl(HelpActivity.this);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }
}
