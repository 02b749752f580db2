/*
 * Drives the main screen's fifth tab under Robolectric against the test server, and checks which
 * profile panels show when logged in or out and that each menu row opens its screen. Every test
 * calls open() first. It builds MainActivity, clicks the tab, idles the main looper and keeps the
 * activity in host, which shows, text, tapForResult and giveBack all read. The settings and login
 * round trips go through tapForResult, which turns the intent started for a result into a live
 * screen, and giveBack, which returns that screen's result code and intent to host.
 */
package cn.ralbevel.saigcn.me;

import static cn.ralbevel.saigcn.me.Ui.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;


import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.AuctionManageBuyerActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.AuctionManageSellerActivity;
import cn.ralbevel.saigcn.app.appmall.me.MallManageActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceManageActivity;
import cn.ralbevel.saigcn.app.appsaig.me.help.AppInfoActivity;
import cn.ralbevel.saigcn.app.appsaig.me.help.HelpActivity;
import cn.ralbevel.saigcn.app.appsaig.me.matchorder.MatchOrderActivity;
import cn.ralbevel.saigcn.app.appsaig.me.mycollection.MyCollectionActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myfollow.MeFollowedActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoActivity;
import cn.ralbevel.saigcn.app.appsaig.me.mypublish.MyPublishActivity;
import cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.list.PigeonsActivity;
import cn.ralbevel.saigcn.app.appsaig.me.setting.SettingActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.SettingsStore;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The Me tab, logged out and logged in, its menu, and the settings / login round trips. */
public class MeTabTest extends AppTestCase {
    /**
     * Set only by open(). It stays null until then, so any helper called before open() throws
     * NullPointerException.
     */
    private MainActivity host;

