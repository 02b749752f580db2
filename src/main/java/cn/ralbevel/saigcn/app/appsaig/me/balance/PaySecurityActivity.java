/*
 * Pay-password menu driven by hasPayPass, read from the "paramHasPaypass" extra: 0 shows only the
 * set item, and any other value shows change and reset instead. Setting a password is started for
 * a result, and a return with 22001 flips the flag to 1 and redraws the items. The title bar's
 * back button reports result 20001 when the flag is 1, which makes BalanceManageActivity fetch the
 * info again.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance;

import android.content.Intent;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.MessageDispatcher;
import cn.ralbevel.saigcn.widget.ItemView;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

/**
 * 支付密码管理页面
 */
public class PaySecurityActivity extends BaseActivity implements MessageDispatcher {

    private ItemView passwordItem;
    private ItemView changePasswordItem;
    private ItemView resetPasswordItem;

    private int hasPayPass = 0; // 是否设置支付密码  0-未设置 1-已设置

    private void initTitleBar() {
        // title bar
        TitleBar titlebar = findViewById(R.id.titlebar);
        titlebar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Only the value 1 sends the result; another nonzero value from the intent shows
                // change and reset but finishes without it.
                if (hasPayPass == 1) {
                    finishWithResult(20001);
                } else {
                    finishWithAnim();
                }
            }
        });
    }

    /**
     * Can run repeatedly: each call sets the visibility of all three items and installs listeners
     * on the visible ones.
     */
    private void refreshItems() {
        if (hasPayPass == 0) { // 未设置支付密码
            passwordItem.setVisibility(View.VISIBLE);
            resetPasswordItem.setVisibility(View.GONE);
            changePasswordItem.setVisibility(View.GONE);

            passwordItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
                @Override
                public void onItemClick(String key) {
                    startActivityForResultAnim(PayPassSetActivity.class, 21001);
                }
            });
        } else { // 设置了支付密码
            passwordItem.setVisibility(View.GONE);
            resetPasswordItem.setVisibility(View.VISIBLE);
            changePasswordItem.setVisibility(View.VISIBLE);

            changePasswordItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
                @Override
                public void onItemClick(String key) {
                    startActivityAnim(PayPassChangeActivity.class);
                }
            });
            resetPasswordItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
                @Override
                public void onItemClick(String key) {
                    startActivityAnim(PayPassResetActivity.class);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code leaves the flag and items as they were.
        if (requestCode == 21001 && resultCode == 22001) {
            hasPayPass = 1;
            refreshItems();
        }
    }

    @Override
    protected void initViews() {
        initTitleBar();

        // item view
        passwordItem = findViewById(R.id.btn_security_password);
        changePasswordItem = findViewById(R.id.btn_change_security_password);
        resetPasswordItem = findViewById(R.id.btn_reset_security_password);

        Intent intent = getIntent();
        // A missing extra defaults to 0, which shows the set-password item.
        hasPayPass = intent.getIntExtra("paramHasPaypass", 0);
        refreshItems();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_security;
    }

}
