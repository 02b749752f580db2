/*
 * Tests the mall order list reached from the mall manage screen: a ViewPager of five status tabs,
 * whose current page holds a RecyclerView of order rows. Helpers find the list on screen, read its
 * rows as "order number status" strings and locate a row's button by the end of its order number.
 * act taps such a button, checks the confirm dialog's message and accepts it. Tests then compare
 * what the list shows with the server store's mall_orders rows, which they also read and change
 * directly.
 */
package cn.ralbevel.saigcn.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appmall.me.MallManageActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderCommentGoodsActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderDetailActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderPageActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderPaymentActivity;
import cn.ralbevel.saigcn.server.Rec;

import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** My mall orders in five status tabs; pay, cancel, confirm receipt, comment, delete, open the detail. */
@Config(qualifiers = "w360dp-h2000dp") // a tall screen shows every seeded order
public class MallOrdersTest extends MallTestCase {
    /**
     * Set by openPage; every helper below reads the list through it, so openPage or openOrders
     * must run first.
     */
    private MallOrderPageActivity page;

    private void openOrders() throws IOException {
        login();
        openPage();
    }

    /**
     * Opens the order page with the very intent the manage screen starts when its order item is
     * tapped, so the page gets the extras the app gives it.
     */
    private void openPage() {
        MallManageActivity manage = open(MallManageActivity.class, new Intent());
        manage.findViewById(R.id.mOrderManageItem).performClick();
        page = open(MallOrderPageActivity.class, next(manage));
    }

    /** The list of the tab on screen. */
    private RecyclerView list() {
        // The pager keeps neighbouring pages as children too; the current one is the child whose
        // left edge equals the pager's scroll offset, and no match is an AssertionError.
        ViewPager pager = page.findViewById(R.id.mallViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView rv = pager.getChildAt(i).findViewById(R.id.recycler_view);
            if (rv != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) return rv;
        }
        throw new AssertionError("no list");
    }