    /** The app's main screen on its fifth tab. */
    private void open() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views and tab bar exist before the tab click.
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) host.findViewById(R.id.main_tab_bar)).getTabWidget().getChildTabViewAt(4).performClick();
        // Runs the work the tab click posted to the main looper, so the tab's views are in place
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * True only for VISIBLE: INVISIBLE and GONE both count as not shown. An id missing from host
     * makes findViewById return null, and the call then throws NullPointerException.
     */
    private boolean shows(int id) {
        return host.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /**
     * The nickname is waited for first because it arrives from the server after the tab opens.
     * Only once it shows is it meaningful that both logged-in panels show and the logged-out panel
     * does not.
     */
    private void waitProfile(String nickname) {
        waitFor(() -> nickname.equals(text(R.id.tv_nickname)));
        assertTrue(shows(R.id.relative_me_loggedin) && shows(R.id.linear_loggedin));
        assertFalse(shows(R.id.relative_me_loggedout));
    }

    /** Taps the view, follows the screen it opened for a result and hands that screen's result back. */
    private <T extends android.app.Activity> T tapForResult(int id, Class<T> cls) {
        // The tap must start a screen for a result. Otherwise getNextStartedActivityForResult
        // returns null and the next line throws. Reading the start also consumes it from host's
        // record.
        host.findViewById(id).performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Ui.start is handed the very intent the tap built, so the screen sees the extras the app
        // really passed.
        return Ui.start(cls, intent);
    }

    /**
     * Sends the screen's result code and result intent back to host, matched to the intent that
     * started it, so host's onActivityResult runs as it would on a device. The screen must have
     * set its result first.
     */
    private void giveBack(android.app.Activity screen) {
        shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void loggedInShowsTheProfileAndEachItemOpensItsScreen() throws IOException {
        login();
        open();
        waitProfile("翔云鸽舍");
        assertEquals("专注长距离赛鸽二十年", text(R.id.tv_intro));
        // Map.of gives no iteration order, but each click is followed at once by next(host, cls)
        // for its own class, so the order does not matter.
        Map.of(R.id.itemview_me_publish, MyPublishActivity.class, R.id.itemview_me_mycollection, MyCollectionActivity.class,
                R.id.itemview_me_follow, MeFollowedActivity.class, R.id.itemview_me_pigeons, PigeonsActivity.class,
                R.id.itemview_me_matchorder, MatchOrderActivity.class, R.id.itemview_me_balance, BalanceManageActivity.class,
                R.id.itemview_me_setting, SettingActivity.class, R.id.itemview_me_help, HelpActivity.class,
                R.id.itemview_me_mall, MallManageActivity.class, R.id.imgbtn_info, MyInfoActivity.class).forEach((id, cls) -> {
                    host.findViewById(id).performClick();
                    next(host, cls);
                });
        // The avatar opens the user page with user_id 1, the seeded user who logged in.
        host.findViewById(R.id.iv_head).performClick();
        assertEquals(1, next(host, UserIndexActivity.class).getIntExtra("user_id", 0));
        host.findViewById(R.id.itemview_me_app).performClick();
        // The default passed to getBooleanExtra is the opposite of the expected value, so a
        // missing extra also fails the test.
        assertFalse(next(host, AuctionManageBuyerActivity.class).getBooleanExtra("fixedSellerCenter", true));
        // Turning the stored fixedSellerCenter setting on makes the same row open the seller
        // screen instead of the buyer screen.
        SettingsStore.getInstance(context()).setFixedSellerCenter(true);
        host.findViewById(R.id.itemview_me_app).performClick();
        assertTrue(next(host, AuctionManageSellerActivity.class).getBooleanExtra("fixedSellerCenter", false));
    }

    @Test
    public void logoutInSettingsShowsTheLoginEntryAndLoginThereShowsTheProfileAgain() throws IOException {
        login();
        open();
        waitProfile("翔云鸽舍");
        SettingActivity settings = tapForResult(R.id.itemview_me_setting, SettingActivity.class);
        settings.findViewById(R.id.linear_layout_logout).performClick();
        // Ui.confirm answers the logout prompt that the tap opened.
        Ui.confirm();
        // The settings screen finishes only after logout completes, so its result is handed back
        // only once isFinishing is true.
        waitFor(settings::isFinishing);
        giveBack(settings);
        assertTrue(shows(R.id.relative_me_loggedout));
        assertFalse(shows(R.id.relative_me_loggedin) || shows(R.id.linear_loggedin));

        // The user is renamed on the server before logging in again, which proves the profile is
        // fetched anew after login and not kept from before the logout.
        server.store().update("users", 1, Map.of("nickname", "翔云"));
        LoginActivity login = tapForResult(R.id.btn_login, LoginActivity.class);
        ((TextView) login.findViewById(R.id.mobile)).setText(MOBILE);
        ((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // After the login call succeeds, a second of main-looper time passes so the login screen's
        // delayed work runs before its result is returned.
        waitFor(() -> LoginChecker.isLoggedIn(context()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        giveBack(login);
        waitProfile("翔云");
    }

    @Test
    public void loggedOutTheTabShowsTheLoginEntry_andHelpOpensTheAppInformation() {
        open();
        assertTrue(shows(R.id.relative_me_loggedout));
        assertFalse(shows(R.id.relative_me_loggedin) || shows(R.id.linear_loggedin));
        host.findViewById(R.id.itemview_me_help).performClick();
        // next returns the intent the tap started. Ui.start builds the help screen from it, and
        // the app info screen is reached the same way.
        HelpActivity help = Ui.start(HelpActivity.class, next(host, HelpActivity.class));
        help.findViewById(R.id.activity_help_info).performClick();
        AppInfoActivity info = Ui.start(AppInfoActivity.class, next(help, AppInfoActivity.class));
        assertEquals("版本号：1.0.0", Ui.text(info.getWindow().getDecorView(), R.id.activity_appinfo_version));
    }

    @Test
    public void aRejectedTokenLogsOutAndOpensLogin() {
        // Saves a login whose token the server does not know, with a last argument of now plus
        // 3600 in Unix seconds. The client therefore holds a login that only the server can
        // reject.
        LoginChecker.saveLogin(context(), "stale", MOBILE, 1, System.currentTimeMillis() / 1000 + 3600);
        open();
        // The server's rejection clears the saved login, and the tab then starts LoginActivity for
        // a result.
        waitFor(() -> !LoginChecker.isLoggedIn(context()));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aFailedProfileRequestLeavesTheTabAsItWas() throws IOException {
        login();
        // Stopping the server after login makes the profile request fail. The wait below ends when
        // a log line appears under the tag [GET_ME_INFO].
        server.stop();
        open();
        waitFor(() -> !ShadowLog.getLogsForTag("[GET_ME_INFO]").isEmpty());
        // The tab keeps its logged-in panel, the nickname stays empty and the login is kept, so a
        // failed request is not treated like a rejected token.
        assertTrue(shows(R.id.relative_me_loggedin));
        assertEquals("", text(R.id.tv_nickname));
        assertTrue(LoginChecker.isLoggedIn(context()));
    }
}
