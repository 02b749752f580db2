/*
 * Tests the moment detail screen reached from the Moments tab: the header row, paged comments,
 * commenting through the input sheet, following the author, sharing, and the sheet's
 * remaining-character counter. detailIntent taps a feed row's text and captures the intent;
 * openDetail builds the activity from it and keeps its comment list, whose adapter puts the header
 * at position 0, comments after it and a footer last. Comments are seeded into or counted in the
 * test server's store, login comes from AppTestCase.login, and an expired session is simulated by
 * overwriting the stored token.
 */
package cn.ralbevel.saigcn.moments;

import static cn.ralbevel.saigcn.moments.MomentsTabTest.feed;
import static cn.ralbevel.saigcn.moments.MomentsTabTest.row;
import static cn.ralbevel.saigcn.moments.MomentsTabTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.moments.detail.MomentsDetailActivity;
import cn.ralbevel.saigcn.app.moments.list.MomentsFragment;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.comment.InputDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A moment's detail, its comments (paged), commenting, following its author, sharing; the input sheet. */
public class MomentsDetailTest extends AppTestCase {
    /**
     * Set by openDetail, or by hand in commentsThatFailToLoadEndTheList.
     */
    private MomentsDetailActivity detail;
    private RecyclerView list;

    /** The intent the tab starts for its row at {@code position} (a tap on the text). */
    private Intent detailIntent(int position) {
        MomentsFragment tab = showTab();
        row(feed(tab), position).findViewById(R.id.tv_comment).performClick();
        // The tab's host activity starts the detail, so the intent is read from it.
        return shadowOf(tab.requireActivity()).getNextStartedActivity();
    }

    private void openDetail(int position) {
        Intent intent = detailIntent(position);
        detail = Robolectric.buildActivity(MomentsDetailActivity.class, intent).setup().get();
        // The comment list's view id is bottom_sheet.
        list = detail.findViewById(R.id.bottom_sheet);
    }

