/*
 * Tests the seller centre as started with or without the fixedSellerCenter extra. Its header of
 * name and points loads from the server, and `openCentre` waits until that header is filled. The
 * first test checks the screens started from the centre's rows and that a saved setting reloads
 * the header. The other two stop the server so the seller load fails, which shows as a log under
 * loadLoginSellerInfo. They then check that the header keeps its earlier values, or that screens
 * needing the loaded record do not open.
 */
package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.AuctionManageBuyerActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.AuctionManageSellerActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.AuctionSellerSettingActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.OpenShopActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.ShopFollowersActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.goods.AuctionGoodsManageActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.order.AuctionSellerOrderManageActivity;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.bean.auction.AuctionSellerInfoBean;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The seller centre (as the Me tab opens it when the seller centre is fixed), my shop, its rows, the buyer centre. */
public class SellerCentreTest extends SellerScreens {
    private static Activity openCentre(boolean fixed) {
        Activity centre = open(AuctionManageSellerActivity.class, new Intent(context(), AuctionManageSellerActivity.class)
                .putExtra("fixedSellerCenter", fixed));
        // An empty user name makes the header start with a space, so the wait ends once the name
        // has loaded.
        waitFor(() -> !header(centre).startsWith(" "));
        return centre;
    }

    private static String header(Activity a) {
        // Joins the name and points texts, read from the decor view.
        return text(a.getWindow().getDecorView(), R.id.tv_user_name) + " " + text(a.getWindow().getDecorView(), R.id.tv_user_points);
    }

    @Test
    public void centreShowsMyShopOpensItsScreensAndTheBuyerCentre() throws Exception {
        login();
        Activity centre = openCentre(true);
        // The points text itself holds the points and the follower count, so the header reads
        // "翔云鸽舍 积分 86 粉丝  2".
        assertEquals("翔云鸽舍 积分 86 粉丝  2", header(centre));
        // Tapping the avatar opens the seller's own shop with user_id 1.
        centre.findViewById(R.id.av_user_logo).performClick();
        Intent shop = started(centre);
        assertEquals(AuctionShopActivity.class.getName() + " 1", shop.getComponent().getClassName() + " " + shop.getLongExtra("user_id", 0));
        // Map.of gives no iteration order, but each click is checked against its own class, so the
        // order does not matter.
        Map.of(R.id.item_openshop, OpenShopActivity.class, R.id.item_seller_goods, AuctionGoodsManageActivity.class,
                R.id.item_seller_orders, AuctionSellerOrderManageActivity.class, R.id.item_seller_followers, ShopFollowersActivity.class)
                .forEach((id, cls) -> {
                    centre.findViewById(id).performClick();
                    assertEquals(cls.getName(), started(centre).getComponent().getClassName());
                });
        centre.findViewById(R.id.item_seller_deposit).performClick();
        // The deposit screen is started for a result with request code 18003.
        assertEquals(SellerDepositActivity.class.getName() + " 18003", forResult(centre));
        centre.findViewById(R.id.item_swicth_buyer).performClick();
        Intent buyer = started(centre);
        // In fixed mode, the buyer row starts the buyer centre and passes the fixed flag on.
        assertEquals(AuctionManageBuyerActivity.class.getName() + " true", buyer.getComponent().getClassName() + " "
                + buyer.getBooleanExtra("fixedSellerCenter", false));

        centre.findViewById(R.id.auction_settings).performClick(); // settings get the loaded record
        Intent settings = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(AuctionSellerSettingActivity.class.getName() + " 翔云鸽舍", settings.getComponent().getClassName() + " "
                + ((AuctionSellerInfoBean.Data) settings.getSerializableExtra("paramData")).getName());
        server.store().find("auction_shops", 3).put("name", "翔云鸽舍拍卖行"); // a saved setting reloads the header
        // Result 20101 makes the centre reload, so the name changed in the store appears in the
        // header.
        shadowOf(centre).receiveResult(settings, 20101, null);
        waitFor(() -> header(centre).startsWith("翔云鸽舍拍卖行 "));
    }

    @Test
    public void notFixedTheBuyerRowGoesBackAndAFailedReloadKeepsTheHeader() throws Exception {
        login();
        Activity centre = openCentre(false);
        // With the server stopped, the reload triggered by result 20003 fails.
        server.stop();
        centre.findViewById(R.id.item_seller_deposit).performClick();
        shadowOf(centre).receiveResult(shadowOf(centre).getNextStartedActivityForResult().intent, 20003, null);
        waitFor(() -> !ShadowLog.getLogsForTag("loadLoginSellerInfo").isEmpty());
        // The failed reload leaves the header at the values loaded before.
        assertEquals("翔云鸽舍 积分 86 粉丝  2", header(centre));
        centre.findViewById(R.id.item_swicth_buyer).performClick();
        // When not fixed, the buyer row finishes the centre instead of starting another screen.
        assertTrue(centre.isFinishing());
    }

    @Test
    public void beforeTheSellerLoadsTheShopAndSettingsStayShut() throws Exception {
        login();
        server.stop();
        // With the server stopped, the seller record never loads.
        Activity centre = open(AuctionManageSellerActivity.class, null);
        waitFor(() -> !ShadowLog.getLogsForTag("loadLoginSellerInfo").isEmpty());
        centre.findViewById(R.id.av_user_logo).performClick();
        centre.findViewById(R.id.auction_settings).performClick();
        // Neither the avatar nor the settings row starts a screen while no seller record is
        // loaded.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }
}
