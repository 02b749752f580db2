/*
 * Checks the seller order list on its first pager tab: how each row reads by order status, and
 * where the buyer name, the row, and the deliver button lead. Delivery is exercised twice. The
 * first time, a delivery result is handed straight to the detail screen, which must re-run its
 * detail function. The second time, the delivery screen is opened from the list, and its own
 * result code is handed back so the list reloads. Last, a second user is refused that order.
 */
package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.seller.order.AuctionOrderDeliveryActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.order.AuctionSellerOrderDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.order.AuctionSellerOrderManageActivity;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Seller orders by status, deliver an order (its page), open its detail page and the buyer's page. */
public class SellerOrdersTest extends SellerScreens {
    /**
     * Builds one line per order row. When the amount view is hidden the price view is shown
     * instead, and " 发货" is added only when the deliver button is visible. So only rows that can
     * be delivered end with that word.
     */
    private static String shows(View row) {
        return text(row, R.id.tv_buyer) + " " + text(row, R.id.tv_status) + " " + text(row, R.id.tv_name) + " "
                + text(row, R.id.tv_amount_label) + (row.findViewById(R.id.tv_amount).isShown() ? text(row, R.id.tv_amount) : text(row, R.id.tv_price))
                + " " + text(row, R.id.tv_date_label) + text(row, R.id.tv_date) + (row.findViewById(R.id.btn_action).isShown() ? " 发货" : "");
    }

    @Test
    public void ordersShowByStatusAndAnOrderIsDeliveredFromItsPage() throws Exception {
        login();
        Activity orders = open(AuctionSellerOrderManageActivity.class, null);
        ViewPager pager = orders.findViewById(R.id.viewpager);
        RecyclerView all = list(((FragmentPagerAdapter) pager.getAdapter()).getItem(0));
        // Three orders plus one footer row.
        waitFor(() -> all.getAdapter().getItemCount() == 3 + 1);
        assertEquals("买家：老张赛鸽 待评价 翔云鸽舍 灰雄种鸽 成交金额: ￥1200.00 收货时间: 2024-05-06 10:00", shows(row(all, 0)));
        assertEquals("买家：蓝天俱乐部 待付款 翔云鸽舍 白羽母 应付金额: 650 付款截止: 2024-06-05 10:00", shows(row(all, 1)));
        // Only this row, which is waiting for delivery, carries the deliver button.
        assertEquals("买家：老张赛鸽 待发货 翔云鸽舍 雨点雄 2022 成交金额: ￥480.00 发货截止: 2024-06-04 12:00 发货", shows(row(all, 2)));

        // Tapping the buyer name starts that buyer's user page with user_id 3.
        row(all, 2).findViewById(R.id.tv_buyer).performClick();
        Intent buyer = started(orders);
        assertEquals(AuctionUserIndexActivity.class.getName() + " 3", buyer.getComponent().getClassName() + " " + buyer.getLongExtra("user_id", 0));
        row(all, 2).performClick();
        AuctionSellerOrderDetailActivity detail = follow(orders, AuctionSellerOrderDetailActivity.class);
        assertEquals("file:///android_asset/web/pm_sellerOrderDetail.html?id=201", pageUrl(detail));
        // The argument 201 is the order id, the same one that appears in the detail page URL.
        pageCalls(detail, "nativeGoOrderDeliveryPage", "201");
        IntentForResult fromDetail = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(AuctionOrderDeliveryActivity.class.getName() + " 21018", fromDetail.intent.getComponent().getClassName() + " " + fromDetail.requestCode);
        // Result code 19004 is handed over directly, without running the delivery screen.
        shadowOf(detail).receiveResult(fromDetail.intent, 19004, null); // delivered from there: the page shows the order again
        assertEquals("(function(){var f=window._dsf&&window._dsf[\"jsGetSellerOrderDetail\"];return f?f():undefined;})()", lastJs(detail));

        row(all, 2).findViewById(R.id.btn_action).performClick();
        IntentForResult toDelivery = shadowOf(orders).getNextStartedActivityForResult();
        Activity delivery = open(AuctionOrderDeliveryActivity.class, toDelivery.intent);
        assertEquals("file:///android_asset/web/pm_orderDelivery.html?id=201", pageUrl(delivery));
        // The request lacks express_no and is rejected. The next request has both fields and goes
        // through.
        assertEquals("请填写快递公司和运单号", page("order/delivery", "id=201&express_company=顺丰").get("errmsg").getAsString());
        page("order/delivery", "id=201&express_company=顺丰&express_no=SF1234567890");
        // Repeating the delivery on the same order fails because the order has already left the
        // waiting-for-delivery status.
        assertEquals("订单不是待发货状态", page("order/delivery", "id=201&express_company=顺丰&express_no=SF1").get("errmsg").getAsString());
        pageCalls(delivery, "nativeGoLastPage", "\"sellerOrderDelivery\"");
        // The delivery screen's own result code is passed on to the list screen.
        shadowOf(orders).receiveResult(toDelivery.intent, shadowOf(delivery).getResultCode(), null); // 19004: the list reloads
        // Row 2 changes to waiting for receipt once the list has reloaded.
        waitFor(() -> text(row(all, 2), R.id.tv_status).equals("待收货"));

        login("13700137000", PASSWORD); // another user's order is not theirs to see
        // Errno 40001 comes back for an order that belongs to another user.
        assertEquals(40001, page("seller/order/info", "id=201").get("errno").getAsInt());
    }
}
