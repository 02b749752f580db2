/*
 * Drives AuctionShopActivity, opened with a shop owner's user id and a list position, and checks
 * the header texts, the goods list, the logo preview and the follow button. A follow change is
 * handed back when the toolbar's back button is tapped: result code 901 with the follow state, the
 * follower count and the position passed in. With no change, the activity only finishes and sets
 * no result. Server failures, such as an expired session or an unknown shop, are seen through the
 * log tags the activity writes.
 */
package cn.ralbevel.saigcn.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** A shop's header, its goods by tab, the logo preview, follow and unfollow, and the result 901 to the caller. */
public class AuctionShopTest extends AuctionScreens {
    private Activity openShop(long userId) {
        // paramPosition 5 is passed in unchanged and must come back in the 901 result.
        Intent intent = new Intent(context(), AuctionShopActivity.class).putExtra("user_id", userId).putExtra("paramPosition", 5);
        return Robolectric.buildActivity(AuctionShopActivity.class, intent).setup().get();
    }

    /**
     * Joins the six header texts with spaces, so one assertion covers name, auth, deposit, score,
     * follower count and follow button.
     */
    private static String header(Activity shop) {
        View v = shop.getWindow().getDecorView();
        return text(v, R.id.text_name) + " " + text(v, R.id.text_auth) + " " + text(v, R.id.text_dep) + " "
                + text(v, R.id.text_score) + " " + text(v, R.id.text_follower_count) + " " + text(v, R.id.btn_follow);
    }

    /** The toolbar's navigation (back) button. */
    private static void back(Activity shop) {
        Toolbar toolbar = shop.findViewById(R.id.toolbar);
        // The navigation button is reached as an ImageButton child of the toolbar, and each
        // ImageButton child found is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    @Test
    public void shopShowsItsHeaderAndGoodsUnfollowsFollowsAndAnswers901() throws Exception {
        login();
        Activity shop = openShop(4); // a shop the user follows
        // The name text stays empty until the shop info arrives, so the header is read only after
        // that.
        waitFor(() -> !text(shop.getWindow().getDecorView(), R.id.text_name).isEmpty());
        assertEquals("蓝天俱乐部 个人认证 2000元 4.50 2 已关注", header(shop));
        RecyclerView goods = shop.findViewById(R.id.recycler_view);
        assertEquals("克拉克 灰雄", text(row(goods, 0), R.id.goods_name));

        shop.findViewById(R.id.image_logo).performClick();
        Intent preview = started(shop);
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The logo preview gets a one-item list with the shop logo's URL on the test server.
        assertEquals(List.of(server.baseUrl() + "/files/shop2.png"), preview.getStringArrayListExtra("mImageUrls"));

        // Unfollowing drops the count from 2 to 1 and turns the button to + 关注; following again
        // brings back 2 and 已关注.
        shop.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> header(shop).endsWith(" 1 + 关注"));
        shop.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> header(shop).endsWith(" 2 已关注"));
        back(shop);
        Intent result = shadowOf(shop).getResultIntent();
        // The result carries paramIsFollowed 1, paramFollowerCount 2 and the paramPosition 5 given
        // when the shop was opened.
        assertEquals(901, shadowOf(shop).getResultCode());
        assertEquals("1 2 5", result.getIntExtra("paramIsFollowed", -1) + " " + result.getIntExtra("paramFollowerCount", -1)
                + " " + result.getIntExtra("paramPosition", -1));
    }

    @Test
    public void ownShopAFailedFollowAndAnUnknownShop() throws Exception {
        login();
        Activity own = openShop(1);
        waitFor(() -> !text(own.getWindow().getDecorView(), R.id.text_name).isEmpty());
        // The user's own shop hides the follow button.
        assertEquals(View.GONE, own.findViewById(R.id.btn_follow).getVisibility());
        back(own); // no follow change: no result
        assertTrue(own.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(own).getResultCode());

        Activity shop = openShop(2);
        waitFor(() -> header(shop).endsWith(" 1 + 关注"));
        server.store().find("users", 1).put("expire_time", 0); // the session ran out at the server: errno 20001
        shop.findViewById(R.id.btn_follow).performClick();
        // The failed follow shows up only in the ADD_FOLLOW log; the header keeps + 关注, so the
        // next tap still follows.
        waitFor(() -> !ShadowLog.getLogsForTag("ADD_FOLLOW").isEmpty());
        // After a fresh login, the same tap follows and raises the count to 2.
        login();
        shop.findViewById(R.id.btn_follow).performClick();
        waitFor(() -> header(shop).endsWith(" 2 已关注"));

        // Shop 99 has no data at the server: its info request logs under GET_AUCTION_SHOP_INFO,
        // and the header stays empty with no follow button.
        Activity unknown = openShop(99);
        waitFor(() -> !ShadowLog.getLogsForTag("GET_AUCTION_SHOP_INFO").isEmpty());
        assertEquals("", text(unknown.getWindow().getDecorView(), R.id.text_name));
        assertEquals(View.GONE, unknown.findViewById(R.id.btn_follow).getVisibility());
    }
}
