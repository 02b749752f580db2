/*
 * Drives the auction tab as MainActivity shows it: the latest-goods list and its footer paging,
 * the row tap that opens a goods detail, search from the header, and a publish result. Each test
 * opens the tab through AuctionScreens, picks a pager page and reads rows once they are bound.
 * Screens the tab starts are read from the host activity, and their results are fed back to it
 * with receiveResult. The tests rely on the test server's seeded goods and shops, and one stops
 * the server to check the empty list.
 */
package cn.ralbevel.saigcn.auction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsTabFragment;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.extend.MySwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

/** The goods tabs, paging, a row opening the detail, and search from the tab header. */
public class AuctionGoodsTabTest extends AuctionScreens {
    @Test
    public void latestTabShowsTheNewestGoodsAndOpensOne() {
        AuctionGoodsTabFragment tab = openAuctionTab();
        RecyclerView latest = page(tab, 0);

        // Reading row 0 first makes sure the first page has loaded before the tab count and header
        // text are checked.
        View first = row(latest, 0);
        assertEquals(4, ((TabLayout) tab.getView().findViewById(R.id.tabs)).getTabCount());
        assertEquals("搜索拍品", text(tab.getView(), R.id.titleTitle));
        assertEquals("贝克 黑母", text(first, R.id.goods_name));
        // The label, price and bid count are joined with spaces so that one compare checks all
        // three.
        assertEquals("当前价 1230 9", text(first, R.id.price_label) + " " + text(first, R.id.goods_price) + " " + text(first, R.id.bid_count));
        View fixed = row(latest, 12); // goods 5, sold at a fixed price
        assertEquals("一口价 1888", text(fixed, R.id.price_label) + " " + text(fixed, R.id.goods_price));

        row(latest, 0).performClick();
        // The tap starts the detail from the host activity, with the row's goods id 17 as the long
        // extra id.
        Intent detail = started(host);
        assertEquals(AuctionGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(17L, detail.getLongExtra("id", 0));
    }

    @Test
    public void scrollingToTheFooterLoadsTheNextPageOnceUntilTheEnd() {
        RecyclerView latest = page(openAuctionTab(), 0);
        row(latest, 0);
        // After the first load the adapter holds 15 goods and one footer row.
        assertEquals(15 + 1, latest.getAdapter().getItemCount());

        // Scrolling far past the end brings the footer into view and starts the next page; the
        // one-pixel scroll back lets the following scroll reach the footer again.
        latest.scrollBy(0, 100000);
        latest.scrollBy(0, -1);
        latest.scrollBy(0, 100000); // a second scroll past the footer before the reply: no second request
        waitFor(() -> latest.getAdapter().getItemCount() >= 17 + 1);
        // settle leaves time for any second request to land; the count must still be 17 goods plus
        // the footer, so the next page added exactly 2 rows and no duplicates.
        settle(300);
        assertEquals(17 + 1, latest.getAdapter().getItemCount());
        // Row 17 is the footer, and its visible layout_end marks that no more pages follow.
        assertEquals(View.VISIBLE, row(latest, 17).findViewById(R.id.layout_end).getVisibility());
    }

    @Test
    public void withTheServerDownTheListStaysEmpty() {
        // The server is stopped before the tab opens, so the load fails; once the refresh spinner
        // stops, the list has no rows, not even a footer.
        server.stop();
        AuctionGoodsTabFragment tab = openAuctionTab();
        RecyclerView latest = page(tab, 0);
        MySwipeRefreshLayout refresh = tab.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe_refresh_layout);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, latest.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersTheGoodsAndTheShopsTab() {
        AuctionGoodsTabFragment tab = openAuctionTab();
        row(page(tab, 0), 0);
        tab.getView().findViewById(R.id.searchRelativeLayout).performClick();
        Intent search = started(host);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The goods tabs open search with type auctionGoods.
        assertEquals("auctionGoods", search.getStringExtra("type"));

        // The search screen answers with result code 40001 and a keyword extra; the tab reloads
        // the latest list filtered by it, giving 5 goods plus the footer.
        shadowOf(host).receiveResult(search, 40001, new Intent().putExtra("keyword", "雨点"));
        RecyclerView latest = page(tab, 0);
        waitFor(() -> latest.getAdapter().getItemCount() == 5 + 1);
        assertEquals("雨点", text(tab.getView(), R.id.titleTitle));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.searchIcon).getVisibility());
        assertEquals("鹞鹰系 雨点母", text(row(latest, 0), R.id.goods_name));

        // Page 3 is the shops page; showing it switches the header hint to 搜索店铺 and the search
        // type to auctionShop.
        RecyclerView shops = page(tab, 3);
        row(shops, 0);
        assertEquals("搜索店铺", text(tab.getView(), R.id.titleTitle));
        tab.getView().findViewById(R.id.searchRelativeLayout).performClick();
        search = started(host);
        assertEquals("auctionShop", search.getStringExtra("type"));
        shadowOf(host).receiveResult(search, 40001, new Intent().putExtra("keyword", "蓝天"));
        // The shop search leaves one shop plus the footer.
        waitFor(() -> shops.getAdapter().getItemCount() == 1 + 1);
        assertEquals("蓝天俱乐部", text(row(shops, 0), R.id.name_tv));
    }

    @Test
    public void aPublishedGoodsClearsTheLatestTabsSearch() throws Exception {
        login();
        AuctionGoodsTabFragment tab = openAuctionTab();
        RecyclerView latest = page(tab, 0);
        row(latest, 0); // the first load has come, so its rows can't land in the search's list
        tab.getView().findViewById(R.id.searchRelativeLayout).performClick();
        shadowOf(host).receiveResult(started(host), 40001, new Intent().putExtra("keyword", "雨点"));
        waitFor(() -> latest.getAdapter().getItemCount() == 5 + 1);

        // Publishing is started from publishImg and answered with result code 21100; the tab then
        // drops the keyword and reloads the unfiltered list of 15 goods.
        tab.getView().findViewById(R.id.publishImg).performClick();
        shadowOf(host).receiveResult(started(host), 21100, null);
        waitFor(() -> latest.getAdapter().getItemCount() == 15 + 1);
        assertEquals("搜索拍品", text(tab.getView(), R.id.titleTitle));
        // Once the keyword is cleared, the search icon is no longer shown.
        assertFalse(tab.getView().findViewById(R.id.searchIcon).isShown());
    }
}
