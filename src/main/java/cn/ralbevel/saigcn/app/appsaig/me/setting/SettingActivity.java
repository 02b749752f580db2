/*
 * Runs the settings screen: profile, account, cache, version and logout rows, with the item group
 * and logout shown only when logged in. Logout (4134) and update checks (4136) go through
 * SettingPresenterImpl, and onMessage handles their replies under the same codes. A successful
 * logout clears the stored login, returns result 1001 to the caller and closes the screen. The
 * cache size is read once during view setup and replaced with "0 B" after clearing.
 */
package cn.ralbevel.saigcn.app.appsaig.me.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.BaseBean;
import cn.ralbevel.saigcn.bean.saig.AppUpdateInfoBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.CacheUtils;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.PrefsUtils;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.ItemView;

public class SettingActivity extends BaseActivity implements SettingView {
    private SettingPresenter presenter;

    private ItemView cacheItem;
    private ItemView versionItem;
    /**
     * Read once in initViews; a login change made while this screen is open does not update the
     * layout.
     */
    private boolean isLoggedIn;

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<SettingActivity>(this);
        presenter = new SettingPresenterImpl(this);
    }

    @Override
    protected void onMessage(Message msg) {
        BaseBean bean;
        switch (msg.what) {
            // logout
            case 4134:
                bean = (PostResultBean) msg.obj;
                // Only errno 0 counts as success; any other value shows the server's errmsg as a
                // toast and leaves the login info in place.
                if (bean.getErrno() == 0) {
                    onLogoutSuccess();
                } else {
                    ToastUtils.show(this, bean.getErrmsg());
                }
                break;
            // update info
            case 4136:
                AppUpdateInfoBean infoBean = (AppUpdateInfoBean) msg.obj;
                // The dialog needs errno 0 and a non-empty apk_url, and its message is update_list
                // joined one entry per line, so two entries become two lines. Anything else shows
                // the update_error toast.
                if (infoBean.getErrno() == 0 && !TextUtils.isEmpty(infoBean.getData().getApk_url())) {
                    DialogUtils.showMessageDialog(
                            this, TextUtils.join("\n", infoBean.getData().getUpdate_list()),
                            R.string.new_version_available, R.string.ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                } else {
                    ToastUtils.show(this, getResources().getString(R.string.update_error));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        // The login state must be read before toggleLoginViews, which reads this field.
        isLoggedIn = LoginChecker.isLoggedIn(this);
        toggleLoginViews();

        ItemView myInfoItem = findViewById(R.id.item_view_my_info);
        ItemView accountItem = findViewById(R.id.item_view_account);
        cacheItem = findViewById(R.id.item_view_clear_cache);
        versionItem = findViewById(R.id.item_view_app_version);

        myInfoItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String desc) {
                startActivityAnim(MyInfoActivity.class);
            }
        });

        accountItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String desc) {
                startActivityAnim(AccountSettingActivity.class);
            }
        });

        cacheItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String desc) {
                clearCache();
            }
        });

        versionItem.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String desc) {
                checkUpdate();
            }
        });

        LinearLayout logoutLayout = findViewById(R.id.linear_layout_logout);
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        // Runs after cacheItem and versionItem are looked up, because it writes to both.
        showVersionInfo();
    }

    private void showLogoutDialog() {
        DialogUtils.showConfirmDialog(this, R.string.lougout_ask,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the user confirms; the current login token is passed as
                        // the request argument.
                        presenter.request(4134, LoginChecker.getLoginToken(SettingActivity.this));
                    }
                });
    }

    private void onLogoutSuccess() {
        // Local login info is cleared only after the server reply reports success, and result code
        // 1001 goes back to the caller's onActivityResult.
        LoginChecker.clearLoginInfo(this);
        Intent gotoIntent = new Intent();
        setResult(1001, gotoIntent);
        finish();
    }

    private void toggleLoginViews() {
        LinearLayout itemsGroup = findViewById(R.id.items_wrapper);
        LinearLayout logoutWrapper = findViewById(R.id.logout_wrapper);
        // The item group and the logout wrapper follow the same flag; GONE also removes them from
        // the layout.
        if (this.isLoggedIn) {
            itemsGroup.setVisibility(View.VISIBLE);
            logoutWrapper.setVisibility(View.VISIBLE);
        } else {
            itemsGroup.setVisibility(View.GONE);
            logoutWrapper.setVisibility(View.GONE);
        }
    }

    private void showVersionInfo() {
        // The cache size is computed only here; afterwards it changes only to the fixed "0 B" set
        // by clearCache.
        this.cacheItem.setRightDesc(CacheUtils.getCacheSize(this));
        this.versionItem.setRightDesc("1.0.0");
    }

    private void checkUpdate() {
        presenter.request(4136);
    }

    private void clearCache() {
        DialogUtils.showConfirmDialog(this, R.string.clear_cache_ask,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirmation, clears the cache and removes the splash_ads preference,
                        // then shows "0 B" instead of measuring again.
                        CacheUtils.clearAllCache(SettingActivity.this);
                        PrefsUtils.remove(SettingActivity.this, "splash_ads");
                        cacheItem.setRightDesc("0 B");
                    }
                });
    }
}
