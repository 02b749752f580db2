/*
 * Drives the news channel activity under Robolectric against the test server, whose store each
 * test seeds or inspects. Most tests call open, which builds the activity, switches its ViewPager
 * to a tab and waits until that tab's RecyclerView reaches an expected row count. The row and text
 * helpers then read views from bound view holders by adapter position. Row counts include the
 * loading footer, so a full first page of 15 items shows as 16 rows. Replies arrive
 * asynchronously, so every check on list contents first waits for a count or a view holder.
 */
package cn.ralbevel.saigcn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JZVideoPlayer;
import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.newschannel.NewsChannelActivity;
import cn.ralbevel.saigcn.app.appsaig.newschannel.adapter.NewsListAdapter;
import cn.ralbevel.saigcn.app.appsaig.newschannel.newslist.page.NewsListFragment;
import cn.ralbevel.saigcn.app.appsaig.newschannel.video.detail.VideoDetailActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.extend.MyJZVideoPlayerStandard;
import cn.ralbevel.saigcn.server.Rec;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The news channel: news list, search, video list, following from it, playing a video. */
public class NewsChannelTest extends AppTestCase {
    /**
     * Set by open or directly by a test; list and title read from whichever instance was built
     * last.
     */
    private NewsChannelActivity activity;

    /** Opens the channel as the home tab does, on the given tab, once its list holds that many rows (the footer too). */
    private RecyclerView open(int tab, int rows) {
        activity = Robolectric.buildActivity(NewsChannelActivity.class).setup().get();
        RecyclerView list = list(tab);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Selecting the tab makes the pager create that page, which is then taken as the pager child
     * at the same index as the tab: tab 0 is the news list and tab 1 the video list.
     */
    private RecyclerView list(int tab) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(tab);
        return pager.getChildAt(tab).findViewById(R.id.recycler_view);
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
     * scroll to the position and wait for its holder before calling this.
     */
    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.textview_title)).getText().toString();
    }

    @Test
    public void newsListLoadsMoreAndRefreshes() {
        for (int i = 0; i < 10; i++) {
            // With the seeded news, the 10 added bring the total to 18. The last one added has the
            // highest viewtimes and is the one the list shows first.
            server.store().add("news", new Rec().with("title", "测试资讯" + i).with("user_id", 1).with("viewtimes", i));
        }
        // 16 rows: a first page of 15 news plus the footer.
        RecyclerView list = open(0, 16);
        assertEquals("测试资讯9", text(list, 0, R.id.item_news_list_normal_title_textview));
        // The views line is the viewtimes value followed by 阅读, and the author line shows user 1's
        // nickname.
        assertEquals("9阅读", text(list, 0, R.id.item_news_list_normal_views_textview));
        assertEquals("翔云鸽舍", text(list, 0, R.id.item_news_list_normal_user_textview));

        // Scrolling past the end loads the second page. The 3 remaining news make 18 rows, plus
        // the footer at position 18, which shows its end-of-list view once nothing is left.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 19);
        list.scrollToPosition(18);
        waitFor(() -> list.findViewHolderForAdapterPosition(18) != null);
        assertEquals(View.VISIBLE, row(list, 18, R.id.view_loadmore_end).getVisibility());

        server.store().add("news", new Rec().with("title", "刚发布的资讯").with("user_id", 2));
        // Calls onRefresh on each news list fragment directly, as a pull-to-refresh would, so the
        // list reloads from its first page.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsListFragment) ((SwipeRefreshLayout.OnRefreshListener) f).onRefresh();
        }
        // After the refresh the list is back to one page plus the footer, with the newly added
        // item first.
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("刚发布的资讯", text(list, 0, R.id.item_news_list_normal_title_textview));
    }

    @Test
    public void smallScrollStepsPastTheFooterLoadEachPageOnce() {
        // The 27 added plus the 8 seeded news give 35 items. Pages of 15, 15 and 5 give 16, then
        // 31, then 36 rows with the footer.
        for (int i = 0; i < 27; i++) {
            server.store().add("news", new Rec().with("title", "翻页资讯" + i).with("user_id", 1));
        }
        RecyclerView list = open(0, 16);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        for (int rows : new int[] {31, 36}) {
            // A thousand 8-pixel steps keep firing scroll events past the footer while the page
            // request is still pending; each batch may trigger only one load.
            for (int step = 0; step < 1000; step++) list.scrollBy(0, 8); // a finger's scroll, before the reply
            waitFor(() -> adapter.getItemCount() >= rows);
            // Gives any duplicate load time to arrive before the exact count is checked.
            settle(300);
            assertEquals(rows, adapter.getItemCount());
        }
        Set<String> titles = new HashSet<>();
        // All 35 titles differ, so no page was appended twice.
        for (int i = 0; i < 35; i++) titles.add(adapter.getNews(i).getTitle());
        assertEquals(35, titles.size());
    }

    @Test
    public void searchReloadsWithTheKeywordAndClearShowsAll() {
        // Unfiltered, the news tab holds its 8 seeded items plus the footer.
        RecyclerView list = open(0, 9);

        activity.findViewById(R.id.topnav_search_edittext).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("saigNews", search.getStringExtra("type"));
        // Hands back the search screen's result under request code 40001 with the keyword, as
        // SearchActivity would on its return.
        shadowOf(activity).receiveResult(search, 40001, new Intent().putExtra("keyword", "公棚"));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("山东金羽公棚决赛成绩公布", text(list, 0, R.id.item_news_list_normal_title_textview));
        // The top bar shows the keyword while the filter is on. Clearing it restores the hint 搜索新闻
        // and hides the clear button.
        assertEquals("公棚", title());

        activity.findViewById(R.id.clearWords).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("搜索新闻", title());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.clearWords).getVisibility());

        // Once the video tab is selected, the same search bar asks for the saigVideo search type
        // and filters that tab instead.
        RecyclerView videos = list(1);
        waitFor(() -> videos.getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.topnav_search_edittext).performClick();
        search = shadowOf(activity).getNextStartedActivity();
        assertEquals("saigVideo", search.getStringExtra("type"));
        shadowOf(activity).receiveResult(search, 40001, new Intent().putExtra("keyword", "训练"));
        waitFor(() -> videos.getAdapter().getItemCount() == 2);
        assertEquals("幼鸽家飞训练要点", text(videos, 0, R.id.item_video_title_info));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    public void videoListShowsVideosAndFollowsTheirAuthors() throws Exception {
        // The store check below shows this account is user 2. It already follows the first video's
        // author but not 老张赛鸽, user 3.
        login("13900139000", PASSWORD);
        RecyclerView list = open(1, 4);
        assertEquals("冠军鸽眼砂鉴赏", text(list, 0, R.id.item_video_title_info));
        assertEquals("02:05", text(list, 0, R.id.item_video_duration_info));
        assertEquals("已关注", text(list, 0, R.id.item_video_follow_button));
        assertEquals("老张赛鸽", text(list, 1, R.id.item_video_name_info));
        assertEquals("+ 关注", text(list, 1, R.id.item_video_follow_button));
        TextView follow = (TextView) row(list, 1, R.id.item_video_follow_button);
        // Needs native graphics so the laid-out text has a real height to compare with the
        // button's height minus its padding.
        assertTrue(follow.getLayout().getHeight() <= follow.getHeight() - follow.getPaddingTop() - follow.getPaddingBottom()); // the text shows whole

        row(list, 1, R.id.item_video_follow_button).performClick();
        waitFor(() -> text(list, 1, R.id.item_video_follow_button).equals("已关注"));
        // The tap stores exactly one follow from user 2 to user 3.
        assertEquals(1, server.store().count("follows", f -> f.num("user_id") == 2 && f.num("follow_id") == 3));
    }

    @Test
    public void followingFromTheVideoListNeedsLogin() {
        RecyclerView list = open(1, 4);
        // Without a login, the follow tap starts LoginActivity instead of calling the server.
        row(list, 1, R.id.item_video_follow_button).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void listsStopRefreshingWhenTheServerIsDown() {
        // With the server stopped, both tabs' first loads fail. The test waits for their log lines
        // under the loadNews and loadVideo tags, then for each list's parent SwipeRefreshLayout to
        // stop its spinner.
        server.stop();
        activity = Robolectric.buildActivity(NewsChannelActivity.class).setup().get();
        RecyclerView news = list(0);
        RecyclerView videos = list(1);
        waitFor(() -> !ShadowLog.getLogsForTag("loadNews").isEmpty() && !ShadowLog.getLogsForTag("loadVideo").isEmpty());
        waitFor(() -> !((SwipeRefreshLayout) news.getParent()).isRefreshing() && !((SwipeRefreshLayout) videos.getParent()).isRefreshing());
        // Failed loads add no rows, not even the footer.
        assertEquals(0, news.getAdapter().getItemCount());
        assertEquals(0, videos.getAdapter().getItemCount());
    }

    @Test
    public void aVideoOpensInThePlayerAndStopsWhenThePageIsLeft() {
        RecyclerView list = open(1, 4);
        row(list, 1, R.id.item_video_title_info).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Builds the detail page from the intent the list sent, so it sees the same extras.
        ActivityController<VideoDetailActivity> page = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup();
        VideoDetailActivity detail = page.get();
        MyJZVideoPlayerStandard player = detail.findViewById(R.id.video_player);
        // The player URL is the server base plus the video's file path, and the title is the one
        // from the clicked row.
        assertEquals(server.baseUrl() + "/files/video2.mp4", player.getCurrentUrl());
        assertEquals("幼鸽家飞训练要点", player.titleTextView.getText().toString());
        // Starting playback shows an AlertDialog. Its positive button must be pressed before the
        // player moves to the preparing state.
        player.startButton.performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> player.currentState == JZVideoPlayer.CURRENT_STATE_PREPARING);

        page.pause().stop().destroy(); // leaving the page releases the started video
        assertEquals(JZVideoPlayer.CURRENT_STATE_NORMAL, player.currentState);
    }
}
