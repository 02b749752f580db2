/*
 * Opens single articles in NewsDetailActivity against the test server and checks both what the
 * page shows and what it stores. The activity's RecyclerView holds the article header at position
 * 0, then the comments, then a loading footer; open waits until the header's title is filled.
 * Comments load only after the WebView reports that the body has finished. Robolectric renders no
 * page, so pageLoaded triggers that report by hand. Actions that need an account start
 * LoginActivity when logged out, and tests query the server store afterwards to confirm each
 * collect, follow and comment.
 */
package cn.ralbevel.saigcn.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.newschannel.adapter.CommentAdapter;
import cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail.NewsDetailActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewActivity;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A news article: its body, comments, collect, follow its author, share. */
public class NewsDetailTest extends AppTestCase {
    /**
     * Both fields are set by open, and every helper reads the most recently opened article.
     */
    private NewsDetailActivity activity;
    private RecyclerView list;

    /** Opens the article as the home tab and the news list do, and waits for its header. */
    private void open(int newsId) {
        Intent intent = new Intent(context(), NewsDetailActivity.class).putExtra("news_id", newsId);
        activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.news_recycler_view);
        // The header is bound only once the article reply arrives, so an empty title means the
        // article is still loading.
        waitFor(() -> !text(0, R.id.item_news_detail_title_textview).isEmpty());
    }

    private View row(int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    /** The WebView's client reports the body loaded (Robolectric renders no page), which loads the comments. */
    private WebView pageLoaded() {
        WebView web = (WebView) row(0, R.id.item_news_detail_webview);
        // Calls the activity's own WebViewClient, so its page-finished handling, which starts the
        // comment load, runs as it would on a device.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
        return web;
    }

    @Test
    public void articleShowsItsBodyPreviewsImagesAndCountsTheView() {
        open(1);
        assertEquals("2024春季500公里大奖赛圆满落幕", text(0, R.id.item_news_detail_title_textview));
        assertEquals("翔云鸽舍", text(0, R.id.item_comment_layout_name_textview));
        WebView web = (WebView) row(0, R.id.item_news_detail_webview);
        // The body is handed to the WebView as HTML, with image paths resolved against the server
        // base URL.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img src=\"" + server.baseUrl() + "/files/race1.png\"/>"));
        // Opening the article bumps its view counter on the server; the test waits for the stored
        // value to reach 318.
        waitFor(() -> server.store().find("news", 1).num("viewtimes") == 318);

        // The adapter is registered as the page's JavaScript interface under js_interface_news, so
        // its methods can be called as the page script would call them.
        CommentAdapter page = (CommentAdapter) shadowOf(web).getJavascriptInterface("js_interface_news");
        String first = server.baseUrl() + "/files/news1.png", second = server.baseUrl() + "/files/race1.png";
        // Image URLs arrive as one string in which each URL ends with a semicolon; two URLs give a
        // list of two.
        page.jsGetImgUrls(first + ";" + second + ";");
        page.jsPreviewImg(second);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The previewed URL is the second in the list, so the preview opens at index 1.
        assertEquals(1, preview.getIntExtra("position", -1));
        assertEquals(2, preview.getStringArrayListExtra("mImageUrls").size());
    }

    @Test
    public void commentsLoadAfterTheBodyPagedByMinId() {
        // Adds 33 comments on article 1 by user 4. With the 2 seeded ones that makes 35, listed
        // newest first.
        for (int i = 0; i < 33; i++) {
            server.store().add("comments", new Rec().with("type", "news").with("target_id", 1).with("user_id", 4)
                    .with("content", "评论" + i).with("create_date", "2024-05-03 08:00"));
        }
        open(1);
        pageLoaded();
        waitFor(() -> list.getAdapter().getItemCount() == 17); // the article, 15 comments, the footer
        // The last comment added has the highest id, so it is the first comment row.
        assertEquals("评论32", text(1, R.id.item_comment_layout_content_textview));
        // Each scroll to the end requests the comments below the smallest id already loaded. The
        // next 15 make 32 rows, and the last 5 make 37.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 32); // a middle page adds its rows, not a second footer
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 37);
        list.scrollToPosition(33);
        waitFor(() -> list.findViewHolderForAdapterPosition(33) != null);
        // Row 33 is the oldest added comment. The seeded comments follow in rows 34 and 35, and
        // row 36 is the footer in its end state.
        assertEquals("评论0", text(33, R.id.item_comment_layout_content_textview));
        list.scrollToPosition(36);
        waitFor(() -> list.findViewHolderForAdapterPosition(36) != null);
        assertEquals("恭喜获奖的鸽友！", text(35, R.id.item_comment_layout_content_textview));
        assertEquals("金羽公棚", text(35, R.id.item_comment_layout_name_textview));
        assertEquals(View.VISIBLE, row(36, R.id.view_loadmore_end).getVisibility());
    }

    @Test
    public void aPostedCommentShowsFirst() throws Exception {
        login();
        open(1);
        pageLoaded();
        // Article 1 starts with its 2 seeded comments: 4 rows counting the header and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        comment("好文章，学习了");
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        // The new comment is inserted at row 1, directly under the header, with the logged-in
        // user's name.
        assertEquals("好文章，学习了", text(1, R.id.item_comment_layout_content_textview));
        assertEquals("翔云鸽舍", text(1, R.id.item_comment_layout_name_textview));
    }

    private void comment(String content) {
        // Opens the comment input dialog, waits for it, types the text and presses confirm; the
        // reply is not awaited here.
        activity.findViewById(R.id.comment_text_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_text)).setText(content);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    }

    @Test
    public void collectAndUncollectPersistOnTheServer() throws Exception {
        login();
        open(6);
        // Article 6 starts uncollected for user 1, and the toast confirms that the server accepted
        // the collect.
        activity.findViewById(R.id.button_collect).performClick();
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store().count("collects", c -> c.num("user_id") == 1 && c.num("target_id") == 6));

        // A fresh page reads the collected state back from the server and shows the ic_bookmark
        // icon.
        open(6);
        ImageView icon = (ImageView) activity.findViewById(R.id.button_collect);
        assertEquals(R.drawable.ic_bookmark, shadowOf(icon.getDrawable()).getCreatedFromResId());
        icon.performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store().count("collects", c -> c.num("user_id") == 1 && c.num("target_id") == 6));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    public void followAndUnfollowTheAuthor() throws Exception {
        login();
        open(4);
        // User 1 does not yet follow article 4's author, and the button label must fit fully
        // inside its padding.
        assertEquals("+ 关注", text(0, R.id.item_news_detail_follow_button));
        TextView follow = (TextView) row(0, R.id.item_news_detail_follow_button);
        assertTrue(follow.getLayout().getHeight() <= follow.getHeight() - follow.getPaddingTop() - follow.getPaddingBottom()); // the text shows whole
        row(0, R.id.item_news_detail_follow_button).performClick();
        waitFor(() -> text(0, R.id.item_news_detail_follow_button).equals("已关注"));
        // Following stores one record from user 1 to user 4, and unfollowing removes it.
        assertEquals(1, server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == 4));
        row(0, R.id.item_news_detail_follow_button).performClick();
        waitFor(() -> text(0, R.id.item_news_detail_follow_button).equals("+ 关注"));
        assertEquals(0, server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == 4));
    }

    @Test
    public void commentCollectAndFollowNeedLogin() {
        open(4);
        // Each button is tried in turn on the same logged-out page, and every click must start
        // LoginActivity.
        for (View button : new View[] {activity.findViewById(R.id.comment_text_button),
                activity.findViewById(R.id.button_collect), row(0, R.id.item_news_detail_follow_button)}) {
            button.performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void commentAndCollectShowTheServersError() throws Exception {
        login();
        open(4);
        // Saves the session expiry so it can be restored later; setting it to 0 makes the server
        // reject the session.
        long expires = server.store().findBy("users", "mobile", MOBILE).num("expire_time");
        server.store().findBy("users", "mobile", MOBILE).put("expire_time", 0); // the session ends at the server
        comment("好文章");
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // User 1 has already collected article 4, so this click is an uncollect, and the server
        // refuses it just as it refused the comment.
        activity.findViewById(R.id.button_collect).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The refused comment was not stored.
        assertEquals(0, server.store().count("comments", c -> c.str("type").equals("news") && c.num("target_id") == 4));

        server.store().findBy("users", "mobile", MOBILE).put("expire_time", expires); // the refused uncollect changed nothing
        // With the session valid again, the same click uncollects, which shows that the earlier
        // refusal left the record in place.
        activity.findViewById(R.id.button_collect).performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store().count("collects", c -> c.num("user_id") == 1 && c.num("target_id") == 4));
    }

    @Test
    public void collectBeforeTheArticleLoadsDoesNothing() throws Exception {
        login();
        // With the server down the article never loads, so the collect button has nothing to act
        // on.
        server.stop();
        activity = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(context(), NewsDetailActivity.class).putExtra("news_id", 4)).setup().get();
        activity.findViewById(R.id.button_collect).performClick();
        // No login screen or other activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharingToWeChatReportsFailureWithoutTheApp() {
        open(1);
        for (View button : new View[] {activity.findViewById(R.id.button_share),
                ((TitleBar) activity.findViewById(R.id.title_bar)).getRightView()}) {
            button.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share_grid);
            waitFor(() -> targets.findViewHolderForAdapterPosition(1) != null);
            targets.findViewHolderForAdapterPosition(1).itemView.performClick(); // 朋友圈
            // Without WeChat installed, the share reports failure in a toast. The toast is reset
            // so that the second button's toast is checked on its own.
            waitFor(() -> "分享失败：未安装微信".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
    }

    @Test
    public void aRotatedScreenDropsItsOpenCommentAndShareSheets() throws Exception {
        login();
        Intent intent = new Intent(context(), NewsDetailActivity.class).putExtra("news_id", 1);
        ActivityController<NewsDetailActivity> controller = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        activity = controller.get();
        activity.findViewById(R.id.comment_text_button).performClick();
        activity.findViewById(R.id.button_share).performClick();
        // Both bottom sheets are open as fragments under these tags before the screen is
        // recreated.
        waitFor(() -> sheet("comment_dialog") != null && sheet("share_dialog") != null);
        // recreate rebuilds the activity as a configuration change would, and the new instance
        // must not restore either sheet.
        activity = controller.recreate().get();
        settle(100);
        assertNull(sheet("comment_dialog"));
        assertNull(sheet("share_dialog"));
        // Share still opens a working sheet on the recreated activity.
        activity.findViewById(R.id.button_share).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.rv_share_grid) != null);
    }

    /**
     * Looks the fragment up on the current activity, so after recreate it checks the new instance.
     */
    private Fragment sheet(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
