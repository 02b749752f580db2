/*
 * Tests the balance screen, its records, recharge, withdraw and the pay-password pages against the
 * test server. Native screens are started by clicks. `open` checks the class and request code the
 * click asked for, then builds that screen itself. The web-page screens are exercised by posting
 * the same requests the page would and by calling the page's bridge methods. Results are passed
 * back by hand with `receiveResult`, which is what makes the balance screen reload.
 */
package cn.ralbevel.saigcn.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceManageActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceRechargeActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceWithdrawActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.PayPassChangeActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.PayPassResetActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.PayPassSetActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.PaySecurityActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;
import cn.ralbevel.saigcn.server.Rec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import wendu.dsbridge.DWebView;

/** My balance, its records, recharge, withdraw and the pay password. */
public class BalanceTest extends MeCase {

    private static BalanceManageActivity openBalance() {
        BalanceManageActivity a = Robolectric.buildActivity(BalanceManageActivity.class).setup().get();
        // The screen is ready once the available balance has text, meaning the balance reply has
        // been shown.
        waitFor(() -> text(a, R.id.tv_account_balance).length() > 0);
        return a;
    }

    /** Clicks the view and starts, on the screen given, the activity it asked for with that request code. */
    private static <T extends Activity> T open(Activity from, int viewId, Class<T> type, int requestCode) {
        from.findViewById(viewId).performClick();
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        // Class and request code are compared as one string, so a mismatch reports both. For
        // example, the withdraw button must ask for BalanceWithdrawActivity with 18004.
        assertEquals(type.getName() + " " + requestCode, next.intent.getComponent().getClassName() + " " + next.requestCode);
        // The screen is built from the clicked screen's own intent, so any extras it set pass
        // through.
        return Robolectric.buildActivity(type, next.intent).setup().get();
    }

    private static String balance(Activity a) {
        // Joins the available and frozen texts with a space. When neither has loaded, the result
        // is " ", which is what the logged-out test expects.
        return text(a, R.id.tv_account_balance) + " " + text(a, R.id.tv_frozen_balance);
    }

    @Test
    public void balanceShowsAvailableAndFrozen() throws Exception {
        login();
        BalanceManageActivity a = openBalance();
        // The seeded user has 1280.50 available and 200.00 frozen.
        assertEquals("1280.50 (冻结: 200.00)", balance(a));
        a.findViewById(R.id.item_balance_detail).performClick();
        assertEquals(BalanceDetailActivity.class.getName(), next(a));
    }

    @Test
    public void loggedOutBalanceShowsNothingAndPaySecurityWaitsForIt() {
        BalanceManageActivity a = Robolectric.buildActivity(BalanceManageActivity.class).setup().get();
        settle(300); // errno 20001
        assertEquals(" ", balance(a));
        a.findViewById(R.id.item_pay_security).performClick();
        // Without a loaded balance, the pay-security row starts nothing.
        assertNull(next(a));
    }

