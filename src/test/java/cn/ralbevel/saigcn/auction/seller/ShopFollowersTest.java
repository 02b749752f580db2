/*
 * Lists the followers of the logged-in user's shop, including one the test adds to the store, and
 * checks that tapping a row or its follow button starts a user page.
 */
package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.seller.ShopFollowersActivity;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;
import cn.ralbevel.saigcn.server.Rec;

import org.junit.Test;

/** My shop's followers, and a follower's page. */
public class ShopFollowersTest extends SellerScreens {
    private static String shows(View row) {
        return text(row, R.id.name_view) + " " + text(row, R.id.signature_view);
    }

    @Test
    public void followersShowAndOpenTheirPages() throws Exception {
        login();
        // The added buyer 9 has an empty signature and follows the shop of user 1. This row should
        // show the placeholder text.
        server.store().add("auction_buyers", new Rec().with("user_id", 9).with("name", "王建国").with("signature", "").with("level", 1));
        server.store().add("auction_follows", new Rec().with("user_id", 9).with("shop_user_id", 1));
        Activity followers = open(ShopFollowersActivity.class, null);
        RecyclerView list = followers.findViewById(R.id.recycler_view);
        // Three followers plus one footer row.
        waitFor(() -> list.getAdapter().getItemCount() == 3 + 1);
        assertEquals("金羽公棚 年年开赛", shows(row(list, 0)));
        assertEquals("蓝天俱乐部 以鸽会友", shows(row(list, 1)));
        assertEquals("王建国 暂无签名", shows(row(list, 2)));
        // The footer's end layout is visible, so the list shows no further page.
        assertTrue(row(list, 3).findViewById(R.id.end_layout).isShown());

        row(list, 1).performClick();
        Intent user = started(followers);
        assertEquals(AuctionUserIndexActivity.class.getName() + " 4", user.getComponent().getClassName() + " " + user.getLongExtra("user_id", 0));
        // The follow button also starts a user page, here for user 2.
        row(list, 0).findViewById(R.id.follow_button).performClick();
        assertEquals(2, started(followers).getLongExtra("user_id", 0));
    }
}
