/*
 * Follows the buyer deposit from the centre's deposit row into its web page, the payment page and
 * the record page. Along the way it checks each page's asset url, the bridge calls made through js
 * and the result codes passed back up the chain. Payment itself is driven through the server
 * endpoints with page(...), so the stored deposit, the user's balances and the deposit records are
 * asserted alongside the screens. The second test runs the same endpoints alone to cover a wrong
 * password, a new order after paying and paying an order twice.
 */
package cn.ralbevel.saigcn.auction.buyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.AuctionManageBuyerActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.deposit.BuyerDepositActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.deposit.BuyerDepositDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.deposit.BuyerDepositPaymentActivity;
import cn.ralbevel.saigcn.server.Rec;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The buyer deposit page from the centre, its payment page (bridge and balance) and its record. */
public class BuyerDepositTest extends BuyerTestCase {
    @Test
    public void depositIsPaidFromTheBalanceListedAndTheCentreReloads() throws IOException {
        login();
        AuctionManageBuyerActivity centre = open(AuctionManageBuyerActivity.class, new Intent().putExtra("fixedSellerCenter", false));
        // The deposit row is clicked only after the centre's name has filled, that is after the
        // buyer has loaded.
        waitFor(() -> ((TextView) centre.findViewById(R.id.include_account_is_setting_name)).length() > 0);
        centre.findViewById(R.id.item_view_deposit).performClick();
        Intent opened = forResult(centre, BuyerDepositActivity.class, 18003);
        BuyerDepositActivity deposit = open(BuyerDepositActivity.class, opened);
        assertEquals("file:///android_asset/web/pm_buyerDeposit.html", url(deposit));
        // The page calls the native bridge by name; nativeGoBuyerDepositPaymentPage must start the
        // payment page for request 18002.
        js(deposit, "nativeGoBuyerDepositPaymentPage", "null");
        Intent payIntent = forResult(deposit, BuyerDepositPaymentActivity.class, 18002);
        Activity pay = open(BuyerDepositPaymentActivity.class, payIntent);
        assertEquals("file:///android_asset/web/pm_buyerDepositPayment.html", url(pay));

        JsonObject order = page("buyer/deposit/order", "").getAsJsonObject("data"); // the page's Alipay: pay_for 32
        // pay_for 32 marks this as the deposit's Alipay payment; the amount 50000 sent here
        // matches the 500 later stored as the deposit. This path ends in 支付失败, so the test then
        // pays from the balance.
        js(pay, "nativeAuctionAliPay", "{\"amount\":50000,\"order_id\":" + order.get("id") + ",\"pay_for\":32,\"annual_fee_id\":0}");
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        setPaypass(); // then the balance
        // setPaypass runs first so the balance payment with 123456 is accepted.
        assertEquals(0, page("buyer/deposit/pay", "id=" + order.get("id") + "&paypass=123456").get("errno").getAsInt());
        // Paying 500 from the balance leaves 780.5, so the balance was 1280.5 before;
        // balance_frozen is expected at 700.0.
        assertEquals("500 780.5 700.0", server.store().findBy("auction_buyers", "user_id", 1).num("deposit") + " "
                + me().get("balance") + " " + me().get("balance_frozen"));
        js(pay, "nativeGoLastPage", "\"buyerDepositPayment\"");
        // nativeGoLastPage closes the payment page with 19002, and handing 19002 back to the
        // deposit page makes it call jsGetBuyerInfo to refresh.
        assertEquals(19002, shadowOf(pay).getResultCode());
        shadowOf(deposit).receiveResult(payIntent, 19002, null);
        assertTrue(lastJs(deposit).contains("jsGetBuyerInfo"));

        js(deposit, "nativeGoBuyerDepositDetailPage", "null");
        assertEquals("file:///android_asset/web/pm_buyerDepositDetail.html", url(open(BuyerDepositDetailActivity.class,
                next(deposit, BuyerDepositDetailActivity.class))));
        // A goods deposit of 100 is added so the records hold both kinds, the buyer deposit listed
        // first and the goods one second.
        server.store().add("auction_deposits", new Rec().with("user_id", 1).with("goods_id", 1).with("amount", 100));
        JsonObject records = page("buyer/deposit/records", "").getAsJsonObject("data");
        assertEquals("买家保证金 500 拍品保证金：詹森灰雄 2023年幼鸽 100", records.getAsJsonArray("list").get(0).getAsJsonObject().get("title").getAsString()
                + " " + records.getAsJsonArray("list").get(0).getAsJsonObject().get("amount") + " "
                + records.getAsJsonArray("list").get(1).getAsJsonObject().get("title").getAsString() + " "
                + records.getAsJsonArray("list").get(1).getAsJsonObject().get("amount"));

        // Points are changed before leaving so the centre's reload on 20002 shows as 积分 900.
        server.store().findBy("auction_buyers", "user_id", 1).put("points", 900);
        ((ViewGroup) deposit.findViewById(R.id.title_bar_aoctionsaigcn)).getChildAt(0).performClick();
        assertEquals(20002, shadowOf(deposit).getResultCode());
        shadowOf(centre).receiveResult(opened, 20002, null);
        waitFor(() -> text(centre.getWindow().getDecorView(), R.id.include_account_my_messagecardinte_tv).equals("积分 900"));
    }

    @Test
    public void aPaidDepositOrAWrongPasswordIsRefused() throws IOException {
        login();
        setPaypass();
        String id = page("buyer/deposit/order", "").getAsJsonObject("data").get("id").getAsString();
        assertEquals("支付密码错误", page("buyer/deposit/pay", "id=" + id + "&paypass=000000").get("errmsg").getAsString());
        page("buyer/deposit/pay", "id=" + id + "&paypass=123456");
        // Once the deposit is paid no new order is made, and the paid order id is no longer found
        // for payment.
        assertEquals("已缴纳买家保证金", page("buyer/deposit/order", "").get("errmsg").getAsString());
        assertEquals("订单不存在", page("buyer/deposit/pay", "id=" + id + "&paypass=123456").get("errmsg").getAsString());
    }
}
