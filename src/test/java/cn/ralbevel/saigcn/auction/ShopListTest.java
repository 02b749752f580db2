/*
 * Covers the shops page of the auction tab and AuctionShopListActivity. Follow taps on a row go to
 * the test server, and follows counts the follow rows in its store to confirm them. A row tap
 * starts AuctionShopActivity, and a 901 result fed back updates that row's follow button and fan
 * count at the given position. Logged-out and expired-session taps are checked too.
 */
package cn.ralbevel.saigcn.auction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** The recommended-shops tab (follow, open a shop, its 901 result) and the shop list screen. */
public class ShopListTest extends AuctionScreens {
    /**
     * Counts follow rows from userId to shopUserId in the server store; in these tests the count
     * is 0 or 1.
     */
    private int follows(long userId, long shopUserId) {
        return server.store().count("auction_follows", f -> f.num("user_id") == userId && f.num("shop_user_id") == shopUserId);
    }

    @Test
    public void shopsTabFollowsAndUnfollowsAndTakesTheShopsResult() throws Exception {
        login();
        RecyclerView shops = page(openAuctionTab(), 3);
        View first = row(shops, 0);
        // The first shop's row before any follow: one fan and the + 关注 button.
        assertEquals("金羽公棚拍卖行 评分 4.80  积分 2310 保证金 5000 1粉丝 + 关注", text(first, R.id.name_tv) + " "
                + text(first, R.id.score_tv) + " " + text(first, R.id.deposit_tv) + " " + text(first, R.id.follower_tv) + " " + text(first, R.id.follow_btn));
        assertEquals(View.GONE, row(shops, 2).findViewById(R.id.follow_btn).getVisibility()); // the user's own shop

        // Following the first shop, owned by user 2, raises its fans to 2 and adds the store row;
        // the second tap undoes both.
        row(shops, 0).findViewById(R.id.follow_btn).performClick();
        waitFor(() -> text(row(shops, 0), R.id.follower_tv).equals("2粉丝"));
        assertEquals("已关注", text(row(shops, 0), R.id.follow_btn));
        assertEquals(1, follows(1, 2));
        row(shops, 0).findViewById(R.id.follow_btn).performClick();
        waitFor(() -> text(row(shops, 0), R.id.follower_tv).equals("1粉丝"));
        assertEquals("+ 关注", text(row(shops, 0), R.id.follow_btn));
        assertEquals(0, follows(1, 2));

        row(shops, 0).performClick();
        Intent shop = started(host);
        assertEquals(AuctionShopActivity.class.getName() + " 2", shop.getComponent().getClassName() + " " + shop.getLongExtra("user_id", 0));
        // Result 901 with paramPosition 0 updates row 0 in place to the followed state with two
        // fans.
        shadowOf(host).receiveResult(shop, 901, new Intent().putExtra("paramIsFollowed", 1)
                .putExtra("paramFollowerCount", 2).putExtra("paramPosition", 0));
        waitFor(() -> text(row(shops, 0), R.id.follow_btn).equals("已关注"));
        assertEquals("2粉丝", text(row(shops, 0), R.id.follower_tv));
    }

    @Test
    public void followNeedsALoginAndAFailedFollowChangesNothing() throws Exception {
        RecyclerView shops = page(openAuctionTab(), 3);
        // Logged out, the follow tap opens the login screen.
        row(shops, 0).findViewById(R.id.follow_btn).performClick();
        assertEquals(LoginActivity.class.getName(), started(host).getComponent().getClassName());

        login();
        server.store().find("users", 1).put("expire_time", 0); // the session ran out at the server: errno 20001
        row(shops, 0).findViewById(R.id.follow_btn).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("ADD_FOLLOW").isEmpty());
        // The failed follow leaves the button, the count of one fan and the store as they were.
        assertEquals("+ 关注 1粉丝", text(row(shops, 0), R.id.follow_btn) + " " + text(row(shops, 0), R.id.follower_tv));
        assertEquals(0, follows(1, 2));

        login(); // a new session: the next tap follows, as the button says
        row(shops, 0).findViewById(R.id.follow_btn).performClick();
        waitFor(() -> text(row(shops, 0), R.id.follower_tv).equals("2粉丝"));
        assertEquals(1, follows(1, 2));
    }

    @Test
    public void shopListScreenSearchesOpensAShopAndTakesItsResult() {
        Activity list = Robolectric.buildActivity(AuctionShopListActivity.class).setup().get();
        RecyclerView shops = list.findViewById(R.id.recycler_view);
        assertEquals("金羽公棚拍卖行", text(row(shops, 0), R.id.name_tv));

        // The list screen's search uses type auctionShop and the same 40001 result with a keyword;
        // the list then holds only 蓝天俱乐部 plus the footer.
        list.findViewById(R.id.layout_search).performClick();
        Intent search = started(list);
        assertEquals(SearchActivity.class.getName() + " auctionShop", search.getComponent().getClassName() + " " + search.getStringExtra("type"));
        shadowOf(list).receiveResult(search, 40001, new Intent().putExtra("keyword", "蓝天"));
        waitFor(() -> shops.getAdapter().getItemCount() == 1 + 1);
        assertEquals("蓝天 蓝天俱乐部 2粉丝", text(list.getWindow().getDecorView(), R.id.text_search) + " "
                + text(row(shops, 0), R.id.name_tv) + " " + text(row(shops, 0), R.id.follower_tv));
        // The clear icon shows while a keyword is set.
        assertEquals(View.VISIBLE, list.findViewById(R.id.ic_clear).getVisibility());

        row(shops, 0).performClick();
        Intent shop = started(list);
        // In the filtered list, row 0 is shop owner 4.
        assertEquals(4L, shop.getLongExtra("user_id", 0));
        shadowOf(list).receiveResult(shop, 901, new Intent().putExtra("paramIsFollowed", 1)
                .putExtra("paramFollowerCount", 3).putExtra("paramPosition", 0));
        // The 901 result for position 0 is applied to the filtered list, setting 已关注 and three
        // fans.
        assertEquals("已关注 3粉丝", text(row(shops, 0), R.id.follow_btn) + " " + text(row(shops, 0), R.id.follower_tv));
    }
}