    /** The order rows on screen: "order_sn status". */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView sn = rv.getChildAt(i).findViewById(R.id.text_order_id);
            // Rows without a text_order_id view, such as a footer, are left out, so the list's
            // size counts orders only.
            if (sn != null) shown.add(sn.getText() + " " + ((TextView) rv.getChildAt(i).findViewById(R.id.text_order_status)).getText());
        }
        return shown;
    }

    private View button(String sn, int id) {
        RecyclerView rv = list();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView text = rv.getChildAt(i).findViewById(R.id.text_order_id);
            // Matching by suffix lets "01" pick the row of 20240301000001; the first row whose
            // number ends so wins.
            if (text != null && text.getText().toString().endsWith(sn)) return rv.getChildAt(i).findViewById(id);
        }
        throw new AssertionError("no order " + sn);
    }

    /** Taps the button of an order, checks its dialog's message and confirms it. */
    private void act(String sn, int button, int message) {
        button(sn, button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the confirmed action's work posted there runs before the caller
        // waits on the result.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tabsListTheOrdersByStatus() throws IOException {
        openOrders();
        TabLayout tabs = page.findViewById(R.id.mallOrderTabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("待收货", tabs.getTabAt(3).getText().toString());
        // The first tab lists all five seeded orders, newest order number first, each with its
        // status text.
        waitFor(() -> shown().size() == 5);
        assertEquals(List.of("订单编号：20240305000005 已取消", "订单编号：20240304000004 待评价", "订单编号：20240303000003 待收货",
                "订单编号：20240302000002 待发货", "订单编号：20240301000001 待付款"), shown());

        ((ViewPager) page.findViewById(R.id.mallViewPager)).setCurrentItem(1, false);
        // After a switch to tab 1 without animation, only the 待付款 order remains; its row shows pay
        // and hides delete.
        waitFor(() -> shown().equals(List.of("订单编号：20240301000001 待付款")));
        assertEquals(View.VISIBLE, button("01", R.id.btn_pay).getVisibility());
        assertEquals(View.GONE, button("01", R.id.btn_delete).getVisibility());
    }

    @Test
    public void eachActionShowsItsOwnDialogAndToastAndTheRowGoes() throws IOException {
        openOrders();
        waitFor(() -> shown().size() == 5);

        // Each action is confirmed through its own dialog message; the row then leaves the list,
        // the action's success toast shows, and the server row changes: order 3 to 401, order 1 to
        // 102, and order 5 is deleted.
        act("03", R.id.btn_confirm, R.string.mall_order_receive_confirm);
        waitFor(() -> shown().size() == 4);
        assertEquals(context().getString(R.string.operate_success), ShadowToast.getTextOfLatestToast());
        assertEquals(401, server.store().find("mall_orders", 3).num("status"));

        act("01", R.id.btn_cancel, R.string.mall_order_cancel_confirm);
        waitFor(() -> shown().size() == 3);
        assertEquals(context().getString(R.string.mall_order_cancel_success), ShadowToast.getTextOfLatestToast());
        assertEquals(102, server.store().find("mall_orders", 1).num("status"));

        act("05", R.id.btn_delete, R.string.mall_order_delete_confirm);
        waitFor(() -> shown().size() == 2);
        assertEquals(context().getString(R.string.mall_order_delete_success), ShadowToast.getTextOfLatestToast());
        assertNull(server.store().find("mall_orders", 5));
    }

    @Test
    public void aRefusedActionShowsTheServersMessageAndKeepsTheRow() throws IOException {
        openOrders();
        waitFor(() -> shown().size() == 5);
        // Changing the server row after the list loaded leaves the client showing the old status,
        // so the cancel is still sent; the server refuses with 该订单不能取消 as the toast and all five
        // rows stay.
        server.store().find("mall_orders", 1).put("status", 201); // paid meanwhile
        act("01", R.id.btn_cancel, R.string.mall_order_cancel_confirm);
        waitFor(() -> "该订单不能取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, shown().size());
    }

    @Test
    public void payCommentAndTheRowOpenTheirPages() throws IOException {
        openOrders();
        waitFor(() -> shown().size() == 5);
        button("01", R.id.btn_pay).performClick();
        // Pay starts payment for result 20001 with the order id as a long, while comment starts
        // its page plainly with id 4.
        assertEquals(1L, startedForResult(page, MallOrderPaymentActivity.class, 20001).getLongExtra("id", 0));

        button("04", R.id.btn_comment).performClick();
        Intent comment = next(page);
        assertEquals(MallOrderCommentGoodsActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(4L, comment.getLongExtra("id", 0));

        ((View) button("02", R.id.btn_pay).getParent().getParent()).performClick();
        // Tapping the row view two parents above its pay button opens the detail with that order's
        // id, 2.
        Intent detail = next(page);
        assertEquals(MallOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2L, detail.getLongExtra("id", 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws IOException {
        // Adds 15 orders with one goods row each; with the 5 seeded ones that makes 20.
        for (int i = 0; i < 15; i++) {
            Rec o = server.store().add("mall_orders", new Rec().with("user_id", 1).with("order_sn", "X" + i).with("status", 201).with("actual_price", 10.0));
            server.store().add("order_goods", new Rec().with("order_id", o.id()).with("goods_id", 1).with("price", 10.0).with("amount", 1));
        }
        openOrders();
        // The first load gives 16 items, 15 orders plus the footer; scrolling past the end fetches
        // the rest, 20 orders plus the footer, so 21.
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getItemCount() == 16);
        list().scrollBy(0, 20000);
        waitFor(() -> list().getAdapter().getItemCount() == 21); // 20 orders and the footer
    }

    @Test
    public void aFailedListStopsTheSpinnerWithNoRows() throws IOException {
        login();
        // Stopping the server after login makes the list request fail; the spinner must stop and
        // the adapter holds no item at all.
        server.stop();
        openPage();
        waitFor(() -> list().getAdapter() != null && !((SwipeRefreshLayout) list().getParent()).isRefreshing());
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
