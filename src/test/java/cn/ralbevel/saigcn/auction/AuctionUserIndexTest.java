/*
 * Drives AuctionUserIndexActivity for a given user id. Its one list holds a header row with the
 * buyer profile, one row per followed shop, and a footer row at the end. The tests check the
 * header and shop texts, the avatar preview and shop taps, the paging of followed shops on scroll,
 * and an unknown user whose page has only a header and a footer.
 */
package cn.ralbevel.saigcn.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A user's auction page, their buyer profile and the shops they follow. */
public class AuctionUserIndexTest extends AuctionScreens {
    private Activity openUser(long userId) {
        Intent intent = new Intent(context(), AuctionUserIndexActivity.class).putExtra("user_id", userId);
        return Robolectric.buildActivity(AuctionUserIndexActivity.class, intent).setup().get();
    }

    @Test
    public void userPageShowsTheProfileAndTheFollowedShops() {
        Activity user = openUser(3);
        RecyclerView list = user.findViewById(R.id.recycler_view);
        // User 3 follows two shops, so the full list is header, two shops and footer; the check
        // also needs the header name filled in, not only the row count.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 2 + 1 && !text(row(list, 0), R.id.auc_buyer_header_name).isEmpty());
        View header = row(list, 0);
        assertEquals("老张赛鸽 业余玩家 已关注2家店铺", text(header, R.id.auc_buyer_header_name) + " "
                + text(header, R.id.auc_buyer_header_signature) + " " + text(header, R.id.auc_buyer_followed_shop_count));
        View shop = row(list, 1);
        assertEquals("金羽公棚拍卖行 评分 4.80 粉丝数 1", text(shop, R.id.auc_user_name) + " " + text(shop, R.id.auc_shop_score)
                + " " + text(shop, R.id.auc_shop_fans));

        row(list, 0).findViewById(R.id.auc_buyer_header_avatar).performClick();
        assertEquals(ImgPreviewActivity.class.getName(), started(user).getComponent().getClassName());
        // Row 2 is the second followed shop, and its tap opens AuctionShopActivity for shop owner
        // 4.
        row(list, 2).performClick();
        Intent opened = started(user);
        assertEquals(AuctionShopActivity.class.getName() + " 4", opened.getComponent().getClassName() + " " + opened.getLongExtra("user_id", 0));
    }

    @Test
    public void followedShopsPageOnScrollToTheEnd() {
        // The loop adds 29 shops, users 10 through 38, to the two that user 3 already follows,
        // which makes 31.
        for (int i = 10; i < 39; i++) { // 31 followed shops: two pages of 15, then one more
            // Each added shop needs both a shop record and a follow row from user 3 to appear in
            // the list.
            server.store().add("auction_shops", new Rec().with("user_id", i).with("name", "店" + i).with("level", 1));
            server.store().add("auction_follows", new Rec().with("user_id", 3).with("shop_user_id", i));
        }
        RecyclerView list = openUser(3).findViewById(R.id.recycler_view);
        // Row 1 is read first so that the first page of 15 has arrived before scrolling.
        row(list, 1);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 30 + 1); // a middle page adds its rows, not a second footer
        list.scrollBy(0, 100000);
        // The third page brings the last shop, 店38 at row 31, and the footer at row 32 then shows
        // its end marker.
        waitFor(() -> list.getAdapter().getItemCount() == 1 + 31 + 1);
        assertEquals("店38", text(row(list, 31), R.id.auc_user_name));
        assertTrue(row(list, 32).findViewById(R.id.auc_buyer_footer_end).isShown());
    }

    @Test
    public void anUnknownUserShowsAnEmptyPageThatEnds() {
        Activity user = openUser(99);
        RecyclerView list = user.findViewById(R.id.recycler_view);
        // User 99 gets only two rows: an empty header and the footer, with its end marker shown.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, 1).findViewById(R.id.auc_buyer_footer_end).isShown());
        assertEquals("", text(row(list, 0), R.id.auc_buyer_header_name));
    }
}