    private static RecyclerView tab(BalanceDetailActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.vp_container);
        // Switches the pager, takes that page's fragment view from the adapter and waits for at
        // least one item.
        pager.setCurrentItem(i);
        RecyclerView rv = ((TabPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    @Test
    public void recordsByTypeArePagedByMinid() throws Exception {
        login();
        for (int i = 0; i < 16; i++) {
            // Sixteen recharges for user 1 with amounts 10 to 25, added on top of the user's
            // seeded records.
            server.store().add("balance_records", new Rec().with("user_id", 1).with("type", 1).with("type_name", "充值")
                    .with("pay_method_name", "微信").with("is_plus", 1).with("amount", 10 + i).with("create_date", "2024-06-0" + i % 9));
        }
        BalanceDetailActivity a = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
        RecyclerView all = tab(a, 0);
        assertEquals(16, all.getAdapter().getItemCount()); // 15 and the footer
        // The top row is the last one added (i = 15, so 10 + 15 = 25). Rows come newest first, not
        // by create_date, since i = 8 has the later date 2024-06-08.
        assertEquals("充值 + 25", text(row(all, 0), R.id.adapter_balance_row_type) + " " + text(row(all, 0), R.id.adapter_balance_row_amount));
        // A height of 800 lets the recycler scroll to its end, which asks for the next page below
        // the smallest id shown.
        layOut(all, 800);
        all.scrollBy(0, 100_000);
        waitFor(() -> all.getAdapter().getItemCount() == 21); // my 20 records
        // Row 16 is the first seeded record after the sixteen added ones.
        assertEquals("冻结", text(row(all, 16), R.id.adapter_balance_row_type));

        RecyclerView spend = tab(a, 3);
        // The spend tab holds one record plus the footer. The footer shows loadmore_end because
        // nothing more came.
        assertEquals(2, spend.getAdapter().getItemCount());
        assertEquals("余额 - 2024-04-10 09:30 - 100", text(row(spend, 0), R.id.adapter_balance_row_pay) + " "
                + text(row(spend, 0), R.id.adapter_balance_row_amount));
        assertEquals(View.VISIBLE, row(spend, 1).findViewById(R.id.loadmore_end).getVisibility());
    }

    @Test
    public void failedRecordsStopTheSpinnerWithNoRows() {
        // The server is stopped before the screen starts, so the first tab's request fails.
        server.stop();
        BalanceDetailActivity a = Robolectric.buildActivity(BalanceDetailActivity.class).setup().get();
        View page = ((TabPagerAdapter) ((ViewPager) a.findViewById(R.id.vp_container)).getAdapter()).getItem(0).getView();
        assertStoppedWithNoRows(page);
    }

    @Test
    public void rechargePageCreatesAnOrderThatStaysUnpaid() throws Exception {
        login();
        BalanceRechargeActivity r = open(openBalance(), R.id.btn_charge, BalanceRechargeActivity.class, 18001);
        DWebView web = r.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/web/sg_balanceRecharge.html", shadowOf(web).getLastLoadedUrl());
        // what the page does: an unpaid recharge order of 50 yuan, then the bridge's pay call (in fen)
        assertEquals(10001, post("/v1/balance/recharge", "token=" + token() + "&amount=0").get("errno").getAsInt());
        long id = post("/v1/balance/recharge", "token=" + token() + "&amount=50").getAsJsonObject("data").get("order_id").getAsLong();
        // The bridge's amount is in fen, so 500 does not match a 50 yuan order (5000 fen) and is
        // refused.
        bridge(web, "nativeAliPay", "{\"amount\":500,\"order_id\":" + id + ",\"pay_for\":11,\"annual_fee_id\":0}");
        waitToast("支付金额与订单不符");
        String pay = "{\"amount\":5000,\"order_id\":" + id + ",\"pay_for\":11,\"annual_fee_id\":0}";
        bridge(web, "nativeAliPay", pay);
        waitToast("支付失败"); // no wallet app here
        bridge(web, "nativeWeixinPay", pay);
        // Only the two calls with the matching 5000 fen each record a pay trade for this order,
        // with pay_for 11; the refused call adds none.
        waitFor(() -> server.store().count("pay_trades", t -> t.num("order_id") == id && t.num("pay_for") == 11) == 2);
        // The recharge stays at status 0 because neither payment completed.
        assertEquals(0, server.store().find("balance_recharges", id).num("status"));
        assertFalse(r.isFinishing()); // unpaid: no 19003
    }

    @Test
    public void withdrawFreezesTheAmountAndTheBalanceReloads() throws Exception {
        login();
        BalanceManageActivity a = openBalance();
        BalanceWithdrawActivity w = open(a, R.id.btn_withdraw, BalanceWithdrawActivity.class, 18004);
        assertEquals("file:///android_asset/web/sg_balanceWithdraw.html", loadedUrl(w, R.id.web_view));
        String form = "token=" + token() + "&account=a@b.cn&amount=";
        assertEquals(10006, post("/v1/balance/withdraw", form + "100&paypass=123456").get("errno").getAsInt()); // no pay password yet
        post("/v1/paypass/set", "token=" + token() + "&paypass=123456");
        // With a pay password set, a wrong one gives 10003 and 2000, more than the 1280.50
        // available, gives 10007.
        assertEquals(10003, post("/v1/balance/withdraw", form + "100&paypass=654321").get("errno").getAsInt());
        assertEquals(10007, post("/v1/balance/withdraw", form + "2000&paypass=123456").get("errno").getAsInt());
        assertEquals(0, post("/v1/balance/withdraw", form + "100.5&paypass=123456").get("errno").getAsInt()); // with its cents

        // The page's back call with "balanceWithdraw" makes the screen finish with 19005.
        bridge(w.findViewById(R.id.web_view), "nativeGoLastPage", "\"balanceWithdraw\"");
        assertEquals(19005, shadowOf(w).getResultCode());
        shadowOf(a).receiveResult(shadowOf(a).peekNextStartedActivity(), 19005, null);
        // After the reload, 1280.50 − 100.50 = 1180.00 is available and 200.00 + 100.50 = 300.50
        // is frozen.
        waitFor(() -> balance(a).equals("1180.00 (冻结: 300.50)"));
    }

    @Test
    public void payPasswordSetThenChangeAndResetAreOffered() throws Exception {
        login();
        BalanceManageActivity a = openBalance();
        PaySecurityActivity s = open(a, R.id.item_pay_security, PaySecurityActivity.class, 18002);
        // With no pay password yet, the change button is hidden and only the set button is
        // offered.
        assertEquals(View.GONE, s.findViewById(R.id.btn_change_security_password).getVisibility());
        PayPassSetActivity set = open(s, R.id.btn_security_password, PayPassSetActivity.class, 21001);
        DWebView web = set.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/web/sg_payPassSet.html", shadowOf(web).getLastLoadedUrl());
        // "12ab" is refused with 10001.
        assertEquals(10001, post("/v1/paypass/set", "token=" + token() + "&paypass=12ab").get("errno").getAsInt());
        post("/v1/paypass/set", "token=" + token() + "&paypass=123456"); // what the page does
        bridge(web, "nativeGoLastPage", "\"setPayPass\"");
        // The set page's back call with "setPayPass" finishes it with 22001.
        assertEquals(22001, shadowOf(set).getResultCode());

        shadowOf(s).receiveResult(shadowOf(s).peekNextStartedActivity(), 22001, null);
        // Once 22001 reaches the security screen, the set button hides and change and reset become
        // reachable.
        assertEquals(View.GONE, s.findViewById(R.id.btn_security_password).getVisibility());
        assertEquals("file:///android_asset/web/sg_payPassChange.html",
                loadedUrl(open(s, R.id.btn_change_security_password, PayPassChangeActivity.class, -1), R.id.web_view));
        assertEquals("file:///android_asset/web/sg_payPassReset.html",
                loadedUrl(open(s, R.id.btn_reset_security_password, PayPassResetActivity.class, -1), R.id.web_view));
        ((ViewGroup) s.findViewById(R.id.titlebar)).getChildAt(0).performClick(); // back: the balance reloads
        // Leaving the security screen reports 20001 to the balance screen.
        assertEquals(20001, shadowOf(s).getResultCode());
    }

    @Test
    public void payPasswordChangeNeedsTheOldOneAndResetTheSmsCode() throws Exception {
        login();
        String t = "token=" + token();
        post("/v1/paypass/set", t + "&paypass=123456");
        // A wrong old password is refused with 10003; the right one allows the change to 222222.
        assertEquals(10003, post("/v1/paypass/change", t + "&old_paypass=000000&paypass=222222").get("errno").getAsInt());
        assertEquals(0, post("/v1/paypass/change", t + "&old_paypass=123456&paypass=222222").get("errno").getAsInt());
        post("/v1/passport/mobilecode", "action=paypass&mobile=" + MOBILE);
        // The SMS code is read from the store, since the server only records it.
        String code = server.store().findBy("mobilecodes", "action", "paypass").str("code");
        String reset = t + "&mobile=" + MOBILE + "&paypass=333333&mobilecode=";
        assertEquals(10005, post("/v1/paypass/reset", reset + "x").get("errno").getAsInt());
        assertEquals(0, post("/v1/paypass/reset", reset + code).get("errno").getAsInt());
        // After a reset with the right code, the store holds the new password 333333.
        assertEquals("333333", server.store().findBy("paypasses", "user_id", 1).str("paypass"));
    }
}
