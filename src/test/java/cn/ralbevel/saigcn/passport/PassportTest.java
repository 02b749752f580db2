/*
 * Drives the login, register, password reset and settings screens against the test server. Tests
 * type into fields with fill and wait on toasts for the asynchronous replies. Each successful
 * screen finishes with a result code (200 for login, 1003 for register, 905 for a reset, 1001 for
 * logout), and waitClosed runs the one-second delay before that finish. SMS codes are read from
 * the server store's mobilecodes rather than received. Session state lives in LoginChecker, which
 * tests clear, save directly or check after each flow, and server.stop() exercises the paths where
 * requests fail.
 */
package cn.ralbevel.saigcn.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.mycollection.MyCollectionActivity;
import cn.ralbevel.saigcn.app.appsaig.me.setting.AccountSettingActivity;
import cn.ralbevel.saigcn.app.appsaig.me.setting.SettingActivity;
import cn.ralbevel.saigcn.app.passport.findpassword.FindPasswordActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.passport.register.RegisterActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.PrefsUtils;
import cn.ralbevel.saigcn.widget.ItemView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset the password, the login gate, and the settings screen (cache, update, log out). */
public class PassportTest extends AppTestCase {
    /**
     * This mobile is not registered in the store, so registration accepts it and the password
     * reset refuses it.
     */
    private static final String NEW_MOBILE = "13512345678";

