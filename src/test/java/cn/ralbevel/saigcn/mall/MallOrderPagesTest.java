/*
 * Follows mall order screens through MallJsBridge calls, from the order detail to the goods
 * awaiting comment, then adding a comment and opening its detail. The comment itself is posted to
 * the server in between, as the page would. It also checks the payment, other-order and confirm
 * targets, and that nativeGetLoginToken opens the login screen until a user is logged in. After
 * that, the token goes back to the page's callback.
 */
package cn.ralbevel.saigcn.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import cn.ralbevel.saigcn.app.appmall.me.order.MallGoodsCommentAddActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallGoodsCommentDetailActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderCommentGoodsActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderConfirmActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderDetailActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderPaymentActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.util.LoginChecker;

import java.io.IOException;

import org.junit.Test;

/** Order detail, the goods to comment on, add a comment, a comment's detail; the bridge's remaining calls. */
public class MallOrderPagesTest extends MallTestCase {

    @Test
    public void fromTheOrderDetailToACommentAndItsDetail() throws IOException {
        login();
        // Order 4 is opened after login.
        MallOrderDetailActivity detail = open(MallOrderDetailActivity.class, new Intent().putExtra("id", 4L));
        assertEquals("file:///android_asset/web/mall_orderDetail.html?id=4", web(detail).getLastLoadedUrl());

        js(detail, "nativeGoOrderCommentGoodsPage", "4");
        MallOrderCommentGoodsActivity goods = open(MallOrderCommentGoodsActivity.class, next(detail));
        assertEquals("file:///android_asset/web/mall_orderCommentGoods.html?id=4", web(goods).getLastLoadedUrl());

        js(goods, "nativeGoGoodsCommentAddPage", "4"); // the order goods' id
        MallGoodsCommentAddActivity add = open(MallGoodsCommentAddActivity.class, next(goods));
        // The comment screen receives the id as data= rather than id=.
        assertEquals("file:///android_asset/web/mall_goodsCommentAdd.html?data=4", web(add).getLastLoadedUrl());

        // the page posts the comment, then opens it
        long id = post("/mall/goods/comment/add", "order_goods_id=4&star=5&content=好用&token=" + LoginChecker.getLoginToken(context()))
                .getAsJsonObject("data").get("id").getAsLong();
        // The comment id returned by the server is what the page passes on.
        js(add, "nativeGoGoodsCommentDetailPage", String.valueOf(id));
        MallGoodsCommentDetailActivity shown = open(MallGoodsCommentDetailActivity.class, next(add));
        assertEquals("file:///android_asset/web/mall_goodsCommentDetail.html?data=" + id, web(shown).getLastLoadedUrl());
        assertEquals(402, server.store().find("mall_orders", 4).num("status")); // every goods of the order commented
    }

    @Test
    public void theDetailOpensPaymentOtherOrdersAndTheConfirmPage() {
        MallOrderDetailActivity detail = open(MallOrderDetailActivity.class, new Intent().putExtra("id", 1L));
        js(detail, "nativeGoOrderPaymentPage", "1");
        // The payment screen is started for request code 20001. It gets the order id, with
        // paramBackOrder false.
        Intent pay = startedForResult(detail, MallOrderPaymentActivity.class, 20001);
        assertEquals(1L, pay.getLongExtra("id", 0));
        assertFalse(pay.getBooleanExtra("paramBackOrder", false));

        // A different order id opens another detail screen.
        js(detail, "nativeGoOrderDetailPage", "3");
        assertEquals(3L, next(detail).getLongExtra("id", 0));

        js(detail, "nativeGoOrderConfirmPage", "\"\"");
        startedForResult(detail, MallOrderConfirmActivity.class, 17002);
    }

    @Test
    public void theTokenGoesToThePageOrTheLoginOpens() throws IOException {
        MallOrderDetailActivity detail = open(MallOrderDetailActivity.class, new Intent().putExtra("id", 1L));
        // Nobody is logged in yet, so asking for the token starts the login screen.
        js(detail, "nativeGetLoginToken", "\"true\"");
        assertEquals(LoginActivity.class.getName(), next(detail).getComponent().getClassName());

        login();
        js(detail, "nativeGetLoginToken", "\"true\"");
        // Once logged in, the token is returned by calling the page's cb callback.
        assertEquals("window[\"cb\"](\"" + LoginChecker.getLoginToken(context()) + "\",true)", web(detail).getLastEvaluatedJavascript());
    }
}
