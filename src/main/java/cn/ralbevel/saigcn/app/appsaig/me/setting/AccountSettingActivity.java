/*
 * Shows the account settings screen, whose reset-password row opens FindPasswordActivity through
 * the base class's animated start; it keeps no state.
 */
package cn.ralbevel.saigcn.app.appsaig.me.setting;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.passport.findpassword.FindPasswordActivity;
import cn.ralbevel.saigcn.widget.ItemView;

public class AccountSettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_setting;
    }

    /**
     * Empty: the only click handler is set in initViews instead.
     */
    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ItemView resetPasswordItem = findViewById(R.id.item_view_reset_password);
        resetPasswordItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String desc) {
                startActivityAnim(FindPasswordActivity.class);
            }
        });
    }
}
