/*
 * Drives the mall's order confirm and payment screens through their H5 bridge entry, using
 * MallTestCase's helpers against the test server, whose store each test reads back. The confirm
 * tests store a cart id with CartIdStore, call the page's bridge methods and follow the screens it
 * starts for a result. The payment tests log in, open the payment page on order 1, call the two
 * pay methods and check the toasts and the pay_trades rows. The leave tests pass activity results
 * back by hand with receiveResult, from the order list through payment to confirm.
 */
package cn.ralbevel.saigcn.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderConfirmActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderPageActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderPaymentActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.PrefsUtils;
import cn.ralbevel.saigcn.utils.CartIdStore;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Confirm an order (cart id, address, submit), pay it (Alipay, WeChat: unpaid here) and leave the payment page. */
public class MallOrderPayTest extends MallTestCase {

    @Test
    public void confirmReadsTheCartIdPicksAnAddressAndSubmitOpensThePayment() throws IOException {
        // Logs in first because the submit post below sends the login token that LoginChecker
        // reads.
        login();
        // The stored cart id is "0#cart", but the page is answered only its part before "#", that
        // is "0", as the assertion below shows.
        CartIdStore.saveCartId(context(), "0#cart");
        MallOrderConfirmActivity confirm = open(MallOrderConfirmActivity.class, new Intent());
        assertEquals("file:///android_asset/web/mall_orderConfirm.html", web(confirm).getLastLoadedUrl());
        // js passes the callback stub "cb", so every answer comes back as a
        // window["cb"](value,true) call on the page.
        js(confirm, "nativeGetCartId", "\"\"");
        assertEquals("window[\"cb\"](\"0\",true)", web(confirm).getLastEvaluatedJavascript());

        // Asking for the address list with address 2 checked starts it for result with request
        // code 19000 and passes the id on as an int extra.
        js(confirm, "nativeGoAddressListPage", "2");
        Intent pick = startedForResult(confirm, AddressListActivity.class, 19000);
        assertEquals("mallReceiveAddress", pick.getStringExtra("paramCheckFor"));
        assertEquals(2, pick.getIntExtra("paramCheckedAddressId", 0));
        // With result code 21000 and a reply intent without extras, the page still calls
        // jsGetMallReceiveAddress.
        shadowOf(confirm).receiveResult(pick, 21000, new Intent()); // as the address list answers
        assertTrue(web(confirm).getLastEvaluatedJavascript().contains("jsGetMallReceiveAddress"));

        // the page submits the checked cart rows, then hands the new order to the native side
        long orderId = post("/mall/order/submit", "cart_id=0&token=" + LoginChecker.getLoginToken(context()))
                .getAsJsonObject("data").get("order_id").getAsLong();
        // Handing over the submitted order id starts payment for result 20001 with that id as a
        // long. It also sets paramBackOrder because a cart id was stored, and clears the stored
        // cart id to the empty string.
        js(confirm, "nativeRemoveCartId", String.valueOf(orderId));
        Intent pay = startedForResult(confirm, MallOrderPaymentActivity.class, 20001);
        assertEquals(orderId, pay.getLongExtra("id", 0));
        assertTrue(pay.getBooleanExtra("paramBackOrder", false));
        assertEquals("", CartIdStore.getCartId(context()));
    }

    @Test
    public void aConfirmPageOpenedWithoutACartIdAnswersAnEmptyId() {
        // Nothing is saved with CartIdStore here, so the page answers an empty id and, below,
        // starts payment with paramBackOrder false.
        MallOrderConfirmActivity confirm = open(MallOrderConfirmActivity.class, new Intent());
        js(confirm, "nativeGetCartId", "\"\"");
        assertEquals("window[\"cb\"](\"\",true)", web(confirm).getLastEvaluatedJavascript());
        js(confirm, "nativeRemoveCartId", "3");
        assertFalse(next(confirm).getBooleanExtra("paramBackOrder", false));
    }

    /**
     * Logs in, then opens the payment page on the given order id and paramBackOrder; the last test
     * passes false and expects the page to just close on leaving.
     */
    private MallOrderPaymentActivity payPage(long id, boolean backOrder) throws IOException {
        login();
        return open(MallOrderPaymentActivity.class, new Intent().putExtra("id", id).putExtra("paramBackOrder", backOrder));
    }

    /**
     * Reads back the server store's pay_trades rows whose channel equals the given one, here
     * "alipay" or "wxpay".
     */
    private List<Rec> trades(String channel) {
        return server.store().where("pay_trades", t -> t.str("channel").equals(channel));
    }

