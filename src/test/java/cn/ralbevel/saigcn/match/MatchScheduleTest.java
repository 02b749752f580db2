/*
 * Opens the race schedule list, waits for its rows, and checks the grouping by date, a reload
 * through the area filter and an entry's detail page with its organiser link. Row lookup, text
 * reading, view search and drop-down picks come from MatchTest's static helpers.
 */
package cn.ralbevel.saigcn.match;

import static cn.ralbevel.saigcn.match.MatchTest.find;
import static cn.ralbevel.saigcn.match.MatchTest.pick;
import static cn.ralbevel.saigcn.match.MatchTest.row;
import static cn.ralbevel.saigcn.match.MatchTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.matchschedule.detail.MatchScheduleDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.matchschedule.list.MatchScheduleActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.DoubleListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The race schedule grouped by date with its filters, and a schedule entry's playback page. */
public class MatchScheduleTest extends AppTestCase {

    /**
     * Returns only once the adapter exists and holds more than one item, so the first rows can be
     * laid out and read.
     */
    private static MatchScheduleActivity openList() {
        MatchScheduleActivity a = Robolectric.buildActivity(MatchScheduleActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        return a;
    }

    @Test
    public void scheduleGroupsByDateAndAreaFilterReloads() {
        MatchScheduleActivity a = openList();
        assertEquals("2024-10-05", text(a.getWindow().getDecorView(), R.id.header_date));
        View first = row(a, 0), second = row(a, 1);
        // The first row of a date shows that date and hides its divider; the next row of the same
        // date hides the date, and the list header shows the first group's date.
        assertEquals("2024-10-05 " + View.GONE, text(first, R.id.text_date) + " " + first.findViewById(R.id.divider).getVisibility());
        assertEquals("山东省 金羽公棚", text(first, R.id.schedule_organizer));
        assertEquals("公棚决赛第1场 500公里 晴 3200", text(first, R.id.schedule_category) + " " + text(first, R.id.schedule_distance)
                + " " + text(first, R.id.text_weather) + " " + text(first, R.id.text_pigeon_count));
        assertEquals(View.GONE, second.findViewById(R.id.text_date).getVisibility());

        // The area filter is the first DoubleListView under the drop-down menu. Picking left item
        // 1, then right item 0, reloads the list to 2 items and moves the header to the new first
        // entry's date.
        DoubleListView<?, ?> area = find(a.findViewById(R.id.ddm), DoubleListView.class, new java.util.ArrayList<>()).get(0);
        ListView left = area.getLeftListView();
        waitFor(() -> left.getAdapter().getCount() == 4);
        pick(left, 1); // 华北
        pick(area.getRightListView(), 0); // 北京市
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("北京市 翔云鸽舍", text(row(a, 0), R.id.schedule_organizer));
        assertEquals("2024-04-20", text(a.getWindow().getDecorView(), R.id.header_date));
    }

    @Test
    public void entryOpensPlaybackWithOrganiser() {
        MatchScheduleActivity a = openList();
        // Row 2 opens the schedule detail. Its body HTML is compared after the regex drops
        // everything up to the last </style> and from the first </body>, with (?s) letting . match
        // line breaks.
        row(a, 2).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        MatchScheduleDetailActivity d = Robolectric.buildActivity(MatchScheduleDetailActivity.class, open).setup().get();
        View root = d.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_title).length() > 0);
        assertEquals("翔云鸽舍 协会赛第1场", text(root, R.id.tv_title));
        assertEquals("翔云鸽舍 2024-04-21 18:00", text(root, R.id.tv_user_name) + " " + text(root, R.id.tv_date));
        assertEquals("<p>冠军归巢分速1350米。</p>",
                shadowOf((WebView) d.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.replaceAll("(?s).*</style>|</body>.*", ""));
        // Tapping the organiser's name opens that user's page with user_id 1.
        root.findViewById(R.id.tv_user_name).performClick();
        Intent user = shadowOf(d).getNextStartedActivity();
        assertEquals(UserIndexActivity.class.getName() + " 1", user.getComponent().getClassName() + " " + user.getIntExtra("user_id", 0));
    }
}
