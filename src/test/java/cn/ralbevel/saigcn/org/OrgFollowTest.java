/*
 * Checks the follow buttons in the association and club lists, reading rows through OrgTestCase's
 * row and texts helpers. Each test watches the follows records in the server store, along with the
 * labels and follower counts shown in the rows.
 */
package cn.ralbevel.saigcn.org;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.organization.association.AssociationActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.club.ClubActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Follow and unfollow an organisation from its row. */
public class OrgFollowTest extends OrgTestCase {
    private AssociationActivity a;
    private RecyclerView list;

    /**
     * Waits for the three association rows; rows 1 and 2 are the users with ids 3 and 5 checked
     * below.
     */
    private void open() {
        a = Robolectric.buildActivity(AssociationActivity.class).setup().get();
        list = a.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list, R.id.uli_nickname).size() == 3);
    }

    private int follows(long followId) {
        return server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == followId);
    }

    @Test
    public void followAndUnfollowFromTheRow() throws IOException {
        login(); // 翔云鸽舍 (1), who follows 老张赛鸽 (3)
        open();
        assertEquals(List.of("已关注", "+ 关注"), texts(list, R.id.uli_follow_btn));
        // Row 0 is the logged-in user, whose follow button is gone, so the two labels above belong
        // to rows 1 and 2.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.uli_follow_btn).getVisibility());

        // Tapping both rows flips them: row 1 unfollows and row 2 follows, and their follower
        // counts end at 0 and 1.
        row(list, 1).findViewById(R.id.uli_follow_btn).performClick();
        row(list, 2).findViewById(R.id.uli_follow_btn).performClick();
        waitFor(() -> texts(list, R.id.uli_follower_count).equals(List.of("粉丝数：1", "粉丝数：0", "粉丝数：1")));
        assertEquals(List.of("+ 关注", "已关注"), texts(list, R.id.uli_follow_btn));
        assertEquals(0, follows(3));
        assertEquals(1, follows(5));
    }

    @Test
    public void followNeedsLogin() {
        open();
        Button follow = row(list, 2).findViewById(R.id.uli_follow_btn);
        follow.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // A logged-out tap leaves both the label and the store unchanged.
        assertEquals("+ 关注", follow.getText().toString());
        assertEquals(0, follows(5));
    }

    @Test
    public void aRefusedOrFailedClubFollowPutsTheRowBack() throws IOException {
        login();
        ClubActivity club = Robolectric.buildActivity(ClubActivity.class).setup().get();
        RecyclerView rows = club.findViewById(R.id.recycler_view);
        waitFor(() -> texts(rows, R.id.uli_nickname).size() == 2);
        List<String> labels = texts(rows, R.id.uli_follow_btn);
        // Blanking the stored token makes the server refuse the follow. The test waits for the
        // ADD_FOLLOW log line, then restores the token.
        String token = server.store().find("users", 1).str("token");
        server.store().find("users", 1).put("token", "");
        row(rows, 1).findViewById(R.id.uli_follow_btn).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("ADD_FOLLOW").isEmpty());
        server.store().find("users", 1).put("token", token);
        row(rows, 1).findViewById(R.id.uli_follow_btn).performClick();
        // The retry succeeds and only row 1 changes, so the refused attempt left that row as it
        // was.
        waitFor(() -> texts(rows, R.id.uli_follow_btn).equals(List.of(labels.get(0), "已关注")));

        // With the server stopped, the next tap, an unfollow, fails. After its doAddFollow log
        // line and a pause, the row must still read 已关注.
        server.stop();
        row(rows, 1).findViewById(R.id.uli_follow_btn).performClick();
        waitFor(() -> !ShadowLog.getLogsForTag("doAddFollow").isEmpty());
        settle(300);
        assertEquals(List.of(labels.get(0), "已关注"), texts(rows, R.id.uli_follow_btn));
    }
}
