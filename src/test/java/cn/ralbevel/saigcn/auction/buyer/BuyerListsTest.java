/*
 * Checks the three buyer list screens against the server's stored bids, favourites and follows.
 * Each screen is opened directly, its RecyclerView is waited to a given row count, row texts are
 * compared, and a click on the first row must start the detail screen with the right id. The bid
 * and favourite grids run in one loop because they share their cells, and a last test opens a list
 * logged out to see that a refused load leaves it empty.
 */
package cn.ralbevel.saigcn.auction.buyer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.BidGoodsActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.FavorGoodsActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.FollowedShopsActivity;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.config.TabConfig;

import java.io.IOException;

import org.junit.Test;

/** Goods I bid on, my favourite goods, shops I follow: each lists from the stored state and opens a row. */
public class BuyerListsTest extends BuyerTestCase {
    private static String goods(View cell) {
        // Joins the four texts of a goods cell so one comparison checks name, price label, price
        // and status together.
        return text(cell, R.id.goods_name) + " " + text(cell, R.id.price_label) + " " + text(cell, R.id.price) + " " + text(cell, R.id.status_text);
    }

    /** The bid and favourite goods share their code: each grid lists the user's stored rows (newest goods first) and opens the goods. */
    @Test
    public void bidAndFavouriteGoodsShowTheirPriceAndWhetherTheAuctionGoesOn() throws IOException {
        login();
        // Goods 5 is favoured through the server before the grids open, so the favourite grid's
        // count of 3 includes it.
        post("/auction/goods/favor", "id=5&favor=1&token=" + me().str("token"));
        // Each entry holds the screen, its row count, its first two rows as goods() joins them and
        // the goods id the first row must open.
        Object[][] grids = {{BidGoodsActivity.class, 2, "詹森系 雨点雄 2022年 当前价 1200 已截拍", "胡本雨点母 种鸽 当前价 360 去出价>", 101L},
                {FavorGoodsActivity.class, 3, "胡本系 灰母 当前价 860 已截拍", "公棚冠军直子 灰雄 一口价 1888 去出价>", 102L}};
        for (Object[] g : grids) {
            Activity screen = open((Class<? extends Activity>) g[0], new Intent());
            RecyclerView grid = rows(screen.findViewById(R.id.recycler_view), (Integer) g[1]);
            assertEquals(g[2] + " " + g[3], goods(row(grid, 0)) + " " + goods(row(grid, 1)));
            row(grid, 0).performClick();
            assertEquals(g[4], next(screen, AuctionGoodsDetailActivity.class).getLongExtra("id", 0));
        }
    }

    @Test
    public void followedShopsShowTheirScoreAndFansAndOpenTheShop() throws IOException {
        login();
        Activity shops = open(FollowedShopsActivity.class, new Intent());
        View row = row(rows(shops.findViewById(R.id.recycler_view), 1), 0);
        assertEquals("蓝天俱乐部 评分 4.50 粉丝数 2", text(row, R.id.shop_name) + " " + text(row, R.id.shop_score) + " " + text(row, R.id.shop_followers));
        // The shop's level icon is compared by resource id with TabConfig.sellerLevelIcons[1].
        assertEquals(TabConfig.sellerLevelIcons[1], shadowOf(((ImageView) row.findViewById(R.id.shop_level)).getDrawable()).getCreatedFromResId());
        row.performClick();
        // A shop row opens the shop keyed by user_id, 4 for this row.
        assertEquals(4, next(shops, AuctionShopActivity.class).getLongExtra("user_id", 0));
    }

    @Test
    public void aRefusedListStaysEmpty() {
        Activity bids = open(BidGoodsActivity.class, new Intent()); // logged out: errno 20001
        settle(500);
        // A refused load must leave the adapter at zero items.
        assertEquals(0, ((RecyclerView) bids.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
