/*
 * Tests UserIndexActivity, a user's page, and UserFollowerActivity against the server's users,
 * follows, moments and results, reusing RankTest's row, text and cells helpers. open builds the
 * page for a user and waits for the nickname; tab selects a tab and waits until the pager is on it
 * and its fragment has a view; list waits for a row count. Which tabs appear depends on the stored
 * role and is_master, so tests that change them update the store before opening. Error paths
 * replace routes with ApiServer.Fail or stop the server, then check that lists and fields end
 * empty.
 */
package cn.ralbevel.saigcn.user;

import static cn.ralbevel.saigcn.rank.RankTest.cells;
import static cn.ralbevel.saigcn.rank.RankTest.row;
import static cn.ralbevel.saigcn.rank.RankTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailNormalActivity;
import cn.ralbevel.saigcn.app.appsaig.rank.detail.RankDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.rank.list.RankActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserFollowerActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.server.ApiServer;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewActivity;

import com.bin.david.form.core.SmartTable;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A user's home page, follow, avatar preview, its tabs and its followers; their error paths. */
public class UserTest extends AppTestCase {

    static UserIndexActivity open(long userId) {
        // The extra is an int, matching how the app's own Intents carry user_id when read back
        // with getIntExtra.
        Intent i = new Intent(context(), UserIndexActivity.class).putExtra("user_id", (int) userId);
        UserIndexActivity a = Robolectric.buildActivity(UserIndexActivity.class, i).setup().get();
        // A non-empty nickname marks the page data as loaded; for an unknown user it never comes,
        // so that case builds the activity directly.
        waitFor(() -> text(a.getWindow().getDecorView(), R.id.user_nickname).length() > 0);
        return a;
    }

    static List<String> tabs(Activity a) {
        TabLayout t = a.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        // String.valueOf turns a null tab text into "null" instead of throwing.
        for (int i = 0; i < t.getTabCount(); i++) titles.add(String.valueOf(t.getTabAt(i).getText()));
        return titles;
    }

