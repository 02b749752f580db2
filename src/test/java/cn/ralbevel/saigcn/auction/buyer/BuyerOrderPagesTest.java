/*
 * Exercises the three order pages the buyer order list opens: payment, comment and detail. Each
 * test reaches its page through fromList, which taps a row or a row's button in the 全部 tab of the
 * list held in orders and opens the screen that was started for a result. The page's bridge is
 * then called with js and the server endpoints with page(...), and closeInto hands the page's
 * result back to the list so the reload can be checked on the rows.
 */
package cn.ralbevel.saigcn.auction.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionBuyerOrderDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionOrderCommentActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionOrderPaymentActivity;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceRechargeActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.PayPassSetActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewActivity;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Pay an order, comment on it, its detail: each page as the order list opens it, its bridge and its paths. */
public class BuyerOrderPagesTest extends BuyerTestCase {
    /** Taps {@code button} (or the row when 0) of the row {@code pos} in the 全部 tab and opens the screen it started. */
    private <T extends Activity> T fromList(int pos, int button, Class<T> screen) throws IOException {
        // Rows come from the list tab(0, 6) returns; as the page urls show, position 0 is order
        // 106 and position 4 is order 102.
        View row = row(tab(0, 6), pos);
        (button == 0 ? row : row.findViewById(button)).performClick();
        // The returned intent opens the page, so it gets the extras the list put in, such as the
        // order id.
        return open(screen, forResult(orders, screen, -1));
    }

