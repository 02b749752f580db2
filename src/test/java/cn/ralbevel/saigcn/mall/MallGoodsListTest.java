/*
 * Checks the goods list of a mall category. The drop-down menu's sort and category panels re-query
 * and relabel their tabs, the search screen's result code reloads the list with a keyword, and the
 * clear icon drops it again. Scrolling loads the second page once. A stopped server leaves the
 * list empty with the spinner stopped. All helpers read the screen held in list, which
 * openCategory or the failing test sets first.
 */
package cn.ralbevel.saigcn.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsListActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.extend.MySwipeRefreshLayout;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.DebounceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The goods of a mall category, filtered by the drop-down panels, searched, paged. */
public class MallGoodsListTest extends MallTestCase {
    /**
     * Set before any helper is called, since every helper reads its views from this screen.
     */
    private MallGoodsListActivity list;

    private RecyclerView rows() {
        return list.findViewById(R.id.recycler_view);
    }

    /** The goods rows on screen: "name price". */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        // Only laid-out children are counted, and the footer is skipped because it has no name
        // view.
        for (int i = 0; i < rows().getChildCount(); i++) {
            View row = rows().getChildAt(i);
            if (row.findViewById(R.id.name) != null) shown.add(text(row, R.id.name) + " " + text(row, R.id.priceYuan) + text(row, R.id.priceCents));
        }
        return shown;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void openCategory(int id) {
        list = open(MallGoodsListActivity.class, new Intent().putExtra("categoryId", id));
        // Waits until at least one goods row is on screen.
        waitFor(() -> !shown().isEmpty());
    }

    /** Drop-down panel {@code tab} (0 sort, 1 category, 2 brand): the menu holds tabs, a divider, then the panels' frame. */
    private AdapterView<?> panel(int tab) {
        // Child 2 of the menu is the panels' frame, and the panels sit in order inside its child
        // 2.
        ViewGroup content = (ViewGroup) ((ViewGroup) list.findViewById(R.id.dropDownMenu)).getChildAt(2);
        return (AdapterView<?>) ((ViewGroup) content.getChildAt(2)).getChildAt(tab);
    }

    private void pick(int tab, int option) {
        // Resetting the shared timestamp lets back-to-back picks in one test all take effect.
        DebounceUtils.lastClickTime = 0; // the panels drop a click within 800 ms of the last one
        // This behaves like a tap at position option, with no view passed.
        panel(tab).performItemClick(null, option, 0);
    }

    private String tabText(int tab) {
        return ((TextView) ((ViewGroup) ((ViewGroup) list.findViewById(R.id.dropDownMenu)).getChildAt(0)).getChildAt(tab)).getText().toString();
    }

    @Test
    public void panelsFilterAndSortAndARowOpensItsGoods() {
        openCategory(1);
        assertEquals(List.of("鸽宝复合维生素 500g 68.00", "鸽用电解多维 200g 25.00", "复合维生素B 100片 32.00"), shown());
        // The category panel is filled separately from the goods list, so the test waits for its
        // three options.
        waitFor(() -> panel(1).getCount() == 3); // 全部, 维生素, 电解质

        pick(0, 1); // 价格从低到高
        List<String> cheapFirst = List.of("鸽用电解多维 200g 25.00", "复合维生素B 100片 32.00", "鸽宝复合维生素 500g 68.00");
        waitFor(() -> shown().equals(cheapFirst));
        assertEquals("价格从低到高", tabText(0));

        pick(1, 2); // 电解质
        waitFor(() -> shown().size() == 1);
        assertEquals(List.of("鸽用电解多维 200g 25.00"), shown());
        assertEquals("电解质", tabText(1));

        rows().getChildAt(0).performClick();
        // The goods row starts the detail screen with the goods id 9 as the id extra.
        Intent detail = next(list);
        assertEquals(MallGoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(9L, detail.getLongExtra("id", 0));
    }

    @Test
    public void searchResultReloadsWithTheKeywordAndTheClearIconDropsIt() {
        openCategory(1);
        List<String> all = shown();
        list.findViewById(R.id.searchBox).performClick();
        Intent search = next(list);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("mallGoods", search.getStringExtra("type"));

        // Result code 40001 carries the keyword back from the search screen.
        shadowOf(list).receiveResult(search, 40001, new Intent().putExtra("keyword", "维生素"));
        waitFor(() -> shown().size() == 2);
        assertEquals(List.of("鸽宝复合维生素 500g 68.00", "复合维生素B 100片 32.00"), shown());
        assertEquals("维生素", ((TextView) list.findViewById(R.id.searchText)).getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.clearSearchButton).getVisibility());

        list.findViewById(R.id.clearSearchButton).performClick();
        waitFor(() -> shown().equals(all));
        // Clearing the search restores the hint and hides the clear icon.
        assertEquals(list.getString(R.string.mall_search_goods_hint), ((TextView) list.findViewById(R.id.searchText)).getText().toString());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.clearSearchButton).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        for (int i = 1; i <= 20; i++) {
            server.store().add("goods", new Rec().with("name", "鸽笼" + i).with("retail_price", 100.0 + i).with("category_id", 3).with("brand_id", 1));
        }
        openCategory(3);
        // The first page holds 15 goods plus the footer.
        waitFor(() -> rows().getAdapter().getItemCount() == 16); // page 1: 15 goods and the footer
        rows().scrollBy(0, 5000);
        // Category 3 ends up with 21 goods: the 20 added here and one more. The count is 15 + 6 +
        // 1 footer = 22. A page loaded twice would push the count past 22.
        waitFor(() -> rows().getAdapter().getItemCount() == 22); // 21 goods, no page twice
        // Scrolling to the last goods makes it a laid-out child that shown() can read.
        rows().scrollToPosition(21);
        waitFor(() -> shown().contains("鸽笼20 120.00"));
    }

    @Test
    public void aFailedRequestEndsTheListAndStopsTheSpinner() {
        // The server is stopped before the screen opens, so the first request fails.
        server.stop();
        list = open(MallGoodsListActivity.class, new Intent().putExtra("categoryId", 1));
        waitFor(() -> !((MySwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(0, rows().getAdapter().getItemCount());
        // The category tab keeps a label even though the request failed.
        assertFalse(tabText(1).isEmpty());
    }
}