    private String text(int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private Dialog openCommentSheet() {
        detail.findViewById(R.id.comment_area).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void readsTheMomentAndPagesItsComments() {
        // These 35 comments join moment 16's one existing comment, for 36 in all.
        for (int i = 1; i <= 35; i++) {
            server.store().add("comments", new Rec().with("type", "moments").with("target_id", 16).with("user_id", 2)
                    .with("content", "评论" + i).with("create_date", "2024-06-07 08:00"));
        }
        openDetail(1); // moment 16, by user 4, with 36 comments: pages of 15, 15 and 6
        // With 15 per page the counts run 17, then 32 and 38, each being the comments shown plus
        // 2.
        waitFor(() -> list.getAdapter().getItemCount() == 17); // header, 15 comments, footer
        assertEquals("秋赛报名截止了吗？", text(0, R.id.tv_comment));
        assertEquals("评论 36", text(0, R.id.tv_comment_count));
        // The last comment seeded comes first, so comments are listed newest first.
        assertEquals("评论35", text(1, R.id.tv_comment));
        assertEquals("金羽公棚", text(1, R.id.tv_username));
        for (int count : new int[]{32, 38}) {
            // Scrolling far past the end reaches the footer and loads the next page.
            list.scrollBy(0, 100_000);
            waitFor(() -> list.getAdapter().getItemCount() == count);
        }
        // Counting down from 评论35 at position 1, position 31 holds 评论5.
        assertEquals("评论5", text(31, R.id.tv_comment));
        // Position 36 holds the oldest comment, the one that existed before seeding.
        assertEquals("还没截止", text(36, R.id.tv_comment));
        assertEquals(View.VISIBLE, row(list, 37).findViewById(R.id.ll_load_end).getVisibility());
    }

    @Test
    public void commentsThatFailToLoadEndTheList() {
        Intent intent = detailIntent(1);
        // The server stops after the intent is captured, so the moment itself arrives with the
        // intent while its comments fail to load.
        server.stop();
        detail = Robolectric.buildActivity(MomentsDetailActivity.class, intent).setup().get();
        list = detail.findViewById(R.id.bottom_sheet);
        // Only the header and the footer remain.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.ll_load_end).getVisibility());
    }

    @Test
    public void commentOnTheMoment() throws Exception {
        login();
        openDetail(1);
        // The header, the one existing comment and the footer.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        Dialog sheet = openCommentSheet();
        TextView confirm = sheet.findViewById(R.id.tv_confirm);
        assertFalse(confirm.isEnabled()); // enabled only with text
        ((EditText) sheet.findViewById(R.id.et_input_text)).setText("恭喜！");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The new comment goes in at position 1, ahead of the older one.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && text(1, R.id.tv_comment).equals("恭喜！"));
        // The comment shows the logged-in user's name.
        assertEquals("翔云鸽舍", text(1, R.id.tv_username));
    }

    @Test
    public void commentErrors() throws Exception {
        openDetail(1);
        Dialog sheet = openCommentSheet();
        ((EditText) sheet.findViewById(R.id.et_input_text)).setText("恭喜！");
        sheet.findViewById(R.id.tv_confirm).performClick(); // logged out: login first
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        login();
        server.store().findBy("users", "mobile", MOBILE).put("token", "expired"); // the session the app holds is gone
        sheet = openCommentSheet();
        ((EditText) sheet.findViewById(R.id.et_input_text)).setText("恭喜！");
        sheet.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Only the pre-existing comment on moment 16 is stored, so neither attempt wrote one.
        assertEquals(1, server.store().count("comments", c -> c.num("target_id") == 16));
    }

    @Test
    public void followTheAuthorFromTheDetail() throws Exception {
        login();
        openDetail(1);
        Button follow = row(list, 0).findViewById(R.id.btn_follow);
        follow.performClick();
        waitFor(() -> follow.getText().toString().equals("已关注"));
        // The logged-in user is user 1; the author of moment 16 is user 4.
        assertEquals(1, server.store().count("follows", f -> f.num("user_id") == 1 && f.num("follow_id") == 4));
        follow.performClick();
        // A second tap turns the follow off again.
        waitFor(() -> follow.getText().toString().equals("+ 关注"));
    }

    @Test
    public void shareTheMoment() {
        openDetail(1);
        ((TitleBar) detail.findViewById(R.id.title_bar)).getRightView().performClick();
        // The dialog is null until the share sheet shows.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_share_grid);
        assertEquals("微信好友", ((TextView) row(grid, 0).findViewById(R.id.tv_title)).getText().toString());
        row(grid, 0).performClick();
        // No WeChat app is installed under Robolectric, so sharing ends in this toast.
        assertEquals("分享失败：未安装微信", ShadowToast.getTextOfLatestToast());
    }

    /** Shows the input sheet in a layout with a 20-character limit, as its callers do, and types five characters. */
    private Dialog typeInSheet(int layout) {
        // The sheet is built directly, with empty initial texts and a callback that ignores what
        // is sent.
        InputDialog input = new InputDialog().configure(detail, layout, "", "", text -> { });
        input.setMaxLength(20);
        input.show(detail.getSupportFragmentManager(), "input");
        waitFor(() -> input.getDialog() != null && input.getDialog().isShowing());
        ((EditText) input.getDialog().findViewById(R.id.et_input_text)).setText("五个字而已");
        return input.getDialog();
    }

    @Test
    public void inputSheetCountsWhatIsLeft() {
        openDetail(1);
        // The limit of 20 minus the 5 characters typed leaves 15.
        assertEquals("还可以输入15字", ((TextView) typeInSheet(R.layout.dialog_comment_input).findViewById(R.id.tv_remaining)).getText().toString());
        assertTrue(typeInSheet(R.layout.send_moment_comment).findViewById(R.id.tv_confirm).isEnabled()); // no counter there
    }
}
