/*
 * Drives AuctionGoodsDetailActivity under Robolectric in three ways: through its title bar and
 * share picker, through the DWebView's _dsbridge JavaScript interface as the loaded page would
 * call it, and through form POSTs to /auction/goods/ paths as the page would send them. openDetail
 * builds the activity with a goods id extra, and pageCalls and shareToWechat act on that instance.
 * page talks to the test server directly, and the checks then read its store. The bridge test
 * checks each started intent, its extras and its request code, and how a returned result reloads
 * the web view.
 */
package cn.ralbevel.saigcn.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.deposit.BuyerDepositPaymentActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionOrderPaymentActivity;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceRechargeActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.PayPassSetActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewActivity;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;

/** The goods detail page and its WeChat share, and what the page does: its bridge calls and its /auction paths. */
public class AuctionGoodsDetailTest extends AuctionScreens {
    /**
     * Built through setup(), so the activity has been created, started and resumed before the test
     * touches its views; the id extra becomes the ?id= query of the loaded page.
     */
    private AppCompatActivity openDetail(long id) {
        Intent intent = new Intent(context(), AuctionGoodsDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(AuctionGoodsDetailActivity.class, intent).setup().get();
    }

    /** Taps share in the title bar, then WeChat in the picker. */
    private static void shareToWechat(AppCompatActivity detail) {
        View share = ((TitleBar) detail.findViewById(R.id.titlebar)).getRightView();
        // isShown only holds when the view and all its parents are visible, so a hidden share
        // entry fails here and not at the later picker lookup.
        assertTrue(share.isShown());
        share.performClick();
        // The picker is added as a fragment tagged share_dialog after the click, so the lookup
        // waits for it rather than reading it at once.
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        DialogFragment picker = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("share_dialog");
        // Row 0 of the picker's grid is the WeChat entry.
        row(picker.getDialog().findViewById(R.id.rv_share_grid), 0).performClick();
    }

    /** What the page's dsBridge.call(method, arg) does: the DWebView's JavaScript entry, as the page reaches it. */
    private static void pageCalls(Activity detail, String method, String argJson) {
        // The bridge's call takes the method name and a JSON string with the argument under data
        // and a callback name under _dscbstub; with cb as that name, a reply comes back as
        // JavaScript that calls window["cb"], which is what the token check below reads.
        DWebView web = detail.findViewById(R.id.web_view);
        ((DWebView.JsEntry) shadowOf(web).getJavascriptInterface("_dsbridge")).call(method, "{\"data\":" + argJson + ",\"_dscbstub\":\"cb\"}");
    }

    @Test
    public void detailLoadsItsPageAndSharesToWechat() {
        AppCompatActivity detail = openDetail(3);
        assertEquals("file:///android_asset/web/pm_goodsDetail.html?id=3", shadowOf((DWebView) detail.findViewById(R.id.web_view)).getLastLoadedUrl());
        waitFor(() -> {
            // Each pass with no toast yet taps share again, and the first toast ends the loop, so
            // no tap comes after the result is in.
            if (ShadowToast.getLatestToast() == null) shareToWechat(detail); // once the goods info has come
            return ShadowToast.getLatestToast() != null;
        });
        // With no WeChat installed in the test environment, the share ends in this failure toast.
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageBridgeOpensThePagesItNeeds() throws Exception {
        AppCompatActivity detail = openDetail(5);
        pageCalls(detail, "nativeGetLoginToken", "\"true\""); // logged out: the login page
        assertEquals(LoginActivity.class.getName(), started(detail).getComponent().getClassName());
        // After login the same call answers through the callback: the token goes to window["cb"]
        // with true as the second argument.
        login();
        pageCalls(detail, "nativeGetLoginToken", "\"true\"");
        DWebView web = detail.findViewById(R.id.web_view);
        assertEquals("window[\"cb\"](\"" + LoginChecker.getLoginToken(context()) + "\",true)", shadowOf(web).getLastEvaluatedJavascript());

        pageCalls(detail, "nativeGoOrderPaymentPage", "7");
        // The order id 7 comes from the bridge argument, and the payment page is started for a
        // result with request code 21016.
        ShadowActivity.IntentForResult payment = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AuctionOrderPaymentActivity.class.getName() + " 7 21016", payment.intent.getComponent().getClassName()
                + " " + payment.intent.getLongExtra("id", 0) + " " + payment.requestCode);
        // null is sent as the argument to the methods that take none.
        pageCalls(detail, "nativeGoBuyerDepositPaymentPage", "null");
        ShadowActivity.IntentForResult deposit = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(BuyerDepositPaymentActivity.class.getName() + " 18002", deposit.intent.getComponent().getClassName() + " " + deposit.requestCode);
        pageCalls(detail, "nativeGoBanalceRechargePage", "null");
        // These two checks look only at the started class.
        assertEquals(BalanceRechargeActivity.class.getName(), started(detail).getComponent().getClassName());
        pageCalls(detail, "nativeGoSetPayPassPage", "null");
        assertEquals(PayPassSetActivity.class.getName(), started(detail).getComponent().getClassName());
        // The shop and user pages get the bridge's number as the long extra user_id.
        pageCalls(detail, "nativeGoAuctionShopPage", "2");
        Intent shop = started(detail);
        assertEquals(AuctionShopActivity.class.getName() + " 2", shop.getComponent().getClassName() + " " + shop.getLongExtra("user_id", 0));
        pageCalls(detail, "nativeGoAuctionUserPage", "3");
        Intent user = started(detail);
        assertEquals(AuctionUserIndexActivity.class.getName() + " 3", user.getComponent().getClassName() + " " + user.getLongExtra("user_id", 0));
        // The preview argument is an object: its images list becomes the mImageUrls string list
        // and its position becomes the int extra.
        pageCalls(detail, "nativePreviewImage", "{\"images\":[\"a.png\",\"b.png\"],\"position\":1}");
        Intent preview = started(detail);
        assertEquals(ImgPreviewActivity.class.getName() + " [a.png, b.png] 1", preview.getComponent().getClassName() + " "
                + preview.getStringArrayListExtra("mImageUrls") + " " + preview.getIntExtra("position", -1));

        // Feeding result code 19002 back for the deposit intent makes the activity reload the web
        // view; the count of 1 shows that none of the earlier calls reloaded it.
        shadowOf(detail).receiveResult(deposit.intent, 19002, null); // the deposit was paid: the page shows it
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    /** The page's own actions, sent as the page sends them: a form POST with the app's token. */
    private JsonObject page(String path, String form) throws Exception {
        // Appends the stored login token as the token form field, so these calls carry the session
        // set up by login().
        return post("/auction/goods/" + path, form + "&token=" + LoginChecker.getLoginToken(context()));
    }

    @Test
    public void pageBidsAndPaysTheBidDeposit() throws Exception {
        login();
        // The minimum bid for goods 4 is 530, so 520 is refused with this message and the next
        // call, at exactly 530, is accepted.
        assertEquals("出价不能低于530元", page("bid", "id=4&price=520").get("errmsg").getAsString());
        page("bid", "id=4&price=530");
        // The accepted bid becomes the stored current price.
        assertEquals("530 7", server.store().find("auction_goods", 4).num("current_price") + " " + server.store().find("auction_goods", 4).num("bid_count"));

        assertEquals(30007, page("bid", "id=1&price=400").get("errno").getAsInt()); // a deposit first
        assertEquals(30011, page("deposit", "id=1&paypass=123456").get("errno").getAsInt()); // no pay password yet
        // Getting past 30011 needs both the has_paypass flag and a paypasses row; a wrong password
        // such as 000000 then gives 30012.
        server.store().find("users", 1).put("has_paypass", 1);
        server.store().add("paypasses", new Rec().with("user_id", 1).with("paypass", "123456"));
        assertEquals(30012, page("deposit", "id=1&paypass=000000").get("errno").getAsInt());
        // Once the deposit is paid with the right password, the same bid at 400 that first asked
        // for a deposit returns errno 0.
        page("deposit", "id=1&paypass=123456");
        assertEquals(0, page("bid", "id=1&price=400").get("errno").getAsInt());
        // The balance is read as a Number and compared as a double, within 0.001.
        assertEquals(1180.5, ((Number) server.store().find("users", 1).get("balance")).doubleValue(), 0.001);
    }

    @Test
    public void pageFavoursBuysAtTheFixedPriceAndPaysTheOrder() throws Exception {
        login();
        page("favor", "id=2&favor=1");
        // favor=1 adds one auction_favors row for user 1 and goods 2.
        assertEquals(1, server.store().count("auction_favors", f -> f.num("user_id") == 1 && f.num("goods_id") == 2));
        // Buying goods 5 returns the new order's id under data.order_id; the order belongs to user
        // 1 at 1888, the fixed price the goods tab shows for goods 5.
        long order = page("buy", "id=5").getAsJsonObject("data").get("order_id").getAsLong();
        assertEquals("1 1888", server.store().find("auction_orders", order).num("user_id") + " " + server.store().find("auction_orders", order).num("price"));
        // After the buy, goods 5 no longer has status 1.
        assertEquals(List.of(), server.store().where("auction_goods", g -> g.id() == 5 && g.num("status") == 1));

        // the order's payment, through the bridge's Alipay: no wallet app answers here, so it stays unpaid
        pageCalls(openDetail(5), "nativeAuctionAliPay", "{\"amount\":188800,\"order_id\":" + order + ",\"pay_for\":31,\"annual_fee_id\":0}");
        // The amount 188800 is 100 times the order price of 1888.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // The bridge records a pay trade before the payment fails; the first row carries pay_for
        // 31 and the order id from the call, and stays unpaid.
        Rec trade = server.store().all("pay_trades").get(0);
        assertEquals("31 " + order + " unpaid", trade.num("pay_for") + " " + trade.num("order_id") + " " + trade.str("status"));
        // The order's status stays at 1 after the failed payment.
        assertEquals(1, server.store().find("auction_orders", order).num("status"));
    }
}
