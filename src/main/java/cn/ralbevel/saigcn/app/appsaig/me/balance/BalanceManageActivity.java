/*
 * Wallet screen that fetches the user's info, shows the balance and frozen balance, and opens the
 * recharge, withdraw, history and pay-password screens. Recharge, withdraw and pay-password are
 * started for a result. When one of them returns its expected result code, the info is fetched
 * again, so the amounts and the pay-password flag stay current.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.MessageDispatcher;
import cn.ralbevel.saigcn.app.base.MessageHost;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;
import cn.ralbevel.saigcn.widget.ItemView;

public class BalanceManageActivity extends BaseActivity implements MessageDispatcher {

    private TextView balanceText;
    private TextView frozenBalanceText;

    private MessageHost presenter;
    /**
     * Set only by a successful info response; while it is null, the pay-security item does
     * nothing.
     */
    private UserInfoBean.Data userData;

    private void openPaySecurity() {
        if (userData == null) return;
        Intent payIntent = new Intent(this, PaySecurityActivity.class);
        // The pay-security screen chooses which items to show from this flag.
        payIntent.putExtra("paramHasPaypass", userData.getHas_paypass());
        startActivityForResultAnim(payIntent, 18002);
    }

    private void openRecharge() {
        startActivityForResultAnim(BalanceRechargeActivity.class, 18001);
    }

    private void openWithdraw() {
        startActivityForResultAnim(BalanceWithdrawActivity.class, 18004);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // && binds tighter than ||, so exactly three request/result pairs match: 18001 with 19003,
        // 18002 with 20001, and 18004 with 19005. Any other combination leaves the shown data
        // unchanged.
        if (requestCode == 18001 && resultCode == 19003
                || requestCode == 18002 && resultCode == 20001
                || requestCode == 18004 && resultCode == 19005) {
            initData();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Needs presenter from initListeners; the answer arrives in onMessage under
        // OPERATION_INFO.
        presenter.request(BalancePresenterImpl.OPERATION_INFO);
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<BaseActivity>(this);
        presenter = new BalancePresenterImpl(this);
    }

    @Override
    protected void initViews() {
        balanceText = findViewById(R.id.tv_account_balance);
        frozenBalanceText = findViewById(R.id.tv_frozen_balance);

        Button rechargeBtn = findViewById(R.id.btn_charge);
        Button withdrawBtn = findViewById(R.id.btn_withdraw);
        rechargeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
        withdrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWithdraw();
            }
        });

        ItemView detailItem = findViewById(R.id.item_balance_detail);
        ItemView securityItem = findViewById(R.id.item_pay_security);
        detailItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                startActivityAnim(BalanceDetailActivity.class);
            }
        });
        securityItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String key) {
                openPaySecurity();
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case BalancePresenterImpl.OPERATION_INFO:
                UserInfoBean info = (UserInfoBean) msg.obj;
                // On an error code or missing data, the shown amounts and userData keep their
                // previous values.
                if (info.getErrno() != 0 || info.getData() == null) {
                    return;
                }
                userData = info.getData();
                // Two decimals in the default locale: 12.5 shows as "12.50", and a frozen 3 reads
                // "(冻结: 3.00)".
                balanceText.setText(String.format("%.2f", info.getData().getBalance()));
                frozenBalanceText.setText(String.format("(冻结: %.2f)", info.getData().getBalance_frozen()));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_manage;
    }

}
