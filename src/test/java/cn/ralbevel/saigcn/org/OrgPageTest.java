/*
 * Drives an organisation's page, opened through a tapped row of the loft list, and reads its
 * comment list, where position 0 is the header and the last row is the footer. Tests add comments
 * to the test server's store and wait with waitFor for each page to load. Scrolling to the bottom
 * asks for the next page. Stopping the server exercises the failure paths. The map checks feed the
 * intent started by the address tap into a new location screen and read the markers it draws, and
 * open must run before page or comments is used.
 */
package cn.ralbevel.saigcn.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.comment.ShedCommentActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.map.ShedLocationActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.server.Rec;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** An organisation's page (header, paged comments), its loft on the map, and a call to it. */
public class OrgPageTest extends OrgTestCase {
    /**
     * Set by open and read by every assertion afterwards, so each test calls open before touching
     * them.
     */
    private ShedCommentActivity page;
    private RecyclerView comments;

    /**
     * Runs the activity through setup with the intent that a loft row tap produced, and looks the
     * list up only afterwards, since its views exist only once setup has run.
     */
    private void open(Intent row) {
        page = Robolectric.buildActivity(ShedCommentActivity.class, row).setup().get();
        comments = page.findViewById(R.id.rv_comments);
    }

    /** Thirty more comments on 金羽公棚, so its page has three pages of them. */
    private void addComments() {
        // Together with the two comments already stored for target 2, this makes 32, which is the
        // "(32)" in the header. At 15 per page that loads as 15, 15 and then 2.
        for (int i = 0; i < 30; i++) {
            // user_id 3 is the author whose avatar tap later opens the user page with user_id 3.
            server.store().add("comments", new Rec().with("type", "user").with("target_id", 2).with("user_id", 3)
                    .with("content", "好评" + i).with("star", 4).with("photos_thumb", List.of()).with("photos_source", List.of()));
        }
    }

    /**
     * The first page loads, then the server stops, so only the request for the second page fails;
     * the list must stay at header, 15 rows and footer.
     */
    @Test
    public void aFailedLaterPageKeepsTheCommentsShown() {
        addComments();
        open(shedRow(0));
        // One header, the first page of 15 comments, and one footer make 17.
        waitFor(() -> comments.getAdapter().getItemCount() == 1 + 15 + 1);
        server.stop();
        // Scrolling far past the end reaches the last row, which is what triggers the request for
        // the next page.
        comments.scrollBy(0, 100000);
        // Waits for the failed request to be logged under loadCommentList instead of guessing a
        // delay; settle then gives any later change to the list time to show before the count is
        // checked.
        waitFor(() -> !ShadowLog.getLogsForTag("loadCommentList").isEmpty());
        settle(300);
        assertEquals(1 + 15 + 1, comments.getAdapter().getItemCount());
    }

    @Test
    public void pageShowsScoresAndPagedComments() {
        addComments();
        open(shedRow(0)); // 金羽公棚
        // texts(...).get(0) reads the header, because the header is the first laid-out row that
        // shows these ids.
        View header = row(comments, 0);
        assertEquals(List.of("金羽公棚", "环境：4.5  服务：4.0", "公信力：4.5  饲养4.5", "山东省济南市历城区", "(32)"),
                List.of(texts(comments, R.id.user_name).get(0), texts(comments, R.id.tv_env_score).get(0),
                        texts(comments, R.id.tv_credit_score).get(0), texts(comments, R.id.tv_address).get(0),
                        texts(comments, R.id.tv_comment_count).get(0)));
        // Page by page the count goes 17, then 32 (15 more rows), then 34 (the last 2), with the
        // footer counted once throughout.
        waitFor(() -> comments.getAdapter().getItemCount() == 1 + 15 + 1);
        comments.scrollBy(0, 100000);
        waitFor(() -> comments.getAdapter().getItemCount() == 1 + 30 + 1); // a middle page adds its rows, not a second footer
        comments.scrollBy(0, 100000);
        waitFor(() -> comments.getAdapter().getItemCount() == 1 + 32 + 1);
        // texts reads only laid-out children, so this last scroll brings positions 31 and 32, the
        // final two comments, into layout before their contents are checked.
        comments.scrollBy(0, 100000);
        waitFor(() -> texts(comments, R.id.tv_content).containsAll(List.of("成绩公开透明", "鸽舍干净，服务周到")));
        assertTrue(texts(comments, R.id.user_name).contains("匿名用户"));

        // For an anonymous comment, tapping the avatar shows a toast and opens no screen.
        row(comments, 31).findViewById(R.id.avatar).performClick(); // the anonymous one
        assertEquals("匿名评价无法查看用户主页", ShadowToast.getTextOfLatestToast());
        row(comments, 32).findViewById(R.id.avatar).performClick(); // 老张赛鸽's
        Intent user = shadowOf(page).getNextStartedActivity();
        assertEquals(UserIndexActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(3, user.getIntExtra("user_id", 0));
    }

    @Test
    public void loftOnTheMapAndCall() {
        // Row 1 of the loft list has coordinates and a phone number, so both the marker and the
        // dial intent exist.
        open(shedRow(1)); // 北京鸿运公棚
        row(comments, 0).findViewById(R.id.tv_address).performClick();
        Intent map = shadowOf(page).getNextStartedActivity();
        AMap amap = ((MapView) Robolectric.buildActivity(ShedLocationActivity.class, map).setup().get().findViewById(R.id.map)).getMap();
        // Zoom 12 centred at 40.13, 116.65 keeps the loft at 40.13, 116.6546 inside the visible
        // area, so it is among the listed markers.
        amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.13, 116.65), 12)); // the map lists the markers it draws
        // Reads index 0 on the basis that this loft's marker is the only one on screen.
        Marker marker = amap.getMapScreenMarkers().get(0);
        assertEquals(List.of("北京鸿运公棚", "北京市顺义区赵全营镇", 40.13, 116.6546),
                List.of(marker.getTitle(), marker.getSnippet(), marker.getPosition().latitude, marker.getPosition().longitude));

        // Tapping the info area starts a dial intent whose tel: URI carries the organisation's
        // phone number, 13400134000.
        row(comments, 0).findViewById(R.id.layout_info).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13400134000", dial.getDataString());
    }

    @Test
    public void noCoordinatesPhoneOrComments() {
        // User 2 is the loft the comments target; setting its phone to "0" means tapping the info
        // area later starts nothing.
        server.store().find("users", 2).put("phone", "0");
        // The intent is taken before the server stops, because listing the lofts itself needs the
        // server.
        Intent row = shedRow(0); // 金羽公棚: no coordinates stored
        // With no server, the comment request fails, and the page shows only its header (built
        // from the intent) and the footer's end view, two rows in all.
        server.stop();
        open(row);
        waitFor(() -> comments.getAdapter().getItemCount() == 2); // the header, and the footer's end
        assertTrue(row(comments, 1).findViewById(R.id.load_more_end_view).isShown());

        row(comments, 0).findViewById(R.id.layout_info).performClick();
        // No activity was started, so a phone of "0" produces no dial intent.
        assertNull(shadowOf(page).getNextStartedActivity());
        // Tapping the address still opens the map screen even without coordinates.
        row(comments, 0).findViewById(R.id.tv_address).performClick();
        ShedLocationActivity map = Robolectric.buildActivity(ShedLocationActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        AMap amap = ((MapView) map.findViewById(R.id.map)).getMap();
        amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.67, 117.0), 12));
        // Wherever the camera is moved, no marker is listed, because nothing was drawn for a loft
        // without coordinates.
        assertTrue(amap.getMapScreenMarkers().isEmpty());
    }
}
