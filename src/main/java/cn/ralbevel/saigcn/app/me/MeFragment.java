/*
 * Shows the user's own page, switching between a logged-in and a logged-out layout and routing
 * taps on the header and list items to other activities. initData creates the presenter, initViews
 * reads the stored login state and wires every view, and onViewReady asks the presenter for
 * request type 4135 only when logged in. onMessage handles the 4135 reply by filling the avatar,
 * nickname, intro and userId, or by dropping to the logged-out state on errno 20001.
 * onActivityResult matches the request codes 98, 99 and 101 used when starting activities, then
 * re-reads login state or reloads the profile.
 */
package cn.ralbevel.saigcn.app.me;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.AuctionManageBuyerActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.AuctionManageSellerActivity;
import cn.ralbevel.saigcn.app.appmall.me.MallManageActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceManageActivity;
import cn.ralbevel.saigcn.app.appsaig.me.help.HelpActivity;
import cn.ralbevel.saigcn.app.appsaig.me.matchorder.MatchOrderActivity;
import cn.ralbevel.saigcn.app.appsaig.me.mycollection.MyCollectionActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myfollow.MeFollowedActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoActivity;
import cn.ralbevel.saigcn.app.appsaig.me.mypublish.MyPublishActivity;
import cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.list.PigeonsActivity;
import cn.ralbevel.saigcn.app.appsaig.me.setting.SettingActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.SettingsStore;
import cn.ralbevel.saigcn.widget.ItemView;

public class MeFragment extends BaseFragment implements MeView, View.OnClickListener {

    /**
     * Created in initData; onViewReady calls it whenever loggedIn is true, so initData must have
     * run before any such call.
     */
    private MePresenter presenter;

    private RelativeLayout loggedOutLayout;
    private RelativeLayout loggedInLayout;
    private LinearLayout loggedInExtraLayout;

    private ImageView ivHead;
    private TextView tvNickname;
    private TextView tvIntro;

    /**
     * Id of the shown user, copied from the last successful 4135 reply; it stays 0 until one
     * arrives, so openUserInfo sends 0 before then.
     */
    private int userId;
    /**
     * Cached login flag, read from LoginChecker in initViews and after login or settings results,
     * and set false on errno 20001; onViewReady and updateLoginViews both depend on it.
     */
    private boolean loggedIn;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void onViewReady() {
        if (loggedIn) {
            presenter.request(4135, LoginChecker.getLoginToken(hostActivity));
        }
    }

