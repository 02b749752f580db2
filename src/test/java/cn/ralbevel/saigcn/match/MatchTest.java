/*
 * Tests the match list, its two kinds of detail page and the sign-up page against the test server,
 * and provides the static helpers that MatchScheduleTest imports. row lays a RecyclerView out at a
 * fixed size before taking a row's view, find walks a view tree, pick taps a drop-down item, and
 * bridge calls a page's _dsbridge entry with the callback stub "cb". Unlike MallTestCase.js,
 * bridge does not run the main looper afterwards. Tests open screens with Robolectric, follow the
 * intents those screens start, and read the server store to check the token, orders and pay
 * trades.
 */
package cn.ralbevel.saigcn.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailNormalActivity;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchSignActivity;
import cn.ralbevel.saigcn.app.appsaig.match.list.MatchActivity;
import cn.ralbevel.saigcn.app.appsaig.matchschedule.detail.MatchScheduleDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.matchschedule.list.MatchScheduleActivity;
import cn.ralbevel.saigcn.app.appsaig.me.matchorder.MatchOrderActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.DebounceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;

/** The match list with its filters, both detail pages, sign-up and the pages' bridge; the match and schedule lists' error paths. */
public class MatchTest extends AppTestCase {

    /**
     * Returns once the adapter holds more than one item; callers then read rows 0 and 1 directly.
     */
    private static MatchActivity openList() {
        MatchActivity a = Robolectric.buildActivity(MatchActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        return a;
    }

    /** Lays the list out and returns row i's view. */
    static View row(Activity a, int i) {
        return row((RecyclerView) a.findViewById(R.id.recycler_view), i);
    }

    /**
     * Measuring and laying out at 1080 by 4000 pixels makes the RecyclerView bind its rows, so a
     * holder exists for each row that fits in that height.
     */
    static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Every view of the given class under root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type, List<T> out) {
        // Visits root before its children, depth first, adding each match to out and returning
        // that same list, so callers pass a fresh ArrayList.
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) find(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    /** Picks item i of a drop-down list as the user's tap does. */
    static void pick(AdapterView<?> list, int i) {
        // lastClickTime is set to 0 before each tap, so an earlier pick's time is not carried into
        // this one; the item's position and id are both passed as i, with no view.
        DebounceUtils.lastClickTime = 0;
        list.performItemClick(null, i, i);
    }

    /**
     * View.NO_ID taps the whole row and any other id taps that child; the result is the next
     * activity the list started, or null if none.
     */
    private static Intent clickRow(MatchActivity a, int i, int id) {
        View v = row(a, i);
        (id == View.NO_ID ? v : v.findViewById(id)).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Calls a bridge method the way the page's dsBridge.call does. */
    static void bridge(DWebView web, String method, String argJson) {
        ((DWebView.JsEntry) shadowOf(web).getJavascriptInterface("_dsbridge"))
                .call(method, "{\"data\":" + argJson + ",\"_dscbstub\":\"cb\"}");
    }

    @Test
    public void listShowsMatchesAndYearFilterReloadsPageOne() {
        MatchActivity a = openList();
        // Row 0 is an online match with its sign-up block shown; row 1 hides the rl_sign block.
        View first = row(a, 0);
        assertEquals("2024金羽公棚秋季500公里决赛", text(first, R.id.match_title));
        assertEquals("金羽公棚", text(first, R.id.match_username));
        assertEquals("公棚赛", text(first, R.id.match_category));
        assertEquals("报名费：100元", text(first, R.id.match_entry_fee));
        assertEquals("每羽返现10元", text(first, R.id.sign_bonus));
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.rl_sign).getVisibility());

        View menu = a.findViewById(R.id.dropdown_menu);
        List<SingleListView> lists = find(menu, SingleListView.class, new ArrayList<>());
        // The first SingleListView is the year filter, whose 3 entries must load before a pick.
        // Picking entry 2 reloads the list to 2 items, and the menu then shows 2023年.
        waitFor(() -> lists.get(0).getAdapter().getCount() == 3);
        pick(lists.get(0), 2); // 年份: 2023年
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("2023金羽公棚秋季决赛", text(row(a, 0), R.id.match_title));
        assertTrue(find(menu, TextView.class, new ArrayList<>()).stream().anyMatch(t -> "2023年".contentEquals(t.getText())));
    }