    @Test
    public void alipayCreatesATradeAndAnswersUnpaidWithoutTheWallet() throws IOException {
        MallOrderPaymentActivity pay = payPage(1, false);
        assertEquals("file:///android_asset/web/mall_orderPayment.html?id=1", web(pay).getLastLoadedUrl());
        // With no wallet app to hand over to, the page toasts 支付失败 after the server has made an
        // alipay trade that reads unpaid. The order row reads status 101 and the page stays open.
        js(pay, "nativeMallAliPay", "{\"amount\":7800,\"order_id\":1,\"pay_for\":21,\"annual_fee_id\":0}");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", trades("alipay").get(0).str("status"));
        assertEquals(101, server.store().find("mall_orders", 1).num("status"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void alipayShowsTheServersRefusal() throws IOException {
        MallOrderPaymentActivity pay = payPage(1, false);
        // Amount 100 against order 1, where 7800 in the test above got a trade created, draws the
        // server's message 支付金额与订单不符 as the toast, and no alipay trade is stored.
        js(pay, "nativeMallAliPay", "{\"amount\":100,\"order_id\":1,\"pay_for\":21,\"annual_fee_id\":0}");
        waitFor(() -> "支付金额与订单不符".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(trades("alipay").isEmpty());
    }

    @Test
    public void weixinPayCreatesAPrepayOrderButCannotStartWithoutWeChat() throws IOException {
        MallOrderPaymentActivity pay = payPage(1, false);
        // The server stores exactly one wxpay trade, but starting WeChat fails with 微信支付发起失败, and
        // the pay_record preference reads as the empty string.
        js(pay, "nativeMallWeixinPay", "{\"amount\":7800,\"order_id\":1,\"pay_for\":21,\"annual_fee_id\":0}");
        waitFor(() -> "微信支付发起失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, trades("wxpay").size());
        assertEquals("", PrefsUtils.getString(context(), "pay_record"));

        // The same bridge method shows the server's refusal of order 5 as the toast, 订单不是待支付状态.
        js(pay, "nativeMallWeixinPay", "{\"amount\":3800,\"order_id\":5,\"pay_for\":21,\"annual_fee_id\":0}"); // a cancelled order
        waitFor(() -> "订单不是待支付状态".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Checks that the latest dialog asks mall_payment_leave_confirm, taps its positive button and
     * runs the main looper so the leave step is done before the caller asserts.
     */
    private static void confirmLeaving() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context().getString(R.string.mall_payment_leave_confirm), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void leavingAPaymentFromTheCartGoesToTheOrdersAndBackPastTheConfirmPage() {
        CartIdStore.saveCartId(context(), "0#cart");
        MallOrderConfirmActivity confirm = open(MallOrderConfirmActivity.class, new Intent());
        js(confirm, "nativeRemoveCartId", "1");
        Intent payment = next(confirm);
        MallOrderPaymentActivity pay = open(MallOrderPaymentActivity.class, payment);
        ((ViewGroup) pay.findViewById(R.id.mallTitleBar)).getChildAt(0).performClick();
        confirmLeaving();
        // Because this payment came from the cart, leaving starts the order list for result 17001
        // with paramBackPrevConfirm set, instead of just closing as in the last test.
        Intent orders = startedForResult(pay, MallOrderPageActivity.class, 17001);
        assertTrue(orders.getBooleanExtra("paramBackPrevConfirm", false));

        MallOrderPageActivity page = open(MallOrderPageActivity.class, orders);
        ((ViewGroup) page.findViewById(R.id.mallTitleBar)).getChildAt(0).performClick();
        // Back on the order list ends it with result code 17011. The test feeds that code to
        // payment, whose own result code then goes to confirm, so both finish and confirm passes
        // 17011 further back.
        assertEquals(17011, shadowOf(page).getResultCode());
        shadowOf(pay).receiveResult(orders, 17011, null);
        assertTrue(pay.isFinishing());
        shadowOf(confirm).receiveResult(payment, shadowOf(pay).getResultCode(), null);
        assertTrue(confirm.isFinishing());
        assertEquals(17011, shadowOf(confirm).getResultCode());
    }

    @Test
    public void leavingAPaymentFromTheOrderListJustCloses() throws IOException {
        // Opened with paramBackOrder false, the payment page finishes on leaving and starts no
        // order list.
        MallOrderPaymentActivity pay = payPage(1, false);
        ((ViewGroup) pay.findViewById(R.id.mallTitleBar)).getChildAt(0).performClick();
        confirmLeaving();
        assertTrue(pay.isFinishing());
    }
}
