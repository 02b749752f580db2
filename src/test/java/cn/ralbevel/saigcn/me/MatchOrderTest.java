package cn.ralbevel.saigcn.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.matchorder.MatchOrderActivity;
import cn.ralbevel.saigcn.app.appsaig.me.matchorder.MatchOrderPigeonActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** My match orders by status, confirming one, its pigeons, its member or unit and its contact. */
public class MatchOrderTest extends MeCase {

    /**
     * Built by the first `tab` call, or directly by the failure test; the later assertions read
     * the intents it started.
     */
    private MatchOrderActivity activity;

    /** Opens my orders (as the Me tab does) on tab i and waits for its rows. */
    private RecyclerView tab(int i) {
        // Built only once, so tab(0) followed by tab(2) looks at two pages of the same screen.
        if (activity == null) activity = Robolectric.buildActivity(MatchOrderActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.activity_order_viewpager);
        pager.setCurrentItem(i);
        RecyclerView rv = ((TabPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static String line(RecyclerView rv, int i) {
        View v = row(rv, i);
        // The amount and actual amount are joined with no space, giving for example "单位:金羽公棚 待确认
        // 2(正常2羽)".
        return text(v, R.id.item_match_order_name_text) + " " + text(v, R.id.item_match_order_status_text) + " "
                + text(v, R.id.item_match_order_amount_text) + text(v, R.id.item_match_order_actual_amount_text);
    }

    private static View button(RecyclerView rv, int i, int id) {
        return row(rv, i).findViewById(id);
    }

    @Test
    public void ordersByStatusFromBothSides() throws Exception {
        login();
        RecyclerView all = tab(0);
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals("单位:金羽公棚 待确认 2(正常2羽)", line(all, 0));
        assertEquals("北京市 北京市 朝阳区", text(row(all, 0), R.id.item_match_order_region_text));
        assertEquals(View.GONE, button(all, 0, R.id.item_match_order_button_layout).getVisibility());
        assertEquals("鸽友:老张赛鸽 待确认 1(正常1羽)", line(all, 1)); // my unit's match: I confirm it
        assertEquals(View.VISIBLE, button(all, 1, R.id.item_match_order_confirm_button).getVisibility());
        // The done tab lists only the finished order seen from my side.
        RecyclerView done = tab(2);
        assertEquals(2, done.getAdapter().getItemCount());
        assertEquals("单位:金羽公棚 已完成 1(正常1羽)", line(done, 0));
    }

    @Test
    public void anOrderFromTheSignUpPageIsListed() throws Exception {
        login();
        // Posts what the sign-up page sends: five pigeons for match 1.
        post("/v1/match/sign", "token=" + token() + "&id=1&name=王翔&mobile=13800138000&count=5");
        RecyclerView going = tab(1);
        assertEquals("单位:金羽公棚 待支付 5(正常5羽)", line(going, 0));
        assertEquals("北京市", text(row(going, 0), R.id.item_match_order_region_text).trim()); // my province
    }

    @Test
    public void failedOrdersStopTheSpinnerWithNoRows() {
        server.stop();
        activity = Robolectric.buildActivity(MatchOrderActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.activity_order_viewpager);
        assertStoppedWithNoRows(((TabPagerAdapter) pager.getAdapter()).getItem(0).getView());
    }

    private static AlertDialog confirm(RecyclerView rv, int i) {
        button(rv, i, R.id.item_match_order_confirm_button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must name the one normal pigeon of order 3. The dialog is returned so the
        // caller decides which button to press.
        assertTrue(shadowOf(d).getMessage().toString().contains("共有 1 羽鸽子正常"));
        return d;
    }

    @Test
    public void confirmButtonConfirmsTheOrder() throws Exception {
        login();
        RecyclerView all = tab(0);
        confirm(all, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> line(all, 1).equals("鸽友:老张赛鸽 已完成 1(正常1羽)"));
        // Confirming sets order 3 to status 2, and the row switches to done with its buttons
        // hidden.
        assertEquals(2, server.store().find("match_orders", 3).num("status"));
        assertEquals(View.GONE, button(all, 1, R.id.item_match_order_button_layout).getVisibility());
    }

    @Test
    public void aFailedConfirmLetsTheUserTryAgain() throws Exception {
        login();
        RecyclerView all = tab(0);
        AlertDialog d = confirm(all, 1);
        server.store().find("match_orders", 3).put("status", 2); // handled meanwhile: errno 10005
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refused confirm needs time to come back before the dialog is looked at again.
        settle(300);
        // Clearing the recorded dialogs makes `confirm` see a new dialog, proving the button still
        // opens one after the failure.
        ShadowAlertDialog.reset();
        assertTrue(confirm(all, 1).isShowing());
    }

    @Test
    public void orderOpensItsPigeonsTheMemberOrUnitAndDials() throws Exception {
        login();
        RecyclerView all = tab(0);
        row(all, 0).performClick();
        Intent pigeons = shadowOf(activity).getNextStartedActivity();
        // The row click passes the order id 1 as a long extra.
        assertEquals(1L, pigeons.getLongExtra("id", 0));
        MatchOrderPigeonActivity p = Robolectric.buildActivity(MatchOrderPigeonActivity.class, pigeons).setup().get();
        assertEquals("file:///android_asset/web/sg_matchOrderPigeon.html?id=1", loadedUrl(p, R.id.web_view));
        // Posts what the pigeon page asks for, and the reply lists the order's pigeons in order:
        // 闪电, then 雨燕.
        JsonObject page = post("/v1/match/order/pigeons", "token=" + token() + "&id=1").getAsJsonObject("data");
        assertEquals("闪电 雨燕", page.getAsJsonArray("pigeons").get(0).getAsJsonObject().get("name").getAsString() + " "
                + page.getAsJsonArray("pigeons").get(1).getAsJsonObject().get("name").getAsString());

        button(all, 0, R.id.item_match_order_name_text).performClick();
        Intent unit = shadowOf(activity).getNextStartedActivity();
        // The name on my own order opens the unit's page (user 2), and the name on my unit's order
        // opens the member's page (user 3).
        assertEquals(UserIndexActivity.class.getName() + " 2", unit.getComponent().getClassName() + " " + unit.getIntExtra("user_id", 0));
        button(all, 1, R.id.item_match_order_name_text).performClick();
        assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra("user_id", 0));
        button(all, 1, R.id.item_match_order_cancel_button).performClick(); // 联系鸽友
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // The contact button dials the member's mobile instead of placing the call.
        assertEquals(Intent.ACTION_DIAL + " tel:13700137000", dial.getAction() + " " + dial.getData());
    }
}