    /** Hands the page's result to the order list, as the system does when the page closes. */
    private void closeInto(Activity page) {
        // The page must have finished itself before its result is passed on; receiveResult alone
        // would not check that.
        assertTrue(page.isFinishing());
        // The page's own launch intent and result code go back to the list, as the system does on
        // close, so the list reloads only if it acts on that code.
        shadowOf(orders).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), null);
    }

    /** The 全部 tab's list, as it shows now. */
    private RecyclerView tab0() {
        // Fragment 0 is taken as the 全部 tab; the view is looked up on each call so rows from a
        // reload are seen.
        return orders.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycler_view);
    }

    @Test
    public void paymentPagePaysThroughItsBridgeOrTheBalanceAndTheListReloads() throws IOException {
        AuctionOrderPaymentActivity pay = fromList(0, R.id.button_primary, AuctionOrderPaymentActivity.class);
        // The page url carries the order id as its query, 106 for the first row.
        assertEquals("file:///android_asset/web/pm_orderPayment.html?id=106", url(pay));
        js(pay, "nativeAuctionAliPay", "{\"amount\":120000,\"order_id\":106,\"pay_for\":31,\"annual_fee_id\":0}");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())); // no wallet app answers: unpaid
        js(pay, "nativeAuctionWeixinPay", "{\"amount\":120000,\"order_id\":106,\"pay_for\":31,\"annual_fee_id\":0}");
        // Both bridge calls leave a pay_trades row, alipay first then wxpay, and the order's
        // status is 1 afterwards.
        waitFor(() -> server.store().all("pay_trades").size() == 2);
        assertEquals("alipay wxpay 1", server.store().all("pay_trades").get(0).str("channel") + " "
                + server.store().all("pay_trades").get(1).str("channel") + " " + order(106).num("status"));

        js(pay, "nativeGoAddressListPage", "0");
        // The address is picked for request 13001, and result 21000 makes the page call
        // jsGetAuctionReceiveAddress.
        Intent pick = forResult(pay, AddressListActivity.class, 13001);
        assertEquals("auctionReceiveAddress", pick.getStringExtra("paramCheckFor"));
        shadowOf(pay).receiveResult(pick, 21000, new Intent());
        assertTrue(lastJs(pay).contains("jsGetAuctionReceiveAddress"));
        js(pay, "nativeGoBanalceRechargePage", "null");
        next(pay, BalanceRechargeActivity.class);
        js(pay, "nativeGoSetPayPassPage", "null");
        next(pay, PayPassSetActivity.class);

        // order/pay checks a receive address, then a pay password, then the password itself; each
        // is set in turn so every refusal is seen once.
        assertEquals("请先选择收货地址", page("order/pay", "id=106&paypass=123456").get("errmsg").getAsString());
        me().put("receive_address", 1);
        assertEquals("请先设置支付密码", page("order/pay", "id=106&paypass=123456").get("errmsg").getAsString());
        setPaypass();
        assertEquals("支付密码错误", page("order/pay", "id=106&paypass=000000").get("errmsg").getAsString());
        assertEquals(0, page("order/pay", "id=106&paypass=123456").get("errno").getAsInt());
        List<Rec> records = server.store().all("balance_records");
        // Paying 1200 leaves 80.5, so the balance was 1280.5, and the newest balance record is a
        // 支出 of 1200.
        assertEquals("80.5 支出 1200", me().get("balance") + " " + records.get(records.size() - 1).str("type_name") + " "
                + records.get(records.size() - 1).num("amount"));
        // nativeGoLastPage must finish the payment page with a code the list reloads on, after
        // which row 0 shows 待发货.
        js(pay, "nativeGoLastPage", "\"buyerOrderPayment\"");
        closeInto(pay);
        waitFor(() -> text(row(tab0(), 0), R.id.order_status).equals("待发货"));
    }

    @Test
    public void aPaymentTheServerRefusesIsShown() throws IOException {
        AuctionOrderPaymentActivity pay = fromList(0, R.id.button_primary, AuctionOrderPaymentActivity.class);
        // The amount sent for order 106 in the first test is 120000; 100 is refused as 支付金额与订单不符.
        js(pay, "nativeAuctionAliPay", "{\"amount\":100,\"order_id\":106,\"pay_for\":31,\"annual_fee_id\":0}");
        waitFor(() -> "支付金额与订单不符".equals(ShadowToast.getTextOfLatestToast()));
        me().put("receive_address", 1);
        setPaypass();
        // 180.5 is below the order's 1200, so the balance payment is refused even with address and
        // password set.
        me().put("balance", 180.5);
        assertEquals("余额不足，请先充值", page("order/pay", "id=106&paypass=123456").get("errmsg").getAsString());
        // Order 105 is already 待发货 and cannot be paid again.
        assertEquals("订单已是待发货状态", page("order/pay", "id=105&paypass=123456").get("errmsg").getAsString());
    }

    @Test
    public void commentPageCommentsAndTheListShowsTheCommentTime() throws IOException {
        // The tertiary button of row 4 opens the comment page of order 102.
        AuctionOrderCommentActivity comment = fromList(4, R.id.button_tertiary, AuctionOrderCommentActivity.class);
        assertEquals("file:///android_asset/web/pm_orderComment.html?id=102", url(comment));
        js(comment, "nativePreviewImage", "{\"images\":[\"a.png\"],\"position\":0}");
        next(comment, ImgPreviewActivity.class);
        // An empty content is refused with the message asking for a comment and a score from 1 to
        // 5.
        assertEquals("请填写评价和1到5分的评分", page("order/comment", "id=102&score=5&content=").get("errmsg").getAsString());
        page("order/comment", "id=102&score=4&content=鸽子很健康");
        assertEquals("1 4 鸽子很健康", order(102).num("has_comment") + " " + order(102).num("comment_score") + " " + order(102).str("comment_content"));
        // A second comment on the same order is refused.
        assertEquals("该订单已评价", page("order/comment", "id=102&score=5&content=再评").get("errmsg").getAsString());
        js(comment, "nativeGoLastPage", "\"buyerOrderComment\"");
        closeInto(comment);
        // Row 4 shows 评论时间: only after the list reloads on the comment page's result.
        waitFor(() -> text(row(tab0(), 4), R.id.deadline_label).equals("评论时间: "));
    }

    @Test
    public void detailPageOpensPaymentCommentShopAndGoodsAndRefreshesAfterThem() throws IOException {
        AuctionBuyerOrderDetailActivity detail = fromList(0, 0, AuctionBuyerOrderDetailActivity.class);
        assertEquals("file:///android_asset/web/pm_buyerOrderDetail.html?id=106", url(detail));
        js(detail, "nativeGoOrderPaymentPage", "106");
        // Request 21016 answered with 19002, and below 21017 with 19003, each make the detail page
        // call jsGetBuyerOrderDetail.
        Intent pay = forResult(detail, AuctionOrderPaymentActivity.class, 21016);
        shadowOf(detail).receiveResult(pay, 19002, null);
        assertTrue(lastJs(detail).contains("jsGetBuyerOrderDetail"));
        js(detail, "nativeGetLoginToken", "\"false\""); // the page's last call now
        js(detail, "nativeGoOrderCommentPage", "106");
        Intent comment = forResult(detail, AuctionOrderCommentActivity.class, 21017);
        shadowOf(detail).receiveResult(comment, 19003, null);
        // Because another call was made in between, this check rests on the reload after 19003,
        // not on the one after 19002.
        assertTrue(lastJs(detail).contains("jsGetBuyerOrderDetail"));
        js(detail, "nativeGoAuctionShopPage", "2");
        next(detail, AuctionShopActivity.class);
        js(detail, "nativeGoAuctionGoodsDetailPage", "101");
        next(detail, AuctionGoodsDetailActivity.class);
        // The order detail carries the seller's name and contact.
        assertEquals("金羽公棚拍卖行 13900139000", page("order/detail", "id=106").getAsJsonObject("data").get("seller_name").getAsString()
                + " " + page("order/detail", "id=106").getAsJsonObject("data").get("seller_contact").getAsString());
        // An order of another user (user_id 3) must not be readable by this buyer.
        long others = server.store().add("auction_orders", new Rec().with("user_id", 3).with("goods_id", 101).with("seller_id", 2)).id();
        assertEquals("订单不存在", page("order/detail", "id=" + others).get("errmsg").getAsString());
        ((ViewGroup) detail.findViewById(R.id.title_bar_aoctionsaigcn)).getChildAt(0).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode()); // opened with paramRefresh 0
        // Opened with paramRefresh 1, leaving by the title bar reports 21015, which an opening
        // with paramRefresh 0 does not.
        Activity confirmed = open(AuctionBuyerOrderDetailActivity.class, new Intent().putExtra("id", 104L).putExtra("paramRefresh", 1));
        ((ViewGroup) confirmed.findViewById(R.id.title_bar_aoctionsaigcn)).getChildAt(0).performClick();
        assertEquals(21015, shadowOf(confirmed).getResultCode()); // as after a confirmed receipt
    }
}