    /** Taps tab i and returns its page once shown. */
    static View tab(Activity a, int i) {
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(i).select();
        ViewPager pager = a.findViewById(R.id.view_pager);
        // Both conditions are needed: selecting the tab moves the pager at once, but the page
        // fragment's view can come later, and returning earlier would give null.
        waitFor(() -> pager.getCurrentItem() == i && ((TabPagerAdapter) pager.getAdapter()).getItem(i).getView() != null);
        return ((TabPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    static RecyclerView list(View page, int rows) {
        RecyclerView rv = page.findViewById(R.id.recycler_view);
        // The count is the adapter's, which on some lists includes an end row; a failed member
        // ranking counts 1 for that row alone.
        waitFor(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    @Test
    public void rankingNameOpensTheMembersPageWithOrganisationTabs() {
        RankActivity r = Robolectric.buildActivity(RankActivity.class).setup().get();
        RecyclerView rv = r.findViewById(R.id.recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() > 1);
        // Tapping the name opens the member's page for user 3.
        row(rv, 0).findViewById(R.id.name_tv).performClick();
        Intent open = shadowOf(r).getNextStartedActivity();
        assertEquals(UserIndexActivity.class.getName() + " 3", open.getComponent().getClassName() + " " + open.getIntExtra("user_id", 0));

        UserIndexActivity a = open(3);
        View page = a.getWindow().getDecorView();
        // Nickname, intro, a follower count of 1 and the follow button's text, joined with spaces.
        assertEquals("老张赛鸽 业余玩家，喜欢短距离 1 + 关注", text(page, R.id.user_nickname) + " " + text(page, R.id.intro)
                + " " + text(page, R.id.follower_count) + " " + text(page, R.id.btn_follow));
        // Five tabs for this user; a master gets a different set.
        assertEquals(List.of("鸽友圈", "新闻", "赛事", "会员榜", "介绍"), tabs(a));
    }

    @Test
    public void followButtonNeedsLoginThenTogglesTheStoredFollow() throws Exception {
        UserIndexActivity a = open(4);
        a.findViewById(R.id.btn_follow).performClick();
        // Without login, the follow tap starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        login();
        // Reopened after login so the page loads with the session.
        a = open(4);
        View button = a.findViewById(R.id.btn_follow);
        button.performClick();
        waitFor(() -> "取消关注".equals(text(button.getRootView(), R.id.btn_follow)));
        // Following adds exactly one follows row from user 1 to user 4.
        assertEquals(1, server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == 4));
        button.performClick();
        waitFor(() -> "+ 关注".equals(text(button.getRootView(), R.id.btn_follow)));
        assertEquals(0, server.store().count("follows", f -> f.num("follow_id") == 4));

        long expires = server.store().find("users", 1).num("expire_time");
        server.store().find("users", 1).put("expire_time", 0); // a refused follow changes nothing
        button.performClick();
        // The ADD_FOLLOW log marks the refused request as handled; expire_time is then restored so
        // the next tap succeeds.
        waitFor(() -> !ShadowLog.getLogsForTag("ADD_FOLLOW").isEmpty());
        server.store().find("users", 1).put("expire_time", expires);
        button.performClick();
        waitFor(() -> "取消关注".equals(text(button.getRootView(), R.id.btn_follow)));
        assertEquals(1, server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == 4));

        server.stop(); // a failed follow leaves the button as it was
        button.performClick();
        settle(300);
        assertEquals("取消关注", text(button.getRootView(), R.id.btn_follow));
        // Built without waiting for the nickname, so no page data has arrived yet.
        UserIndexActivity unloaded = Robolectric.buildActivity(UserIndexActivity.class,
                new Intent(context(), UserIndexActivity.class).putExtra("user_id", 4)).setup().get();
        unloaded.findViewById(R.id.follower_count).performClick(); // nothing to list before the page loads
        assertNull(shadowOf(unloaded).getNextStartedActivity());
    }

    @Test
    public void avatarOpensFullScreenPreview() {
        UserIndexActivity a = open(3);
        a.findViewById(R.id.user_avatar).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets a one-item list holding the avatar URL.
        assertEquals(List.of(server.baseUrl() + "/files/avatar3.png"), preview.getStringArrayListExtra("mImageUrls"));
    }

    /** Opens tab i of a user's page, checks the title of its first row, taps row r and returns what that opens. */
    private static Intent tapRow(long userId, int i, int rows, int titleId, String title, int r) {
        UserIndexActivity a = open(userId);
        RecyclerView rv = list(tab(a, i), rows);
        // Row 0's title confirms the list content before row r is tapped.
        assertEquals(title, text(row(rv, 0), titleId));
        row(rv, r).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void newsAndMatchesTabsListTheUsersPostsAndOpenThem() {
        // User 1's news tab, at index 1, has three rows; row 1 opens news_id 1.
        Intent news = tapRow(1, 1, 3, R.id.item_news_list_normal_title_textview, "全国信鸽协会发布新赛季规程", 1);
        assertEquals(1, news.getIntExtra("news_id", 0));
        // User 2's matches tab, at index 2, has three rows; row 0 opens the match detail with id
        // 3.
        Intent match = tapRow(2, 2, 3, R.id.match_title, "2023金羽公棚秋季决赛", 0);
        assertEquals(MatchDetailNormalActivity.class.getName() + " 3", match.getComponent().getClassName() + " " + match.getIntExtra("id", 0));
    }

    @Test
    public void memberRankingTabRanksTheOrganisationsRacers() {
        UserIndexActivity a = open(1);
        // User 1's member ranking tab, at index 3, has five rows.
        RecyclerView rv = list(tab(a, 3), 5);
        View first = row(rv, 0);
        assertEquals("1 老张赛鸽 积分：100", text(first, R.id.rank_tv) + " " + text(first, R.id.name_tv) + " " + text(first, R.id.points_tv));
        assertEquals("4 金羽公棚", text(row(rv, 3), R.id.rank_tv) + " " + text(row(rv, 3), R.id.name_tv));
        // The avatar opens the user's page and the action opens the results screen, both with
        // user_id 3.
        row(rv, 0).findViewById(R.id.avatar_iv).performClick();
        assertEquals(3, shadowOf(a).getNextStartedActivity().getIntExtra("user_id", 0));
        row(rv, 0).findViewById(R.id.action_tv).performClick();
        Intent results = shadowOf(a).getNextStartedActivity();
        assertEquals(RankDetailActivity.class.getName() + " 3", results.getComponent().getClassName() + " " + results.getIntExtra("user_id", 0));
    }

    @Test
    public void masterPageShowsResultsProfileAndIntroTabs() {
        // role 5 with is_master 1 switches user 3's page to the master tabs.
        server.store().update("users", 3, Map.of("role", 5, "is_master", 1));
        UserIndexActivity a = open(3);
        assertEquals(List.of("鸽友圈", "战绩", "资料", "介绍"), tabs(a));
        SmartTable<?> table = tab(a, 1).findViewById(R.id.user_rank_table);
        // The results table fills three rows.
        waitFor(() -> cells(table).size() == 3);
        List<String> first = cells(table).get(0);
        assertEquals("2024-04-20 翔云鸽舍 100", first.get(0) + " " + first.get(1) + " " + first.get(7));
        View info = tab(a, 2);
        waitFor(() -> text(info, R.id.nickname).length() > 0);
        assertEquals("120 老张赛鸽 江苏省 江苏省南京市鼓楼区 2021-09-20 杨阿腾", text(info, R.id.points) + " " + text(info, R.id.nickname) + " "
                + text(info, R.id.province) + " " + text(info, R.id.address) + " " + text(info, R.id.join_date) + " " + text(info, R.id.strain));
        WebView intro = tab(a, 3).findViewById(R.id.webview);
        // The intro is loaded with loadDataWithBaseURL, and its HTML must contain the paragraph.
        waitFor(() -> shadowOf(intro).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(intro).getLastLoadDataWithBaseURL().data.contains("<p>业余玩家，喜欢短距离</p>"));
    }

    @Test
    public void unknownUserShowsNothingAndFailedTabsEndTheirLists() {
        Intent i = new Intent(context(), UserIndexActivity.class).putExtra("user_id", 99);
        UserIndexActivity none = Robolectric.buildActivity(UserIndexActivity.class, i).setup().get();
        settle(300);
        // User 99 is not in the store: no tabs and the follow button gone.
        assertEquals("0 " + View.GONE, tabs(none).size() + " " + none.findViewById(R.id.btn_follow).getVisibility());

        for (String path : List.of("/v1/user/publish", "/v1/user/member_rank", "/v1/rank/detail", "/v1/user/fullinfo", "/v1/user/intro")) {
            // From here every request to these paths fails with code 10000.
            server.route(path, r -> {
                throw new ApiServer.Fail(10000, "参数错误");
            });
        }
        UserIndexActivity org = open(1);
        SwipeRefreshLayout matches = tab(org, 2).findViewById(R.id.swipe_refresh_layout);
        // The matches tab ends with its spinner off and no rows.
        waitFor(() -> !matches.isRefreshing());
        assertEquals(0, ((RecyclerView) matches.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The member ranking tab shows only its end row.
        assertEquals(View.VISIBLE, row(list(tab(org, 3), 1), 0).findViewById(R.id.end).getVisibility());
        server.store().update("users", 3, Map.of("role", 5, "is_master", 1));
        UserIndexActivity master = open(3);
        View results = tab(master, 1), info = tab(master, 2), intro = tab(master, 3);
        settle(300);
        // The master tabs stay empty: no table cells and no nickname.
        assertEquals("0 ", cells(results.findViewById(R.id.user_rank_table)).size() + " " + text(info, R.id.nickname));
        // No intro HTML is loaded.
        assertEquals(null, shadowOf((WebView) intro.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }

    @Test
    public void momentsTabLikesSharesAndOpensTheUsersMoments() throws Exception {
        login();
        UserIndexActivity a = open(1);
        RecyclerView rv = list(tab(a, 0), 6);
        // Row 0 shows the moment's text and two likes.
        assertEquals("周末带孩子看鸽子 2", text(row(rv, 0), R.id.tv_comment) + " " + text(row(rv, 0), R.id.tv_agree));
        row(rv, 0).findViewById(R.id.ll_agree).performClick(); // liked already: the like is taken back
        // The wait is on the store: likes for moment 17 must fall to one.
        waitFor(() -> server.store().count("favors", f -> f.num("target_id") == 17) == 1);
        assertEquals("1", text(row(rv, 0), R.id.tv_agree));

        row(rv, 0).findViewById(R.id.ll_comment).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The comment area opens the detail with jump_comment true; tapping the text opens it with
        // false.
        assertEquals("17 true", ((MomentsBean.Data.ListData) detail.getSerializableExtra("param_moments_data")).getId() + " "
                + detail.getBooleanExtra("param_moments_jump_comment", false));
        row(rv, 1).findViewById(R.id.tv_comment).performClick();
        detail = shadowOf(a).getNextStartedActivity();
        assertEquals("13 false", ((MomentsBean.Data.ListData) detail.getSerializableExtra("param_moments_data")).getId() + " "
                + detail.getBooleanExtra("param_moments_jump_comment", false));

        // Reset so the latest toast is the one the share produces.
        ShadowToast.reset();
        row(rv, 3).findViewById(R.id.ll_analyse).performClick(); // a moment without photos
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("share_dialog") != null);
        row(a.getSupportFragmentManager().findFragmentByTag("share_dialog").getView().findViewById(R.id.rv_share_grid), 0).performClick();
        // The first share target fails with this toast in the test environment.
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void momentsTabLoadsOlderMomentsByMinId() {
        // Eleven moments are added to user 1 with empty photo lists, giving 16 in all.
        for (int i = 0; i < 11; i++) server.store().add("moments", new Rec().with("user_id", 1).with("content", "动态" + i)
                .with("photos_thumb", List.of()).with("photos_source", List.of()));
        RecyclerView rv = list(tab(open(1), 0), 16); // 16 moments: 15, then the oldest one
        row(rv, 0);
        rv.scrollBy(0, 20000);
        // 17 items are the 16 moments plus the end row.
        waitFor(() -> rv.getAdapter().getItemCount() == 17);
        // Row 15 is the oldest moment, which arrives with the second page.
        assertEquals("今天放飞训练，全部归巢！", text(row(rv, 15), R.id.tv_comment));
    }

    @Test
    public void followersListFollowsBackOnTheTappedRow() throws Exception {
        server.store().add("follows", new Rec().with("user_id", 2).with("follow_id", 4));
        // Users 2 and 3 now follow user 4, giving three followers with the one already stored.
        server.store().add("follows", new Rec().with("user_id", 3).with("follow_id", 4));
        login();
        UserIndexActivity page = open(4);
        page.findViewById(R.id.follower_count).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        UserFollowerActivity a = Robolectric.buildActivity(UserFollowerActivity.class, open).setup().get();
        RecyclerView rv = list(a.getWindow().getDecorView(), 3);
        assertEquals("老张赛鸽 已关注", text(row(rv, 0), R.id.item_follow_name) + " " + text(row(rv, 0), R.id.item_follow_follow_btn));
        row(rv, 1).findViewById(R.id.item_follow_follow_btn).performClick(); // 金羽公棚, followed: unfollow
        waitFor(() -> "+ 关注".equals(text(row(rv, 1), R.id.item_follow_follow_btn)));
        // Only the tapped row changes.
        assertEquals("已关注", text(row(rv, 0), R.id.item_follow_follow_btn));
        // The unfollow removes user 1's follow of user 2.
        assertEquals(0, server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == 2));
        row(rv, 1).performClick();
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("user_id", 0));
    }

    @Test
    public void followersLoadMoreNeedLoginToFollowAndFailQuietly() {
        // Sixteen followers are added; page one shows 15 plus the end row, 16 items.
        for (int i = 0; i < 16; i++) {
            long fan = server.store().add("users", new Rec().with("nickname", "粉丝" + i)).id();
            server.store().add("follows", new Rec().with("user_id", fan).with("follow_id", 4));
        }
        Intent open = new Intent(context(), UserFollowerActivity.class).putExtra("user_id", 4);
        UserFollowerActivity a = Robolectric.buildActivity(UserFollowerActivity.class, open).setup().get();
        RecyclerView rv = list(a.getWindow().getDecorView(), 16);
        row(rv, 0);
        rv.scrollBy(0, 20000);
        waitFor(() -> rv.getAdapter().getItemCount() == 17);
        // This test never logs in, so follow starts LoginActivity.
        row(rv, 0).findViewById(R.id.item_follow_follow_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        server.stop();
        // The same Intent with the server stopped: the spinner stops and the list stays empty.
        UserFollowerActivity failed = Robolectric.buildActivity(UserFollowerActivity.class, open).setup().get();
        SwipeRefreshLayout refresh = failed.findViewById(R.id.swipe_refresh_layout);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, ((RecyclerView) failed.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
