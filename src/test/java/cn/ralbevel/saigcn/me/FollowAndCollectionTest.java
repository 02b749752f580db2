package cn.ralbevel.saigcn.me;

import static cn.ralbevel.saigcn.me.Ui.next;
import static cn.ralbevel.saigcn.me.Ui.row;
import static cn.ralbevel.saigcn.me.Ui.rows;
import static cn.ralbevel.saigcn.me.Ui.str;
import static cn.ralbevel.saigcn.me.Ui.text;
import static cn.ralbevel.saigcn.me.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.mycollection.MyCollectionActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myfollow.MeFollowedActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myfollow.adapter.FollowAdapter;
import cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail.NewsDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.server.Rec;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** My follows and my collection. */
public class FollowAndCollectionTest extends AppTestCase {
    /**
     * The screen opened by `open`; the tests read its views and the activities it starts.
     */
    private Activity a;

    private RecyclerView open(Class<? extends Activity> screen, int rows) throws IOException {
        login();
        a = Ui.start(screen);
        return rows(a.findViewById(R.id.recycler_view), rows);
    }

    private boolean follows(long user) {
        // True only for exactly one matching row, so a user followed more than once counts as not
        // followed.
        return server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == user) == 1;
    }

    private boolean collects(long news) {
        return server.store().count("collects", c -> c.num("user_id") == 1 && c.num("target_id") == news) == 1;
    }

    @Test
    public void myFollowsAreListed_unfollowedAndFollowedAgain_andOpened() throws IOException {
        RecyclerView rows = open(MeFollowedActivity.class, 2);
        assertEquals("老张赛鸽", text(row(rows, 0), R.id.item_follow_name));
        assertEquals("粉丝数：1", text(row(rows, 0), R.id.item_follow_follow_count));
        row(rows, 0).findViewById(R.id.item_follow_follow_btn).performClick();
        // Row 0 is user 3. The first click unfollows, removing the store row and showing
        // user_not_follow, and the second click follows again.
        waitFor(() -> !follows(3) && text(row(rows, 0), R.id.item_follow_follow_btn).equals(str(R.string.user_not_follow)));
        row(rows, 0).findViewById(R.id.item_follow_follow_btn).performClick();
        waitFor(() -> follows(3) && text(row(rows, 0), R.id.item_follow_follow_btn).equals(str(R.string.user_followed)));
        row(rows, 1).performClick();
        // Row 1 opens the profile of user 2.
        assertEquals(2, next(a, UserIndexActivity.class).getIntExtra("user_id", 0));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage_aFailedFollowChangesNothing() throws IOException {
        // Fifteen more follows of user 4 plus the two seeded ones make 17 rows, more than the
        // first page of 15.
        for (int i = 0; i < 15; i++) server.store().add("follows", new Rec().with("user_id", 1).with("follow_id", 4));
        RecyclerView rows = open(MeFollowedActivity.class, 15);
        rows.scrollBy(0, 5000);
        // The first scroll loads the second page. The second scroll runs once all 17 rows are
        // there.
        rows(rows, 17).scrollBy(0, 5000);
        server.stop();
        // With the server stopped, the button on the last loaded row fails; the log tag shows the
        // request has ended.
        row(rows, 16).findViewById(R.id.item_follow_follow_btn).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("doAddFollow").isEmpty());
        settle(300);
        assertEquals(str(R.string.user_followed), text(row(rows, 16), R.id.item_follow_follow_btn));
        FollowAdapter follows = (FollowAdapter) rows.getAdapter();
        // The failed click leaves both the button text and the item's followed flag as they were.
        assertEquals(1, follows.getItem(16).getUser_isfollowed());
        assertEquals(1, follows.getItem(0).getUser_isfollowed());
    }

    @Test
    public void collectedNewsAreListedOpenedAndSeveralDeleted() throws IOException {
        RecyclerView rows = open(MyCollectionActivity.class, 3);
        // Row 0 is the collected news with id 4, which a click opens.
        assertEquals("冠军鸽主谈育种心得", text(row(rows, 0), R.id.tv_news_title));
        row(rows, 0).performClick();
        assertEquals(4, next(a, NewsDetailActivity.class).getIntExtra("news_id", 0));
        a.findViewById(R.id.activity_magazine_list_select_all_text).performClick();
        assertEquals(str(R.string.address_title), text(a.getWindow().getDecorView(), R.id.activity_magazine_list_edit_text));
        // Rows 0 and 1, news 4 and 3, are chosen for the delete.
        row(rows, 0).performClick();
        row(rows, 1).performClick();
        a.findViewById(R.id.activity_magazine_list_delete_button).performClick();
        Ui.confirm();
        waitToast(str(R.string.magazine_delete_success));
        // The adapter counts one item more than the rows: three collections gave 4 before, and one
        // left gives 2.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(!collects(4) && !collects(3) && collects(2));
        // After a delete, the bottom bar with the delete button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.activity_magazine_list_bottom_bar).getVisibility());
    }

    @Test
    public void aRefusedDeleteKeepsTheCollection() throws IOException {
        RecyclerView rows = open(MyCollectionActivity.class, 3);
        a.findViewById(R.id.activity_magazine_list_select_all_text).performClick();
        row(rows, 2).performClick();
        // Emptying the stored token makes the server refuse the delete as a logged-out request.
        server.store().find("users", 1).put("token", "");
        a.findViewById(R.id.activity_magazine_list_delete_button).performClick();
        Ui.confirm();
        waitToast("登录已失效，请重新登录");
        // Nothing was removed: still 3 rows plus the extra item, and news 2 is still collected.
        assertEquals(4, rows.getAdapter().getItemCount());
        assertTrue(collects(2));
    }
}
