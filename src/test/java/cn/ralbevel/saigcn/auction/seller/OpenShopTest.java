/*
 * Tests the open-shop screen's two H5 sub-pages, each started for a result and driven through its
 * bridge with `pageCalls`. The shop screen shows each item's state on its right, and `descs` joins
 * the two texts so one wait covers both. Where a page would post a form itself, the test calls
 * `page` with the form's fields. Each page then reports back through nativeGoLastPage, and that
 * result code is handed to the shop screen to make it reload its state. The picked ID photo comes
 * back as an image data URL, which is then submitted.
 */
package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.seller.AnnualFeePaymentActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.OpenShopActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.RealnameAuthActivity;
import cn.ralbevel.saigcn.server.Rec;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Open a shop, real-name authentication (the ID photo handed to its page) and the annual fee (paid through Alipay). */
public class OpenShopTest extends SellerScreens {
    /**
     * Joins the right-hand texts of the realname and annual-fee items, for example "未认证 未缴纳".
     */
    private static String descs(Activity a) {
        return right(a, R.id.item_realname_auth) + " " + right(a, R.id.item_annual_fee);
    }

    @Test
    public void theAuthPageGetsThePickedPhotoAndItsSubmitShowsAsUnderReview() throws Exception {
        login();
        OpenShopActivity shop = open(OpenShopActivity.class, null);
        // The state loads asynchronously, so the test waits for the first values before tapping.
        waitFor(() -> "未认证 未缴纳".equals(descs(shop)));
        shop.findViewById(R.id.item_realname_auth).performClick();
        IntentForResult toAuth = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(11001, toAuth.requestCode);
        RealnameAuthActivity auth = open(RealnameAuthActivity.class, toAuth.intent);
        assertEquals("file:///android_asset/web/pm_realnameAuth.html", pageUrl(auth));

        // The page asks the app to choose an image under the key "realnameAuth", and the app
        // starts the grid picker with request code 18100.
        pageCalls(auth, "nativeChooseImage", "\"realnameAuth\"");
        IntentForResult picker = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName() + " 18100", picker.intent.getComponent().getClassName() + " " + picker.requestCode);
        File photo = new File(context().getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 PNG is written, so the app has a decodable file to read back.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem item = new ImageItem();
        item.path = photo.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>(List.of(item));
        // The picker's answer is simulated: its result code, with the list of one item under its
        // result extra.
        shadowOf(auth).receiveResult(picker.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
        // JSON escapes slashes, so they are unescaped before the prefix check. The app hands back
        // a JPEG data URL, even though a PNG was picked.
        String js = lastJs(auth).replace("\\/", "/"); // window["cb"]("data:image/jpeg;base64,...",true), JSON-quoted
        assertTrue(js, js.startsWith("window[\"cb\"](\"data:image/jpeg;base64,/9j/"));

        // The data URL is the first quoted argument of the callback, running from "data:" up to
        // the last `",`, which comes before `true)`.
        String dataUrl = js.substring(js.indexOf("data:"), js.lastIndexOf("\","));
        // An empty id_number is rejected with errno 10001 before the full form is sent.
        assertEquals(10001, page("seller/realnameAuth", "auth_type=1&real_name=张翔&id_number=").get("errno").getAsInt());
        page("seller/realnameAuth", "auth_type=1&real_name=张翔&id_number=110105199001011234&id_image="
                + java.net.URLEncoder.encode(dataUrl, "UTF-8"));
        Rec seller = server.store().find("auction_shops", 3);
        // After submitting, shop 3 has authed 2 and apply_auth_type 1, and id_image is a URL under
        // the server's /files/. Only that prefix, up to the last '/', is compared.
        assertEquals("2 1 " + server.baseUrl() + "/files/", seller.num("authed") + " " + seller.num("apply_auth_type") + " "
                + seller.str("id_image").substring(0, seller.str("id_image").lastIndexOf('/') + 1));
        pageCalls(auth, "nativeGoLastPage", "\"realnameAuth\"");
        // Going back from the page sets result 19100, and passing it to the shop makes the item
        // show 认证审核中.
        assertEquals(19100, shadowOf(auth).getResultCode());
        shadowOf(shop).receiveResult(toAuth.intent, 19100, null);
        waitFor(() -> "认证审核中 未缴纳".equals(descs(shop)));
    }

    @Test
    public void theAnnualFeePageStartsAnAlipayTradeThatStaysUnpaid() throws Exception {
        login();
        OpenShopActivity shop = open(OpenShopActivity.class, null);
        shop.findViewById(R.id.item_annual_fee).performClick();
        IntentForResult toFee = shadowOf(shop).getNextStartedActivityForResult();
        assertEquals(AnnualFeePaymentActivity.class.getName() + " 11002", toFee.intent.getComponent().getClassName() + " " + toFee.requestCode);
        AnnualFeePaymentActivity fee = open(AnnualFeePaymentActivity.class, toFee.intent);
        assertEquals("file:///android_asset/web/pm_annualFeePayment.html", pageUrl(fee));

        // This is the page's own request for the bill, with its order_id, annual_fee_id and amount
        // of 30000.
        var bill = page("seller/annualFee/pay", "").getAsJsonObject("data");
        assertEquals(30000, bill.get("amount").getAsInt());
        // pay_for 34 and the bill's ids are passed as the page would pass them to the Alipay
        // bridge method.
        pageCalls(fee, "nativeAuctionAliPay", "{\"pay_for\":34,\"order_id\":" + bill.get("order_id") + ",\"amount\":30000,\"annual_fee_id\":"
                + bill.get("annual_fee_id") + "}");
        // Here the payment ends with the toast 支付失败, and the trade it created stays unpaid.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        Rec trade = server.store().all("pay_trades").get(0);
        assertEquals("34 30000 unpaid", trade.num("pay_for") + " " + trade.num("amount") + " " + trade.str("status"));
        pageCalls(fee, "nativeGoLastPage", "\"annualFeePayment\"");
        // Result 19005 makes the shop reload, and both states remain unchanged.
        assertEquals(19005, shadowOf(fee).getResultCode());
        shadowOf(shop).receiveResult(toFee.intent, 19005, null);
        waitFor(() -> "未认证 未缴纳".equals(descs(shop)));

        // For a seller whose fee is already paid, the bill request answers with 年费已缴纳 instead.
        login("13900139000", PASSWORD); // a seller who has paid
        assertEquals("年费已缴纳", page("seller/annualFee/pay", "").get("errmsg").getAsString());
    }
}