    /**
     * Starts the activity with an explicit intent for its own class and runs it through setup.
     */
    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls, new Intent(context(), cls)).setup().get();
    }

    /** Types the values into the fields (id, text, id, text, ...) and taps the button. */
    private static void fill(Activity a, int button, Object... fields) {
        // Arguments come in pairs: an even index holds a view id and the next holds its text.
        // Fields left out keep their earlier text, which lets a test retype only the password.
        for (int i = 0; i < fields.length; i += 2) ((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        a.findViewById(button).performClick();
    }

    private static void waitToast(String text) {
        // waitFor polls until the latest toast's text equals the expected one.
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static String str(int id) {
        return context().getString(id);
    }

    /** Waits for the reply, then lets the one-second close run. */
    private static void waitClosed(Activity a, String toast) {
        waitToast(toast);
        // The screens finish one second after their success toast, so the looper is advanced by
        // that second before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
    }

    /** Asks for an SMS code on the screen and returns the one the server stored. */
    private String requestCode(Activity a, int mobileField, int button, String mobile, String action) {
        fill(a, button, mobileField, mobile);
        waitToast(str(R.string.mobile_code_sent));
        // No SMS is sent; the code is read back from the store, and the action shows which flow
        // asked for it: "register" or "findpassword".
        Rec c = server.store().findBy("mobilecodes", "mobile", mobile);
        assertEquals(action, c.str("action"));
        return c.str("code");
    }

    private static String right(Activity a, int item) {
        // In an ItemView, child 2 is the right-hand text, such as the cache size or the version.
        return ((TextView) ((ItemView) a.findViewById(item)).getChildAt(2)).getText().toString();
    }

    private static void confirm() {
        // Taps the dialog's positive button, then idles the main looper so the work the button
        // posted runs before assertions.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginKeepsTheSessionAndAnswers200_againInTheSameProcess() {
        // Logging in twice in one process checks that the second login also returns 200 and stores
        // the server's token.
        for (int i = 0; i < 2; i++) {
            // Clears the session so that each round starts logged out.
            LoginChecker.clearLoginInfo(context());
            ShadowToast.reset(); // the first login's toast must not count as the second's
            LoginActivity a = start(LoginActivity.class);
            fill(a, R.id.btn_login, R.id.mobile, MOBILE, R.id.password, PASSWORD);
            waitClosed(a, str(R.string.login_success));
            assertEquals(200, shadowOf(a).getResultCode());
            assertTrue(LoginChecker.isLoggedIn(context()));
            assertEquals(server.store().find("users", 1).str("token"), LoginChecker.getLoginToken(context()));
        }
    }

    @Test
    public void loginChecksInputAndPassword() {
        LoginActivity a = start(LoginActivity.class);
        // "1380013" has too few digits and "abc" fails the password rule. Both are refused locally
        // without a request, so their toasts are read at once.
        fill(a, R.id.btn_login, R.id.mobile, "1380013", R.id.password, PASSWORD);
        assertEquals(str(R.string.login_error_mobile), ShadowToast.getTextOfLatestToast());
        fill(a, R.id.btn_login, R.id.mobile, MOBILE, R.id.password, "abc");
        assertEquals(str(R.string.login_error_password), ShadowToast.getTextOfLatestToast());
        // Only the password is retyped; the mobile keeps MOBILE from the previous fill.
        fill(a, R.id.btn_login, R.id.password, "wrong123");
        waitToast("密码错误");
        fill(a, R.id.btn_login, R.id.password, PASSWORD); // an error reply lets the next tap through
        waitClosed(a, str(R.string.login_success));
    }

    @Test
    public void loginWithServerDownRestoresTheButton() {
        server.stop();
        LoginActivity a = start(LoginActivity.class);
        TextView button = a.findViewById(R.id.btn_login);
        fill(a, R.id.btn_login, R.id.mobile, MOBILE, R.id.password, PASSWORD);
        // Right after the tap the button shows the in-progress label; once the request fails it
        // goes back to the login label.
        assertEquals(str(R.string.login_in_progress), button.getText().toString());
        waitFor(() -> button.getText().toString().equals(str(R.string.login_button)));
        assertFalse(LoginChecker.isLoggedIn(context()));
    }

    @Test
    public void registerWithTheSmsCodeLogsInAndLoginAnswers200() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.register).performClick();
        // Register is started for a result, so its reply can be handed back to the login screen.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        String code = requestCode(a, R.id.mobile, R.id.get_code, NEW_MOBILE, "register");
        fill(a, R.id.btn_login, R.id.code, code, R.id.password, "newpass1");
        waitClosed(a, str(R.string.register_success));
        // 1003 is register's success code; handing it to login makes login finish with 200 as
        // well.
        assertEquals(1003, shadowOf(a).getResultCode());
        // The saved token belongs to the user stored with the new mobile, so registering also
        // logged the user in.
        assertEquals(NEW_MOBILE, server.store().user(LoginChecker.getLoginToken(context())).str("mobile"));
        assertEquals(4, LoginChecker.getLoginState(context())); // an ordinary member: not an organisation (1-3) nor a master (5)
        shadowOf(login).receiveResult(toRegister, 1003, shadowOf(a).getResultIntent());
        assertEquals(200, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRefusesAKnownMobileABadCodeFormatAndAWrongCode() {
        RegisterActivity a = start(RegisterActivity.class);
        // A known mobile is refused at the code request.
        fill(a, R.id.get_code, R.id.mobile, MOBILE);
        waitToast("该手机号已注册");
        String code = requestCode(a, R.id.mobile, R.id.get_code, NEW_MOBILE, "register");
        // "12" fails the code format check locally.
        fill(a, R.id.btn_login, R.id.code, "12", R.id.password, "newpass1");
        assertEquals(str(R.string.login_error_code), ShadowToast.getTextOfLatestToast());
        // The code sent always differs from the stored one: if the stored code is 000000, 111111
        // is sent.
        fill(a, R.id.btn_login, R.id.code, code.equals("000000") ? "111111" : "000000");
        waitToast("验证码错误");
        // A refused code creates no user and no session.
        assertNull(server.store().findBy("users", "mobile", NEW_MOBILE));
        assertFalse(LoginChecker.isLoggedIn(context()));
    }

    @Test
    public void resetPasswordWithTheSmsCode_newPasswordLogsInOldDoesNot() throws IOException {
        FindPasswordActivity a = start(FindPasswordActivity.class);
        String code = requestCode(a, R.id.find_password_mobile_input, R.id.find_password_button_get_mobile_code,
                MOBILE, "findpassword");
        fill(a, R.id.find_password_button_commit, R.id.find_password_mobile_code_input, code,
                R.id.find_password_password_input, "newpass1");
        waitClosed(a, str(R.string.find_password_success));
        // 905 is the reset screen's success code.
        assertEquals(905, shadowOf(a).getResultCode());
        // Login is asked directly: errno 0 with the new password, 10003 with the old one.
        assertEquals(0, post("/v1/passport/login", "mobile=" + MOBILE + "&password=newpass1").get("errno").getAsInt());
        assertEquals(10003, post("/v1/passport/login", "mobile=" + MOBILE + "&password=" + PASSWORD).get("errno").getAsInt());
    }

    @Test
    public void resetPasswordRefusesAnUnknownMobileAndAWrongCode() {
        FindPasswordActivity a = start(FindPasswordActivity.class);
        fill(a, R.id.find_password_button_get_mobile_code, R.id.find_password_mobile_input, NEW_MOBILE);
        waitToast("该手机号尚未注册");
        // No code was requested for MOBILE in this test, so 123456 is refused.
        fill(a, R.id.find_password_button_commit, R.id.find_password_mobile_input, MOBILE,
                R.id.find_password_mobile_code_input, "123456", R.id.find_password_password_input, "newpass1");
        waitToast("验证码错误");
        // After the refusal, the commit button shows its submit label again, and the stored
        // password is unchanged.
        assertEquals(str(R.string.find_password_submit),
                ((TextView) a.findViewById(R.id.find_password_button_commit)).getText().toString());
        assertEquals(PASSWORD, server.store().find("users", 1).str("password"));
    }

    @Test
    public void protectedScreenSendsALoggedOutUserToLogin() {
        // Saves a session whose expiry, in seconds, lies 60 s in the past, so the user counts as
        // logged out.
        LoginChecker.saveLogin(context(), "expired", MOBILE, 1, System.currentTimeMillis() / 1000 - 60);
        MyCollectionActivity a = start(MyCollectionActivity.class);
        assertTrue(a.isFinishing());
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // The protected screen finishes itself and starts login for a result with request code 99.
        assertEquals(99, next.requestCode);
    }

    @Test
    public void settingsShowAndClearTheCache() throws IOException {
        // 2048 bytes in the cache directory show as "2.0 KB".
        Files.write(new File(context().getCacheDir(), "img.bin").toPath(), new byte[2048]);
        // Clearing the cache also resets the splash_ads preference to "".
        PrefsUtils.putString(context(), "splash_ads", "{}");
        SettingActivity a = start(SettingActivity.class);
        assertEquals(View.GONE, a.findViewById(R.id.logout_wrapper).getVisibility()); // logged out: no account rows
        assertEquals("2.0 KB", right(a, R.id.item_view_clear_cache));
        a.findViewById(R.id.item_view_clear_cache).performClick();
        confirm();
        assertEquals("0 B", right(a, R.id.item_view_clear_cache));
        assertEquals(0, context().getCacheDir().list().length);
        assertEquals("", PrefsUtils.getString(context(), "splash_ads"));
    }

    @Test
    public void settingsShowTheNewVersionAndItsChanges() {
        SettingActivity a = start(SettingActivity.class);
        // The installed version shows as 1.0.0; tapping it asks the server for a newer release.
        assertEquals("1.0.0", right(a, R.id.item_view_app_version));
        a.findViewById(R.id.item_view_app_version).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.new_version_available), shadowOf(d).getTitle().toString());
        // The release's change notes appear as the dialog message, one change per line.
        assertEquals("新增赛鸽足环号搜索\n修复公棚列表加载慢的问题", shadowOf(d).getMessage().toString());
    }

    @Test
    public void settingsSayUpToDateWithoutANewReleaseOrWithoutTheServer() {
        SettingActivity a = start(SettingActivity.class);
        // With no release stored, and again with no server, the same update_error toast appears
        // and no dialog opens.
        server.store().all("releases").clear();
        a.findViewById(R.id.item_view_app_version).performClick();
        waitToast(str(R.string.update_error));
        // Resetting keeps the first toast from satisfying the second wait.
        ShadowToast.reset();
        server.stop();
        a.findViewById(R.id.item_view_app_version).performClick();
        waitToast(str(R.string.update_error));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void logoutClearsTheSessionHereAndAtTheServerAndAnswers1001() throws IOException {
        login();
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.linear_layout_logout).performClick();
        confirm();
        waitFor(a::isFinishing);
        // Logout finishes with 1001, clears the session locally and empties the user's token at
        // the server.
        assertEquals(1001, shadowOf(a).getResultCode());
        assertFalse(LoginChecker.isLoggedIn(context()));
        assertEquals("", server.store().find("users", 1).str("token"));
    }

    @Test
    public void logoutWithAStaleTokenShowsTheErrorAndKeepsTheSession() {
        // The server does not know the token "stale", but its expiry is an hour ahead, so the app
        // counts the user as logged in.
        LoginChecker.saveLogin(context(), "stale", MOBILE, 1, System.currentTimeMillis() / 1000 + 3600);
        SettingActivity a = start(SettingActivity.class);
        a.findViewById(R.id.linear_layout_logout).performClick();
        confirm();
        // The server refuses the logout, so the screen stays open and the local session is kept.
        waitToast("登录已失效，请重新登录");
        assertFalse(a.isFinishing());
        assertTrue(LoginChecker.isLoggedIn(context()));
    }

    @Test
    public void accountSettingsOpenThePasswordReset() throws IOException {
        login();
        SettingActivity a = start(SettingActivity.class);
        // The account row opens account settings, whose reset-password row opens the password
        // reset screen.
        a.findViewById(R.id.item_view_account).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class, next).setup().get();
        account.findViewById(R.id.item_view_reset_password).performClick();
        assertEquals(FindPasswordActivity.class.getName(), shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
