/*
 * Tests search as a round trip: a list's search box starts SearchActivity, which the test builds
 * from the recorded Intent, then types a word and taps search. The finishing screen's result is
 * then delivered back to the caller so the list reloads. The caller and opened fields carry the
 * two ends of that trip between the helpers, so every test sets caller before its first open.
 * History rows are read from the laid-out list, kept per type string, shown newest first. Each
 * test begins by emptying the history table, since its database connection outlives a test.
 */
package cn.ralbevel.saigcn.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsTabFragment;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsListActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.db.SearchDatabaseHelper;
import cn.ralbevel.saigcn.db.history.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** SearchActivity opened from a list's search box, its history per type (newest first), the keyword back to the list. */
@Config(qualifiers = "h2000dp")
public class SearchTest extends AppTestCase {
    /**
     * The screen whose search box is tapped; open and search both read it, and search delivers the
     * result to it.
     */
    private Activity caller;
    /**
     * The Intent that started the current SearchActivity, handed back with the result as the
     * request it answers.
     */
    private Intent opened;

    /** The app keeps one database connection per process, which outlives a test: each test starts with no history. */
    @Before
    public void noHistory() {
        // A null where clause deletes every row of SgSearchHistory, for every type.
        SearchDatabaseHelper.getDatabase(context()).delete("SgSearchHistory", null, null);
    }

    /** The texts that view {@code id} shows in a list's laid-out rows, top to bottom. */
    private static List<String> texts(View root, int list, int id) {
        RecyclerView rv = root.findViewById(list);
        List<String> out = new ArrayList<>();
        // Only children currently laid out are read, so rows scrolled off screen would be missing;
        // the tall h2000dp configuration keeps these short lists fully on screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // Children without that view are skipped; the history list's first child is one of
            // them, which is why indexOf needs the offset of one below.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static List<String> history(SearchActivity s) {
        return texts(s.getWindow().getDecorView(), R.id.search_history_list, R.id.search_item_history_word);
    }

