/*
 * Drives the seller deposit screens under Robolectric. Dsbridge calls fired on the deposit page
 * open the intro, record and payment screens, and the test posts deposit requests the way the
 * payment page sends them. The payment screen is built from the exact intent the deposit screen
 * started for a result, so its result code can be handed back to the deposit screen. That return
 * must make the page re-run its seller-info function. The Alipay call ends in a failure toast, and
 * the test then checks the trade row in the store and the deposit record list.
 */
package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositIntroActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositPaymentActivity;
import cn.ralbevel.saigcn.server.Rec;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The seller deposit page, its intro and record pages, and paying a deposit (an Alipay trade that stays unpaid). */
public class SellerDepositTest extends SellerScreens {
    @Test
    public void depositPageOpensItsPagesAndPaysADeposit() throws Exception {
        // The login comes first because page() appends the stored login token, and the pages'
        // requests depend on it.
        login();
        SellerDepositActivity deposit = open(SellerDepositActivity.class, null);
        assertEquals("file:///android_asset/web/pm_sellerDeposit.html", pageUrl(deposit));
        pageCalls(deposit, "nativeGoSellerDepositIntroPage", "null");
        assertEquals("file:///android_asset/web/pm_sellerDepositIntro.html", pageUrl(follow(deposit, SellerDepositIntroActivity.class)));
        pageCalls(deposit, "nativeGoSellerDepositDetailPage", "null");
        assertEquals("file:///android_asset/web/pm_sellerDepositDetail.html", pageUrl(follow(deposit, SellerDepositDetailActivity.class)));
        pageCalls(deposit, "nativeGoSellerDepositPaymentPage", "null");
        IntentForResult toPay = shadowOf(deposit).getNextStartedActivityForResult();
        // The request code is checked here because the same intent and code are fed back later
        // through receiveResult.
        assertEquals(18001, toPay.requestCode);
        Activity payment = open(SellerDepositPaymentActivity.class, toPay.intent);
        assertEquals("file:///android_asset/web/pm_sellerDepositPayment.html", pageUrl(payment));

        // Fifty is under the minimum, so the server answers with an errmsg. The 500 request that
        // follows is the one that creates an order.
        assertEquals("保证金不能低于100元", page("seller/deposit/pay", "amount=50").get("errmsg").getAsString());
        JsonObject order = page("seller/deposit/pay", "amount=500").getAsJsonObject("data");
        // The native side is given the amount in cents, so 500 yuan becomes 50000. The order_id is
        // taken from the server's answer just above.
        pageCalls(payment, "nativeAuctionAliPay", "{\"pay_for\":33,\"order_id\":" + order.get("order_id") + ",\"amount\":50000}");
        // The store is read only after the failure toast shows, so the payment call has finished
        // writing its trade row.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Rec trade = server.store().all("pay_trades").get(0);
        assertEquals("33 50000 unpaid", trade.num("pay_for") + " " + trade.num("amount") + " " + trade.str("status"));
        JsonObject record = page("seller/deposit/record", "page=1&pagesize=15").getAsJsonObject("data");
        // Each record is turned into "amount status", and the records are joined with ", ". The
        // orElse("") makes an empty list compare as an empty string instead of throwing. The
        // expected list is the new 500 deposit with status 1, followed by a 1000 record with
        // status 2.
        assertEquals("500 1, 1000 2", record.getAsJsonArray("list").asList().stream().map(r -> r.getAsJsonObject().get("amount")
                + " " + r.getAsJsonObject().get("status")).reduce((a, b) -> a + ", " + b).orElse(""));

        pageCalls(payment, "nativeGoLastPage", "\"sellerDepositPayment\"");
        // The result code is whatever the payment screen set when the page asked to go back.
        shadowOf(deposit).receiveResult(toPay.intent, shadowOf(payment).getResultCode(), null); // the page shows the seller again
        assertEquals("(function(){var f=window._dsf&&window._dsf[\"jsGetSellerInfo\"];return f?f():undefined;})()", lastJs(deposit));
        ((ViewGroup) deposit.findViewById(R.id.title_bar)).getChildAt(0).performClick(); // the title bar's back
        // The title bar's back button finishes the deposit screen with result code 20003.
        assertEquals(20003, shadowOf(deposit).getResultCode());
    }
}
