/*
 * Tests MainActivity's first tab: the banner indicator dots, the news list, the grid of shortcuts,
 * and pull-to-refresh, all against the server's news store. start builds the activity into main,
 * which news and the tests read, so start comes first. Rows are read only after an extra idle of
 * the main looper, since a correct adapter count does not yet mean the rows are bound.
 */
package cn.ralbevel.saigcn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.appsaig.match.list.MatchActivity;
import cn.ralbevel.saigcn.app.appsaig.matchschedule.list.MatchScheduleActivity;
import cn.ralbevel.saigcn.app.appsaig.newschannel.NewsChannelActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.association.AssociationActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.club.ClubActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.master.MasterActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.list.ShedActivity;
import cn.ralbevel.saigcn.app.appsaig.rank.list.RankActivity;
import cn.ralbevel.saigcn.server.Rec;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The home tab, the first that MainActivity shows. */
public class HomeTabTest extends AppTestCase {
    /**
     * Set by start and read by the helpers and tests; null before start.
     */
    private MainActivity main;

    private MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /** Waits for the news rows, then lets the list lay them out. */
    private RecyclerView news(int rows) {
        RecyclerView list = main.findViewById(R.id.news_list);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        // Idling 100 ms lets the list bind and lay out rows after the count is right; without it
        // findViewHolderForAdapterPosition can return null.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private static int sticky(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.news_sticky_icon).getVisibility();
    }

    @Test
    public void homeShowsTheBannersTheGridAndTheLatestNews() {
        start();
        RecyclerView news = news(8);
        LinearLayout dots = main.findViewById(R.id.indicator);
        waitFor(() -> dots.getChildCount() > 0);
        assertEquals(3, dots.getChildCount()); // news 1, 4 and 7 are banners
        assertEquals("2024春季500公里大奖赛圆满落幕", text(news, 0, R.id.news_title));
        assertEquals("317次浏览", text(news, 0, R.id.news_view_count));
        // The sticky icon is visible on the first news row and gone on the second.
        assertEquals(View.VISIBLE, sticky(news, 0));
        assertEquals("赛鸽常见呼吸道疾病防治", text(news, 1, R.id.news_title));
        assertEquals(View.GONE, sticky(news, 1));
        // After the first load the refresh spinner must be off.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.home_refresh)).isRefreshing());
    }

    @Test
    public void twoBannersShowTwoDots() {
        // Clearing banner on news 7 before start leaves two banner items, so two dots.
        server.store().update("news", 7, Map.of("banner", 0));
        start();
        LinearLayout dots = main.findViewById(R.id.indicator);
        waitFor(() -> dots.getChildCount() > 0);
        assertEquals(2, dots.getChildCount());
    }

    @Test
    public void eachGridCellOpensItsScreen() {
        start();
        RecyclerView grid = main.findViewById(R.id.square_grid);
        // Screens are listed in grid order, positions 0 to 7; each cell's click must start exactly
        // its screen.
        List<Class<?>> screens = List.of(NewsChannelActivity.class, MatchActivity.class, MatchScheduleActivity.class,
                RankActivity.class, AssociationActivity.class, ShedActivity.class, ClubActivity.class, MasterActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            // getNextStartedActivity removes the Intent it returns, so each pass reads only the
            // one its own click started.
            assertEquals(screens.get(i).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void pullToRefreshReloadsTheNews() throws Exception {
        start();
        news(8);
        // The item is added after the first load, so only a reload can show it.
        server.store().add("news", new Rec().with("title", "新赛季首站开赛").with("update_date", "2024-05-10 09:30").with("user_id", 2));
        SwipeRefreshLayout refresh = main.findViewById(R.id.home_refresh);
        // mListener is private in SwipeRefreshLayout; calling its onRefresh runs the same reload
        // without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what the pull gesture calls
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reload yields nine rows with the new item at index 1, after the row that stays
        // first, and the banner dots remain three.
        assertEquals("新赛季首站开赛", text(news(9), 1, R.id.news_title));
        assertEquals(3, ((LinearLayout) main.findViewById(R.id.indicator)).getChildCount());
    }

    @Test
    public void aFailedBannerRequestStopsTheSpinner() {
        // With the server stopped the banner request fails, and the spinner must still turn off.
        server.stop();
        SwipeRefreshLayout refresh = start().findViewById(R.id.home_refresh);
        waitFor(() -> !refresh.isRefreshing());
    }
}
