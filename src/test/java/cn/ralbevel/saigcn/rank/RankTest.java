/*
 * Drives the ranking screen and one member's results screen against the server's store, reading
 * what a user would see from laid-out rows and from a SmartTable's private cell grid. The public
 * static helpers row, text, cells and addMembers are also used by other test classes. The list
 * tests open RankActivity, then work through the year filter, paging, and the tap into
 * RankDetailActivity. That tap's recorded Intent is replayed by hand to build the detail screen.
 * The failure test stops the server before anything starts, so both screens must come up with no
 * data.
 */
package cn.ralbevel.saigcn.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.rank.detail.RankDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.rank.list.RankActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.server.Store;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.DebounceUtils;

import com.bin.david.form.core.SmartTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The points ranking with its filters and paging, one member's results table, and their error paths. */
public class RankTest extends AppTestCase {

    /** Lays the list out in a short window and returns the view at adapter position i. */
    public static View row(RecyclerView rv, int i) {
        // Scrolling first and then forcing a measure and layout at 1080×600 px makes the list bind
        // a holder for position i. Without this layout pass, findViewHolderForAdapterPosition can
        // return null for a row that was never laid out, and the .itemView dereference would
        // throw.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 600);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts a SmartTable draws, row by row (its cells, as laid out). */
    public static List<List<String>> cells(SmartTable<?> table) {
        // Measuring first makes the table build its cells from the data it holds now; reading the
        // field before any measure could see no grid at all.
        table.measure(0, 0);
        List<List<String>> rows = new ArrayList<>();
        try {
            // The cells field is private to SmartTable, so it is read by reflection; if the field
            // cannot be found or read, the AssertionError below fails the test with the cause
            // attached.
            Field f = SmartTable.class.getDeclaredField("cells");
            f.setAccessible(true);
            // If the grid has not been built, the array is null and this loop throws
            // NullPointerException instead of returning an empty list.
            for (String[] r : (String[][]) f.get(table)) rows.add(Arrays.asList(r));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return rows;
    }

    /** Row i of the ranking as the user reads it: rank, name, points. */
    private static String line(RecyclerView rv, int i) {
        View v = row(rv, i);
        // Joined with single spaces, so an assertion compares one string such as rank, name and
        // the points view's own label and number.
        return text(v, R.id.rank_tv) + " " + text(v, R.id.name_tv) + " " + text(v, R.id.points_tv);
    }

    /** Adds n members, each with one 2024 result of 10 points in a race held by user 1. */
    public static void addMembers(Store st, int n) {
        for (int i = 0; i < n; i++) {
            // The new record's id becomes the user_id of its result, so each added member is
            // ranked with 10 points in 2024.
            long id = st.add("users", new Rec().with("nickname", "鸽友" + i)).id();
            st.add("rank_results", new Rec().with("user_id", id).with("match_user_id", 1).with("match_date", "2024-05-01")
                    .with("category", 2).with("match_distance", 200).with("points", 10));
        }
    }

    private static RecyclerView openList() {
        RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // A count above 1 is used because the adapter holds one extra end row, which is the only
        // item when loading fails; more than 1 means at least one member has arrived.
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        return rv;
    }

    /**
     * Depth-first walk that appends every SingleListView under v to out in view-tree order, so
     * index 0 is the first such panel in the menu's layout.
     */
    private static List<SingleListView> lists(View v, List<SingleListView> out) {
        if (v instanceof SingleListView) out.add((SingleListView) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) lists(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    @Test
    public void rankingShowsMembersByPointsAndYearFilterReloads() {
        RecyclerView rv = openList();
        assertEquals("1 老张赛鸽 积分：260", line(rv, 0));
        assertEquals("2 翔云鸽舍 积分：240", line(rv, 1));

        List<SingleListView> panels = lists(((Activity) rv.getContext()).findViewById(R.id.ddm_rank), new ArrayList<>());
        // Waiting until the first panel has three entries makes sure its options are loaded before
        // position 2 is clicked.
        waitFor(() -> panels.get(0).getAdapter().getCount() == 3);
        // Zeroing the static lastClickTime before the item click keeps a click time recorded
        // earlier in the same process from affecting this one.
        DebounceUtils.lastClickTime = 0;
        panels.get(0).performItemClick(null, 2, 2); // 年份: 2023年
        // Three items are the two members ranked for that year plus the end row.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("1 翔云鸽舍 积分：120", line(rv, 0));
        assertEquals("2 老张赛鸽 积分：90", line(rv, 1));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        // Worked count: 4 seeded members plus 16 gives 20; page one holds 15, so the adapter shows
        // 15 + 1 end row = 16, and after the next page 20 + 1 = 21.
        addMembers(server.store(), 16); // 20 ranked members, the 16 new ones tied at rank 5: 15 on page 1, 5 more
        RecyclerView rv = openList();
        assertEquals(16, rv.getAdapter().getItemCount());
        // Binding row 0 first gives the list a layout, so the scroll that follows has content to
        // move and reaches the end that loads the next page.
        row(rv, 0);
        rv.scrollBy(0, 5000);
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // Index 19 is the last of the 20 members, the 16th added one, tied at rank 5 with 10
        // points.
        assertEquals("5 鸽友15 积分：10", line(rv, 19));
        // Index 20 is the end row after the last page, with its end view shown.
        assertEquals(View.VISIBLE, row(rv, 20).findViewById(R.id.end).getVisibility());
    }

    @Test
    public void resultsTableShowsTheTappedMembersRaces() {
        RecyclerView rv = openList();
        row(rv, 0).findViewById(R.id.action_tv).performClick();
        // Robolectric records the started Intent instead of launching it, so it is passed to
        // buildActivity and the detail screen gets the same extras.
        Intent open = shadowOf((Activity) rv.getContext()).getNextStartedActivity();
        assertEquals(3, open.getIntExtra("user_id", 0));
        RankDetailActivity d = Robolectric.buildActivity(RankDetailActivity.class, open).setup().get();
        SmartTable<?> table = d.findViewById(R.id.tbl_rank_detail);
        // Three rows in the cell grid are the three results the store holds for member 3.
        waitFor(() -> cells(table).size() == 3);
        assertEquals(List.of("2024-04-20", "翔云鸽舍", "协会赛", "200", "1500", "2024-01-0123456", "1", "100"), cells(table).get(0));
        assertEquals("2023-10-15 金羽公棚", cells(table).get(2).get(0) + " " + cells(table).get(2).get(1));
    }

    @Test
    public void failedRankingAndResultsShowNothing() {
        // With the server stopped before either activity is built, every request fails and both
        // screens must render from nothing.
        server.stop();
        RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // One item is the end row alone, shown visible when the ranking fails.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.end).getVisibility());
        Intent open = new Intent(context(), RankDetailActivity.class).putExtra("user_id", 3);
        RankDetailActivity d = Robolectric.buildActivity(RankDetailActivity.class, open).setup().get();
        // There is no count to wait for on a failed table, so the test settles for a while before
        // checking that no cells were built.
        settle(300);
        assertTrue(cells(d.findViewById(R.id.tbl_rank_detail)).isEmpty());
    }
}
