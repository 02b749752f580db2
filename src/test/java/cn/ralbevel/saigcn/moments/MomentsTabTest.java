/*
 * Tests the Moments tab inside MainActivity against the test server's seeded data: the first and
 * second feed pages, a failed load, likes, follows, the share sheet, the intents for detail and
 * author, and the reload after posting. showTab builds MainActivity, taps tab index 3 and looks up
 * its fragment by tag; feed waits until the first page is laid out; row scrolls the list, then
 * measures and lays it out at 1080×1920 so that view holders exist without a window. The image
 * preview, editor and detail tests in this package reuse these static helpers. Each tap's effect
 * is read back from the server's store.
 */
package cn.ralbevel.saigcn.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.appsaig.moments.add.MomentsAddActivity;
import cn.ralbevel.saigcn.app.appsaig.moments.detail.MomentsDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.moments.adapter.MomentsAdapter;
import cn.ralbevel.saigcn.app.moments.list.MomentsFragment;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Moments tab (MainActivity's tab 3): feed, like, follow, share, open, post. */
public class MomentsTabTest extends AppTestCase {
    /**
     * Set by openTab together with tab and list.
     */
    private FragmentActivity host;
    private MomentsFragment tab;
    private RecyclerView list;

    /** Taps 鸽友圈 (tab 3) in MainActivity's tab bar. */
    static MomentsFragment showTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.main_tab_bar)).getTabWidget().getChildTabViewAt(3).performClick();
        // Runs the work posted by the tab switch so that the fragment is attached before the tag
        // lookup.
        ShadowLooper.idleMainLooper();
        return (MomentsFragment) main.getSupportFragmentManager().findFragmentByTag(TabConfig.tabTags[3]);
    }

    /** The tab's list once its first page is shown. */
    static RecyclerView feed(MomentsFragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.recycler_view);
        // More than one item means at least one moment besides the footer, and a non-null row 0
        // means it is laid out.
        waitFor(() -> list.getAdapter().getItemCount() > 1 && row(list, 0) != null);
        return list;
    }

    private void openTab() {
        tab = showTab();
        host = tab.requireActivity();
        list = feed(tab);
    }

    /** The row at an adapter position, scrolled into view and laid out. */
    static View row(RecyclerView rv, int position) {
        // Robolectric does not lay out this list on its own, so measure and layout are called
        // after scrolling to create the holder.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        // Null when the position still has no holder; feed's wait relies on this.
        return h == null ? null : h.itemView;
    }

    private View row(int position) {
        return row(list, position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void click(int position, int id) {
        row(position).findViewById(id).performClick();
    }

    @Test
    public void feedPagesByTheReturnedMinId() {
        openTab();
        assertEquals(16, list.getAdapter().getItemCount()); // 15 moments, newest first, and the footer
        assertEquals("周末带孩子看鸽子", text(0, R.id.tv_comment));
        assertEquals("翔云鸽舍", text(0, R.id.tv_username));
        // Scrolling far past the end reaches the footer and asks for the next page; 18 items means
        // 17 moments plus the footer.
        list.scrollBy(0, 100_000);
        waitFor(() -> list.getAdapter().getItemCount() == 18);
        assertEquals("新到一批幼鸽，血统不错", text(15, R.id.tv_comment));
        // The last row is the footer, now showing its end marker.
        assertEquals(View.VISIBLE, row(17).findViewById(R.id.ll_load_end).getVisibility());
    }

    @Test
    public void feedThatFailsStopsTheSpinner() {
        // Stopped before the tab is built, so the very first load fails.
        server.stop();
        tab = showTab();
        list = tab.getView().findViewById(R.id.recycler_view);
        SwipeRefreshLayout refresh = tab.getView().findViewById(R.id.swipe_refresh_layout);
        waitFor(() -> !ShadowLog.getLogsForTag("loadMomentsList").isEmpty() && !refresh.isRefreshing());
        // After the failure the list holds nothing, not even a footer.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void likeAndUnlikeTheirOwnIcon() throws Exception {
        login();
        openTab();
        click(1, R.id.ll_agree); // moment 16, liked by nobody
        waitFor(() -> text(1, R.id.tv_agree).equals("1"));
        // The icon is checked by the drawable resource it was created from.
        assertEquals(R.drawable.icon_agree_pressed,
                shadowOf(((ImageView) row(1).findViewById(R.id.iv_agree)).getDrawable()).getCreatedFromResId());
        // The like is stored as one favors record targeting moment 16.
        assertEquals(1, server.store().count("favors", f -> f.num("target_id") == 16));
        click(1, R.id.ll_agree);
        waitFor(() -> text(1, R.id.tv_agree).equals("0"));
        assertEquals(0, server.store().count("favors", f -> f.num("target_id") == 16));
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        login();
        openTab();
        Button follow = row(1).findViewById(R.id.btn_follow); // moment 16's author, user 4
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已关注"));
        // Following changes both the selected state and the text.
        assertTrue(follow.isSelected());
        assertEquals(1, server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == 4));
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("+ 关注"));
        assertEquals(0, server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == 4));
    }

    @Test
    public void likeAndFollowNeedLogin() {
        openTab();
        click(1, R.id.ll_agree);
        // While logged out, each tap starts LoginActivity instead of sending a request.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        click(1, R.id.btn_follow);
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // Nothing was written to the store.
        assertEquals(0, server.store().count("favors", f -> f.num("target_id") == 16));
    }

    @Test
    public void failedLikeLeavesTheRowAsItWas() throws Exception {
        login();
        openTab();
        // Row 0's count is kept to show that the failed like leaves other rows untouched.
        String first = text(0, R.id.tv_agree);
        server.stop();
        click(1, R.id.ll_agree);
        // The ADD_LIKE log entry shows that the request has failed.
        waitFor(() -> !ShadowLog.getLogsForTag("ADD_LIKE").isEmpty());
        settle(300);
        assertEquals(List.of(first, "0"), List.of(text(0, R.id.tv_agree), text(1, R.id.tv_agree)));
        // Besides the row's text, the adapter's model must still hold 0 for both the favored flag
        // and the count.
        MomentsBean.Data.ListData moment = ((MomentsAdapter) list.getAdapter()).getMoment(1);
        assertEquals(List.of(0, 0), List.of(moment.getIs_favored(), moment.getFavor_count()));
    }

    @Test
    public void shareAMomentWithoutPhotos() {
        openTab();
        click(2, R.id.ll_analyse); // moment 15 has no photos
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share_grid);
        // The share grid's second cell shows the moments-circle icon.
        assertEquals(R.drawable.share_circle_moments,
                shadowOf(((ImageView) row(grid, 1).findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
        row(grid, 1).performClick(); // 朋友圈
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openDetailCommentsAuthorAndPost() {
        openTab();
        click(0, R.id.tv_comment);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(MomentsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 0 is moment 17, the newest, passed as a serialized extra.
        assertEquals(17, ((MomentsBean.Data.ListData) detail.getSerializableExtra("param_moments_data")).getId());
        // The default given here is true, so false proves that tapping the text explicitly opens
        // without jumping to the comments.
        assertFalse(detail.getBooleanExtra("param_moments_jump_comment", true));
        click(0, R.id.ll_comment);
        // The comment button sets the flag; the default of false proves it.
        assertTrue(shadowOf(host).getNextStartedActivity().getBooleanExtra("param_moments_jump_comment", false));
        click(0, R.id.tv_username);
        Intent author = shadowOf(host).getNextStartedActivity();
        assertEquals(UserIndexActivity.class.getName(), author.getComponent().getClassName());
        // Moment 17's author is user 1.
        assertEquals(1, author.getIntExtra("user_id", 0));
    }

    @Test
    public void postOpensTheEditorAndItsResultReloads() {
        openTab();
        ((TitleBar) host.findViewById(R.id.titleBar)).getRightView().performClick();
        // The editor is started for a result, which is what lets the tab react to it.
        ShadowActivity.IntentForResult add = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MomentsAddActivity.class.getName(), add.intent.getComponent().getClassName());
        // The moment is added straight to the store, standing for what the editor would have
        // published.
        server.store().add("moments", new Rec().with("user_id", 2).with("content", "新动态").with("update_date", "2024-06-07 08:00")
                .with("photos_thumb", new ArrayList<>()).with("photos_source", new ArrayList<>()));
        // Delivering the 201 result makes the tab reload, and the new moment then shows at the
        // top.
        shadowOf(host).receiveResult(add.intent, 201, new Intent());
        waitFor(() -> text(0, R.id.tv_comment).equals("新动态"));
    }
}
