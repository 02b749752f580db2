/*
 * Drives the buyer's order-management screen against the test server's store. Each test opens one
 * status tab through `tab`, which also sets `orders`, the activity whose started intents every
 * check reads. `shown` flattens a row into its visible texts, so one assertion covers the status,
 * the labels and which buttons appear. `confirm` runs the receipt flow of tapping the secondary
 * button and then the dialog's positive button. Both receipt tests then watch `orders` for the
 * detail screen and check the store for the changed order.
 */
package cn.ralbevel.saigcn.auction.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionBuyerOrderDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionOrderCommentActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionOrderPaymentActivity;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My orders by status; pay, confirm receipt (twice in one tab), comment, the shop and the detail from a row. */
public class BuyerOrdersTest extends BuyerTestCase {
    /**
     * Builds a pipe-joined string of the row's visible texts, in the fixed order of `ids`.
     */
    private static String shown(View row) {
        StringBuilder s = new StringBuilder();
        int[] ids = {R.id.seller_name, R.id.order_status, R.id.goods_name, R.id.amount_label, R.id.price, R.id.amount_text,
                R.id.deadline_label, R.id.deadline_text, R.id.button_primary, R.id.button_secondary, R.id.button_tertiary};
        // Hidden views add nothing, so a status without a given button leaves no entry for it. For
        // example, the 待发货 row ends right after its payment time, with no button text.
        for (int id : ids) if (row.findViewById(id).isShown()) s.append(text(row, id)).append('|');
        return s.toString();
    }

    /**
     * The dialog's message is asserted before the positive button is pressed. Any other dialog
     * therefore fails the test here instead of being accepted.
     */
    private void confirm(RecyclerView list, int pos) {
        row(list, pos).findViewById(R.id.button_secondary).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认已经收到拍品了吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void everyOrderShowsItsStatusAndActions() throws IOException {
        // Six rows are expected; `rows` waits for seven items, because the list also holds a
        // footer.
        RecyclerView all = tab(0, 6);
        assertEquals("卖家：金羽公棚拍卖行|待付款|詹森系 雨点雄 2022年|应付金额: |1200|付款截止: |2024-06-13 10:00|去付款|", shown(row(all, 0)));
        assertEquals("卖家：蓝天俱乐部|待发货|胡本系 灰母|成交金额: |￥860.00|付款时间: |2024-05-30 09:00|", shown(row(all, 1)));
        assertEquals("卖家：金羽公棚拍卖行|待收货|凡龙直子 红雄|成交金额: |￥1500.00|确认截止: |2024-05-29 15:00|确认收货|", shown(row(all, 2)));
        assertEquals("卖家：金羽公棚拍卖行|待评价|吉利斯 黑雄|成交金额: |￥720.00|评论截止: |2024-05-25 18:00|去评价|", shown(row(all, 4)));
        assertEquals("卖家：蓝天俱乐部|已关闭|西翁 灰雄|失败原因: |超时未付款|失败时间: |2024-04-28 10:00|", shown(row(all, 5)));

        // The payment screen is started for a result, and -1 tells `forResult` not to check the
        // request code.
        row(all, 0).findViewById(R.id.button_primary).performClick();
        assertEquals(106, forResult(orders, AuctionOrderPaymentActivity.class, -1).getLongExtra("id", 0));
        row(all, 4).findViewById(R.id.button_tertiary).performClick();
        assertEquals(102, forResult(orders, AuctionOrderCommentActivity.class, -1).getLongExtra("id", 0));
        // Tapping the seller name starts the shop with a plain `startActivity`, so it is read with
        // `next` rather than `forResult`.
        row(all, 1).findViewById(R.id.seller_name).performClick();
        assertEquals(4, next(orders, AuctionShopActivity.class).getLongExtra("user_id", 0));
        row(all, 1).performClick();
        Intent detail = forResult(orders, AuctionBuyerOrderDetailActivity.class, -1);
        // A plain row tap passes paramRefresh 0, whereas opening the detail after a confirmed
        // receipt passes 1.
        assertEquals("105 0", detail.getLongExtra("id", 0) + " " + detail.getIntExtra("paramRefresh", -1));
    }

    @Test
    public void receiptIsConfirmedTwiceInOneTabAndTheTabReloads() throws IOException {
        // Tab 3 holds order 104 at position 0 and order 103 at position 1.
        RecyclerView toConfirm = tab(3, 2);
        confirm(toConfirm, 0);
        // The detail starts only after the server answers the confirm. `peek` waits for it without
        // consuming it, so `forResult` below can still take it.
        waitFor(() -> shadowOf(orders).peekNextStartedActivityForResult() != null);
        assertEquals(4, order(104).num("status"));
        Intent detail = forResult(orders, AuctionBuyerOrderDetailActivity.class, -1);
        assertEquals("104 1", detail.getLongExtra("id", 0) + " " + detail.getIntExtra("paramRefresh", -1));
        // Returning from the detail with 21015 makes the tab reload. `rows(toConfirm, 1)` then
        // waits until only 103 remains, now at position 0.
        shadowOf(orders).receiveResult(detail, 21015, null); // the detail closed: the tab reloads
        rows(toConfirm, 1);
        confirm(toConfirm, 0);
        waitFor(() -> order(103).num("status") == 4);
    }

    @Test
    public void aRefusedConfirmOpensNoDetailAndLetsTheBuyerTryAgain() throws IOException {
        RecyclerView toConfirm = tab(3, 2);
        // The store already holds 104 as confirmed, so the server refuses the buyer's confirm.
        order(104).put("status", 4); // confirmed meanwhile elsewhere: the server refuses
        confirm(toConfirm, 0);
        settle(500);
        // After `settle`, no detail has been started, which shows the refusal opens nothing.
        assertNull(shadowOf(orders).getNextStartedActivityForResult());
        // The list was not reloaded, so 103 is still at position 1 and can be confirmed there.
        confirm(toConfirm, 1);
        waitFor(() -> order(103).num("status") == 4);
    }
}