    @Test
    public void failedListsShowNoMoreFooter() {
        // With the server stopped, each list ends up with just one item, its footer, whose end
        // view is shown; the two lists use different view ids for it.
        server.stop();
        for (Class<? extends Activity> list : List.of(MatchActivity.class, MatchScheduleActivity.class)) {
            Activity a = Robolectric.buildActivity(list).setup().get();
            RecyclerView rv = a.findViewById(R.id.recycler_view);
            waitFor(() -> rv.getAdapter().getItemCount() == 1);
            View footer = row(a, 0);
            assertEquals(View.VISIBLE, footer.findViewById(list == MatchActivity.class ? R.id.no_more_view : R.id.layout_end)
                    .getVisibility());
        }
    }

    @Test
    public void onlineMatchOpensWebDetailWhoseBridgeWorks() throws Exception {
        // Row 0 opens the web detail for match 1, whose page URL carries id=1.
        Intent open = clickRow(openList(), 0, View.NO_ID);
        assertEquals(MatchDetailActivity.class.getName(), open.getComponent().getClassName());
        MatchDetailActivity d = Robolectric.buildActivity(MatchDetailActivity.class, open).setup().get();
        DWebView web = d.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/web/sg_matchDetail.html?id=1", shadowOf(web).getLastLoadedUrl());

        bridge(web, "nativeGetLoginToken", "\"true\""); // logged out: the login page instead of a token
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        login();
        // After login the same call answers through cb with the token the server store holds for
        // MOBILE.
        bridge(web, "nativeGetLoginToken", "\"false\"");
        String token = server.store().findBy("users", "mobile", MOBILE).str("token");
        assertEquals("window[\"cb\"](\"" + token + "\",true)", shadowOf(web).getLastEvaluatedJavascript());
        // The remaining bridge calls each start one screen or finish: sign-up with paramMatchId 1
        // as an int, the match orders, a dialer on tel:13900139000, and nativeGoLastPage finishing
        // the detail.
        bridge(web, "nativeGoMatchSignPage", "\"1\"");
        assertEquals(1, shadowOf(d).getNextStartedActivity().getIntExtra("paramMatchId", 0));
        bridge(web, "nativeGoMatchOrderPage", "\"\"");
        assertEquals(MatchOrderActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        bridge(web, "nativePhoneCall", "\"13900139000\"");
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:13900139000", dial.getAction() + " " + dial.getData());
        bridge(web, "nativeGoLastPage", "\"\"");
        assertTrue(d.isFinishing());
    }

    @Test
    public void shareReportsFailureWithoutWeChatAndNothingForAnUnknownMatch() {
        // Match 1 exists and match 99 does not; toasts are reset on each pass so the assertion
        // sees only this pass's toast.
        for (int id : new int[] {1, 99}) {
            ShadowToast.reset();
            Intent open = new Intent(context(), MatchDetailActivity.class).putExtra("id", id);
            MatchDetailActivity d = Robolectric.buildActivity(MatchDetailActivity.class, open).setup().get();
            settle(300);
            List<TextView> bar = find(d.findViewById(R.id.title_bar), TextView.class, new ArrayList<>());
            // Taps the title bar's 分享 text, waits for the share_dialog fragment and taps the first
            // grid item. Match 1 toasts 分享失败：未安装微信, while match 99 shows no toast at all.
            bar.stream().filter(t -> "分享".contentEquals(t.getText())).findFirst().get().performClick();
            waitFor(() -> d.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
            View sheet = d.getSupportFragmentManager().findFragmentByTag("share_dialog").getView();
            RecyclerView grid = sheet.findViewById(R.id.rv_share_grid);
            row(grid, 0).performClick(); // 微信好友
            assertEquals(id == 1 ? "分享失败：未安装微信" : null, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void normalMatchShowsNativeDetail() {
        // Row 1 is a normal match and opens the native detail, whose title, organiser and date are
        // text views and whose description is loaded as HTML data.
        Intent open = clickRow(openList(), 1, View.NO_ID);
        MatchDetailNormalActivity d = Robolectric.buildActivity(MatchDetailNormalActivity.class, open).setup().get();
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.text_title).length() > 0);
        assertEquals("蓝天俱乐部春季300公里赛", text(d.getWindow().getDecorView(), R.id.text_title));
        assertEquals("蓝天俱乐部", text(d.getWindow().getDecorView(), R.id.text_name));
        assertEquals("2024-03-01 09:00", text(d.getWindow().getDecorView(), R.id.text_date));
        assertTrue(shadowOf((android.webkit.WebView) d.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data
                .contains("俱乐部会员春季赛"));
    }

    @Test
    public void unknownDetailsShowNothing() {
        Intent normal = new Intent(context(), MatchDetailNormalActivity.class).putExtra("id", 99);
        Intent schedule = new Intent(context(), MatchScheduleDetailActivity.class).putExtra("param_schedule_id", 99);
        Activity n = Robolectric.buildActivity(MatchDetailNormalActivity.class, normal).setup().get();
        Activity p = Robolectric.buildActivity(MatchScheduleDetailActivity.class, schedule).setup().get();
        settle(300);
        // Both ids are 99, which the server does not know, so the two titles joined must be empty.
        assertEquals("", text(n.getWindow().getDecorView(), R.id.text_title) + text(p.getWindow().getDecorView(), R.id.tv_title));
    }

    @Test
    public void signButtonNeedsLoginThenOpensSignPage() throws Exception {
        MatchActivity a = openList();
        // Logged out, the sign button starts the login page; after login the same tap starts the
        // sign page for match 1.
        assertEquals(LoginActivity.class.getName(), clickRow(a, 0, R.id.sign_btn).getComponent().getClassName());
        login();
        Intent open = clickRow(a, 0, R.id.sign_btn);
        MatchSignActivity s = Robolectric.buildActivity(MatchSignActivity.class, open).setup().get();
        assertEquals("file:///android_asset/web/sg_matchSign.html?id=1",
                shadowOf((DWebView) s.findViewById(R.id.web_view)).getLastLoadedUrl());
        // user pages put the id as a long
        open = new Intent(context(), MatchSignActivity.class).putExtra("paramMatchId", 4L);
        // A long paramMatchId still reaches the page URL, as id=4, so the page takes the id as
        // either an int or a long.
        s = Robolectric.buildActivity(MatchSignActivity.class, open).setup().get();
        assertEquals("file:///android_asset/web/sg_matchSign.html?id=4",
                shadowOf((DWebView) s.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void signPagePaysTheOrderItCreated() throws Exception {
        login();
        String token = server.store().findBy("users", "mobile", MOBILE).str("token");
        // what the page's form does: an unpaid order of 2 birds at 100
        long orderId = post("/v1/match/sign", "token=" + token + "&id=1&name=张三&mobile=13800138000&count=2")
                .getAsJsonObject("data").get("order_id").getAsLong();
        // The order is posted directly, as the page's form would post it, and the sign page is
        // then opened on match 1 to pay it.
        Intent open = new Intent(context(), MatchSignActivity.class).putExtra("paramMatchId", 1);
        MatchSignActivity s = Robolectric.buildActivity(MatchSignActivity.class, open).setup().get();
        // Both pay calls send the same JSON, with pay_for 12 and amount 20000 for this order, so
        // each creates a trade; the count below finds 2 unpaid ones.
        String pay = "{\"amount\":20000,\"order_id\":" + orderId + ",\"pay_for\":12,\"annual_fee_id\":0}";
        bridge(s.findViewById(R.id.web_view), "nativeAliPay", pay);
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())); // no wallet app here
        bridge(s.findViewById(R.id.web_view), "nativeWeixinPay", pay);
        waitFor(() -> "微信支付发起失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.store().count("pay_trades", t -> t.num("order_id") == orderId && t.num("pay_for") == 12
                && t.num("amount") == 20000 && t.str("status").equals("unpaid")));
        // After both failed wallet starts the match order reads status 1.
        assertEquals(1, server.store().find("match_orders", orderId).num("status"));
    }
}