    @Override
    public void onClick(View view) {
        // Avatar, nickname and intro all open the same user page; the info and login buttons start
        // activities with request codes 98 and 99, which onActivityResult checks.
        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.tv_nickname:
            case R.id.tv_intro:
                openUserInfo();
                break;
            case R.id.imgbtn_info:
                startActivityForResultAnim(MyInfoActivity.class, 98);
                break;
            case R.id.btn_login:
                openLogin();
                break;
        }
    }

    @Override
    protected void initData() {
        handler = new FragmentHandler<>(this);
        presenter = new MePresenterImpl(this);
    }

    @Override
    public void initViews(View view) {

        // Must be read before updateLoginViews below, which shows the layout matching this flag.
        loggedIn = LoginChecker.isLoggedIn(hostActivity);

        loggedInLayout = view.findViewById(R.id.relative_me_loggedin);
        loggedOutLayout = view.findViewById(R.id.relative_me_loggedout);
        loggedInExtraLayout = view.findViewById(R.id.linear_loggedin);

        // Needs the three layouts found just above, since it sets their visibility directly.
        updateLoginViews();

        ivHead = view.findViewById(R.id.iv_head);
        tvNickname = view.findViewById(R.id.tv_nickname);
        tvIntro = view.findViewById(R.id.tv_intro);

        // The cast requires the avatar's parent to be a LinearLayout, otherwise it throws
        // ClassCastException; the avatar is then forced to 55 dp square.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivHead.getLayoutParams();
        params.height = DensityUtils.dp2px(hostActivity, 55f);
        params.width = DensityUtils.dp2px(hostActivity, 55f);
        ivHead.setLayoutParams(params);

        tvNickname.setTextColor(getResources().getColor(R.color.white_80));
        tvIntro.setTextColor(getResources().getColor(R.color.white_80));

        Button loginBtn = view.findViewById(R.id.btn_login);

        final ImageView imgbtnInfo = view.findViewById(R.id.imgbtn_info);

        ivHead.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        tvIntro.setOnClickListener(this);

        loginBtn.setOnClickListener(this);
        imgbtnInfo.setOnClickListener(this);

        ItemView itemPublish = view.findViewById(R.id.itemview_me_publish);
        ItemView itemCollection = view.findViewById(R.id.itemview_me_mycollection);
        ItemView itemFollow = view.findViewById(R.id.itemview_me_follow);
        ItemView itemPigeons = view.findViewById(R.id.itemview_me_pigeons);
        ItemView itemSetting = view.findViewById(R.id.itemview_me_setting);
        ItemView itemHelp = view.findViewById(R.id.itemview_me_help);
        ItemView itemMall = view.findViewById(R.id.itemview_me_mall);
        ItemView itemApp = view.findViewById(R.id.itemview_me_app);
        ItemView itemMatchOrder = view.findViewById(R.id.itemview_me_matchorder);
        ItemView itemBalance = view.findViewById(R.id.itemview_me_balance);

        itemPublish.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                startActivityAnim(MyPublishActivity.class);
            }
        });

        itemCollection.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                startActivityAnim(MyCollectionActivity.class);
            }
        });

        itemFollow.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                startActivityAnim(MeFollowedActivity.class);
            }
        });

        itemPigeons.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                startActivityAnim(PigeonsActivity.class);
            }
        });

        itemMatchOrder.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                openMatchOrder();
            }
        });

        itemBalance.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                openBalance();
            }
        });

        itemSetting.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // Request code 101 with result 1001 makes onActivityResult re-read the login
                // state.
                startActivityForResultAnim(SettingActivity.class, 101);
            }
        });

        itemHelp.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                startActivityAnim(HelpActivity.class);
            }
        });

        itemMall.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                startActivityAnim(MallManageActivity.class);
            }
        });

        itemApp.setOnItemClickListener(new ItemView.OnItemClickListener() {
            @Override
            public void onItemClick(String msg) {
                // The stored setting picks the target: true opens the seller activity and false
                // the buyer one, and the same value goes into the fixedSellerCenter extra, so the
                // seller activity always receives true and the buyer activity false.
                boolean fixed = SettingsStore.getInstance(hostActivity).isFixedSellerCenter();
                Intent intent;
                if (fixed) {
                    intent = new Intent(hostActivity, AuctionManageSellerActivity.class);
                    intent.putExtra("fixedSellerCenter", fixed);
                    startActivityAnim(intent);
                } else {
                    intent = new Intent(hostActivity, AuctionManageBuyerActivity.class);
                    intent.putExtra("fixedSellerCenter", fixed);
                    startActivityAnim(intent);
                }
            }
        });
    }

    private void openMatchOrder() {
        startActivityAnim(new Intent(hostActivity, MatchOrderActivity.class));
    }

    private void openBalance() {
        startActivityAnim(new Intent(hostActivity, BalanceManageActivity.class));
    }

    private void openLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void openUserInfo() {
        Intent intent = new Intent(hostActivity, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4135:
                // The cast assumes every 4135 message carries a UserInfoBean.
                UserInfoBean bean = (UserInfoBean) msg.obj;
                // errno 0 fills the header; 20001 clears stored login info, shows the logged-out
                // layout and opens login with code 99; any other value is only logged, with a null
                // message logged as the text null.
                if (bean.getErrno() == 0) {
                    String avatarSmall = bean.getData().getAvatar_url();
                    ImageLoader.loadAvatar(hostActivity, avatarSmall, ivHead);

                    String nickname = bean.getData().getNickname();
                    tvNickname.setText(nickname);

                    String intro = bean.getData().getIntro();
                    tvIntro.setText(intro);

                    bean.getData().getAvatar_url_source();

                    // Kept for openUserInfo so header taps open this user's page.
                    userId = bean.getData().getId();
                } else if (bean.getErrno() == 20001) {
                    LoginChecker.clearLoginInfo(hostActivity);
                    loggedIn = false;
                    updateLoginViews();
                    openLogin();

                } else {
                    Log.e("[GET_ME_INFO]", bean.getErrmsg() == null ? "null" : bean.getErrmsg());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 200 from login (99) or 1001 from settings (101) re-reads the login flag,
        // then reloads and updates the layouts; loggedIn must be set first because onViewReady
        // skips the request while it is false. Result 20099 from the info screen (98) only reloads
        // the profile. Any other pair does nothing here.
        if ((requestCode == 99 &&
                resultCode == 200)
            || (requestCode == 101 &&
                resultCode == 1001)) {
            loggedIn = LoginChecker.isLoggedIn(hostActivity);
            onViewReady();
            updateLoginViews();
        } else if (requestCode == 98
                && resultCode == 20099) {
            onViewReady();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateLoginViews() {
        // Logged in shows both the header layout and the extra logged-in block and hides the
        // logged-out one; otherwise the reverse.
        if (loggedIn) {
            loggedInLayout.setVisibility(View.VISIBLE);
            loggedInExtraLayout.setVisibility(View.VISIBLE);
            loggedOutLayout.setVisibility(View.GONE);
        } else {
            loggedOutLayout.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
            loggedInExtraLayout.setVisibility(View.GONE);
        }
    }
}