    /** Taps {@code box} on the caller and opens the SearchActivity it started, as the system would. */
    private SearchActivity open(View box) {
        // The click only records the Intent; building it here with setup() takes the activity
        // through create, start and resume as the system would.
        box.performClick();
        opened = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, opened).setup().get();
    }

    /** Types {@code word}, taps 搜索 and hands the screen's result back to the caller. */
    private void search(SearchActivity s, String word) {
        ((EditText) s.findViewById(R.id.search_input_edittext)).setText(word);
        s.findViewById(R.id.search_execute_button).performClick();
        // Tapping search must finish the screen; its result code and result Intent are then read
        // from its shadow.
        assertTrue(s.isFinishing());
        // Delivers the result to the caller as an activity result, with opened as the request
        // Intent.
        shadowOf(caller).receiveResult(opened, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private MallGoodsListActivity mallList() {
        MallGoodsListActivity list = Robolectric.buildActivity(MallGoodsListActivity.class,
                new Intent(context(), MallGoodsListActivity.class).putExtra("categoryId", 1)).setup().get();
        // Set before the wait so that open and search target this list.
        caller = list;
        // Category 1 holds three goods before any keyword is applied.
        waitFor(() -> goods(list).size() == 3);
        return list;
    }

    private static List<String> goods(Activity list) {
        return texts(list.getWindow().getDecorView(), R.id.recycler_view, R.id.name);
    }

    @Test
    public void aListActivityReloadsWithTheKeywordAndTheWordIsKept() {
        MallGoodsListActivity list = mallList();
        SearchActivity s = open(list.findViewById(R.id.searchBox));
        assertEquals("搜索商品", ((EditText) s.findViewById(R.id.search_input_edittext)).getHint().toString());
        ((EditText) s.findViewById(R.id.search_input_edittext)).setText("维");
        // The clear button shows once the box holds text.
        assertTrue(s.findViewById(R.id.search_clear_button).isShown());

        // The word is sent with spaces around it; the result extra and the kept word are trimmed.
        search(s, " 维生素 ");
        assertEquals("维生素", shadowOf(s).getResultIntent().getStringExtra("keyword"));
        // Two of the three goods match the keyword, in this order.
        waitFor(() -> goods(list).equals(List.of("鸽宝复合维生素 500g", "复合维生素B 100片")));
        assertEquals("维生素", ((TextView) list.findViewById(R.id.searchText)).getText().toString());
        SearchActivity again = open(list.findViewById(R.id.searchBox));
        // A fresh open lists the word from the database, so the search was stored.
        waitFor(() -> history(again).equals(List.of("维生素")));
    }

    @Test
    public void anEmptyKeywordIsNotKeptAndTheListShowsEverything() {
        MallGoodsListActivity list = mallList();
        search(open(list.findViewById(R.id.searchBox)), "维生素");
        waitFor(() -> goods(list).size() == 2);

        // A blank keyword, empty once trimmed, clears the filter: the list returns to all three
        // goods, the box falls back to its hint, the clear button is hidden and nothing is added
        // to history.
        search(open(list.findViewById(R.id.searchBox)), "   ");
        waitFor(() -> goods(list).size() == 3);
        assertEquals("搜索商品", ((TextView) list.findViewById(R.id.searchText)).getText().toString());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.clearSearchButton).getVisibility());
        SearchActivity again = open(list.findViewById(R.id.searchBox));
        waitFor(() -> history(again).equals(List.of("维生素")));
    }

    @Test
    public void theAuctionTabKeepsAHistoryPerTypeNewestFirst() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        caller = main;
        ((TabHost) main.findViewById(R.id.main_tab_bar)).getTabWidget().getChildTabViewAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("auction") != null);
        AuctionGoodsTabFragment tab = (AuctionGoodsTabFragment) main.getSupportFragmentManager().findFragmentByTag("auction");
        View box = tab.getView().findViewById(R.id.searchRelativeLayout);
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        waitFor(() -> tab.getChildFragmentManager().getFragments().size() > 0);
        View latest = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        // More than five goods before searching; the keyword must narrow them to exactly five.
        waitFor(() -> texts(latest, R.id.recycler_view, R.id.goods_name).size() > 5);

        search(open(box), "雨点");
        waitFor(() -> texts(latest, R.id.recycler_view, R.id.goods_name).size() == 5);
        assertEquals("雨点", ((TextView) tab.getView().findViewById(R.id.titleTitle)).getText().toString());

        // Switching to page 3 changes the search type sent with the next open, checked below as
        // auctionShop.
        pager.setCurrentItem(3, false);
        search(open(box), "雨点");
        // Without this pause both words could share one stored second, and newest-first order
        // could not be told apart.
        Thread.sleep(1100); // the stored times are to the second
        search(open(box), "翔云");
        SearchActivity shops = open(box);
        assertEquals("auctionShop", opened.getStringExtra("type"));
        // The shop type lists its two words newest first; the same word searched under goods and
        // shops is kept once in each type.
        waitFor(() -> history(shops).equals(List.of("翔云", "雨点")));
        pager.setCurrentItem(0, false);
        SearchActivity goods = open(box);
        // Back on page 0 only the goods search shows, since the shop searches went to another
        // type.
        waitFor(() -> history(goods).equals(List.of("雨点")));
    }

    @Test
    public void aWordIsDeletedAndTheTypeClearedAfterTheConfirm() {
        // History is seeded straight through the DAO: two words for userAssoc and one for
        // mallGoods, which must survive clearing the other type.
        SearchHistoryDao dao = new SearchHistoryDao(context());
        dao.addHistory("雨点", "userAssoc");
        dao.addHistory("协会", "userAssoc");
        dao.addHistory("雨点", "mallGoods");
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class,
                new Intent(context(), SearchActivity.class).putExtra("type", "userAssoc")).setup().get();
        RecyclerView rows = s.findViewById(R.id.search_history_list);
        waitFor(() -> history(s).size() == 2);

        // Child index is the word's position plus one because the first child is not a word row;
        // this delete removes only that word.
        View row = rows.getChildAt(history(s).indexOf("雨点") + 1);
        row.findViewById(R.id.search_item_history_delete).performClick();
        waitFor(() -> history(s).equals(List.of("协会")));

        // The first child's delete control clears the whole type, and only after a confirm dialog.
        rows.getChildAt(0).findViewById(R.id.search_item_history_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定清空搜索历史吗？", shadowOf(confirm).getMessage().toString());
        // Confirming empties the userAssoc list while mallGoods keeps its one word.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(1, dao.getHistory("mallGoods").size());
    }
}
