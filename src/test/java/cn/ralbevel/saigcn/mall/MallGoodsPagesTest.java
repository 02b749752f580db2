/*
 * Opens mall H5 screens and fires their MallJsBridge calls. Each call is checked for the intent it
 * starts and the request code it uses. Each handed-back result code is checked for the JavaScript
 * function the screen then evaluates: the goods detail updates its cart badge, and the cart
 * reloads its list. The title bar's edit toggle is settled by the page's answer to the evaluated
 * JavaScript. A last test replays, against the server, the requests the cart page sends to delete
 * only the ticked rows.
 */
package cn.ralbevel.saigcn.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appmall.brand.MallBrandDetailActivity;
import cn.ralbevel.saigcn.app.appmall.cart.MallCartActivity;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderConfirmActivity;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.utils.CartIdStore;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Goods detail and its cart badge, brand detail, the cart (H5 pages with MallJsBridge). */
public class MallGoodsPagesTest extends MallTestCase {

    @Test
    public void goodsDetailOpensBrandAndCartAndRefreshesTheBadgeOnReturn() {
        MallGoodsDetailActivity goods = open(MallGoodsDetailActivity.class, new Intent().putExtra("id", 5L));
        // The goods id from the extra is carried in the page URL.
        assertEquals("file:///android_asset/web/mall_goodsDetail.html?id=5", web(goods).getLastLoadedUrl());

        js(goods, "nativeGoBrandDetailPage", "1");
        Intent brand = next(goods);
        MallBrandDetailActivity brandPage = open(MallBrandDetailActivity.class, brand);
        assertEquals("file:///android_asset/web/mall_brandDetail.html?id=1", web(brandPage).getLastLoadedUrl());
        js(brandPage, "nativeGoGoodsDetailPage", "9");
        assertEquals(9L, next(brandPage).getLongExtra("id", 0));

        // The cart call takes an empty string as its argument.
        js(goods, "nativeGoCartPage", "\"\"");
        Intent cart = startedForResult(goods, MallCartActivity.class, 19001);
        // Result code 29001 from the cart makes the detail page re-run jsSetCartGoodsCount.
        shadowOf(goods).receiveResult(cart, 29001, null);
        assertTrue(web(goods).getLastEvaluatedJavascript().contains("jsSetCartGoodsCount"));
    }

    @Test
    public void goodsDetailBuyNowKeepsTheCartIdAndOpensTheConfirmPage() {
        MallGoodsDetailActivity goods = open(MallGoodsDetailActivity.class, new Intent().putExtra("id", 5L));
        js(goods, "nativeSaveCartId", "\"7#goodsDetail\"");
        // The cart id is stored exactly as the page passed it, including the suffix after "#".
        assertEquals("7#goodsDetail", CartIdStore.getCartId(context()));
        // Saving the cart id also starts the confirm screen for request code 17002.
        startedForResult(goods, MallOrderConfirmActivity.class, 17002);
    }

    @Test
    public void cartTogglesEditFromTheTitleBarAndReloadsAfterAnOrder() {
        MallCartActivity cart = open(MallCartActivity.class, new Intent());
        assertEquals("file:///android_asset/web/mall_cart.html", web(cart).getLastLoadedUrl());
        TitleBar bar = cart.findViewById(R.id.title_bar);
        TextView edit = bar.getRightView();
        assertEquals("编辑", edit.getText().toString());

        edit.performClick();
        // A tap only asks the page to toggle. The title changes after the page's answer reaches
        // the callback.
        assertTrue(web(cart).getLastEvaluatedJavascript().contains("jsToggleEdit"));
        web(cart).getLastEvaluatedJavascriptCallback().onReceiveValue("\"edit\""); // the page answers
        assertEquals("完成", edit.getText().toString());
        edit.performClick();
        web(cart).getLastEvaluatedJavascriptCallback().onReceiveValue("\"done\"");
        assertEquals("编辑", edit.getText().toString());

        js(cart, "nativeSaveCartId", "\"0#cart\"");
        Intent confirm = startedForResult(cart, MallOrderConfirmActivity.class, 17002);
        // Result code 17011 from the confirm screen reloads the cart list.
        shadowOf(cart).receiveResult(confirm, 17011, null);
        assertTrue(web(cart).getLastEvaluatedJavascript().contains("jsGetCartGoodsList"));
    }

    @Test
    public void cartBackFromTheTitleBarAnswers29001() {
        MallCartActivity cart = open(MallCartActivity.class, new Intent());
        ((ViewGroup) cart.findViewById(R.id.title_bar)).getChildAt(0).performClick(); // the left button
        assertTrue(cart.isFinishing());
        assertEquals(29001, shadowOf(cart).getResultCode());
    }

    @Test
    public void anUntickedRowStaysWhenTheTickedOnesAreDeleted() throws Exception {
        login();
        String token = "&token=" + LoginChecker.getLoginToken(context());
        // what mall_cart.html does: tick row 2 and untick row 1, then delete the rows the cart shows ticked
        post("/mall/cart/checked", "ids=2&checked=1" + token);
        // The server keeps the tick state for each row, so the index below reflects both posts.
        post("/mall/cart/checked", "ids=1&checked=0" + token);
        List<String> ticked = new ArrayList<>();
        for (JsonElement row : post("/mall/cart/index", token).getAsJsonObject("data").getAsJsonArray("list")) {
            if (row.getAsJsonObject().get("checked").getAsInt() == 1) ticked.add(row.getAsJsonObject().get("id").getAsString());
        }
        assertEquals(List.of("2"), ticked);
        post("/mall/cart/delete", "ids=" + String.join(",", ticked) + token);
        // Only user 1's cart row 1, the one left unticked, remains.
        assertEquals(List.of(1L), server.store().where("carts", c -> c.num("user_id") == 1).stream().map(c -> c.id()).toList());
    }
}
