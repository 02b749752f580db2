/*
 * Fills in and submits the review form that an organisation page's title-bar button opens: tapping
 * stars, typing text, ticking anonymous and attaching a photo through the picker's result.
 * Submission goes through the title bar's right view. The first test follows the new comment into
 * the server store and back onto the page once the form returns 20001. The second checks the order
 * in which the form reports missing input, and a session the server has already ended. login()
 * must come first, since a logged-out tap on the page's button opens LoginActivity instead.
 */
package cn.ralbevel.saigcn.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.comment.ShedCommentActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.comment.ShedCommentAddActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Rate and review an organisation, then see the review listed with its stars. */
public class OrgRateTest extends OrgTestCase {
    /** Taps star {@code n} of a rating bar. */
    private static void stars(ShedCommentAddActivity a, int bar, int n) {
        ((ViewGroup) a.findViewById(bar)).getChildAt(n - 1).performClick();
    }

    /**
     * The form has no button of its own; the right view of its title bar submits it.
     */
    private static void submit(ShedCommentAddActivity a) {
        ((TitleBar) a.findViewById(R.id.titlebar)).getRightView().performClick();
    }

    @Test
    public void reviewWithAPhotoIsListed() throws IOException {
        // Logging in first makes the page's title-bar button open the form rather than the login
        // screen.
        login();
        ShedCommentActivity page = Robolectric.buildActivity(ShedCommentActivity.class, shedRow(1)).setup().get(); // 北京鸿运公棚
        RecyclerView comments = page.findViewById(R.id.rv_comments);
        ((TitleBar) page.findViewById(R.id.title_bar)).getRightView().performClick();
        // The intent is kept so that the form's result can be handed back to the page later, which
        // makes the page reload.
        Intent add = shadowOf(page).getNextStartedActivity();
        ShedCommentAddActivity a = Robolectric.buildActivity(ShedCommentAddActivity.class, add).setup().get();
        // The feeding bar is shown for a loft, and a loft's review requires it.
        assertTrue(a.findViewById(R.id.ll_normal_star_feed).isShown()); // a loft is rated on feeding too
        // stars taps child n - 1, so star 5 is child 4 of the bar.
        stars(a, R.id.ratingStarAll, 5);
        stars(a, R.id.ratingStarEnv, 4);
        stars(a, R.id.ratingStarService, 4);
        stars(a, R.id.ratingStarCredit, 3);
        stars(a, R.id.ratingStarFeed, 5);
        ((EditText) a.findViewById(R.id.contentEditText)).setText("鸽舍宽敞明亮");
        ((CheckBox) a.findViewById(R.id.anonymousCheckBox)).setChecked(true);

        RecyclerView photos = a.findViewById(R.id.rv_image_list);
        photos.getChildAt(0).performClick(); // the add cell, then 相册 in the source sheet
        // Idling lets the source sheet that the click posted appear, so that getLatestDialog can
        // find it.
        ShadowLooper.idleMainLooper();
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.item_container)).getChildAt(1).performClick();
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageGridActivity.class.getName(), picker.getComponent().getClassName());
        ImageItem photo = new ImageItem();
        // The picked photo is backed by a temporary file holding the bytes of the store's
        // avatar6.png, so the comment is submitted with a real image.
        photo.path = File.createTempFile("loft", ".png").getPath();
        Files.write(new File(photo.path).toPath(), server.store().file("avatar6.png"));
        // Hands the form the picker's reply: request code 1004 with the picked items under
        // extra_result_items.
        shadowOf(a).receiveResult(picker, 1004, new Intent().putExtra("extra_result_items", new ArrayList<>(List.of(photo))));
        // Two cells: the added photo and the add cell.
        assertEquals(2, photos.getAdapter().getItemCount());

        submit(a);
        waitFor(() -> "评价成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
        // The newest comment is the last one in the store.
        Rec c = server.store().all("comments").get(server.store().all("comments").size() - 1);
        // Expected values: target 6 is the loft from row 1 and user 1 is the one logged in. The
        // stars 5, 4, 4, 3 and 5 match the taps above, anonymous is 1, and there is one photo. The
        // photo count is an int size, not a stored Long.
        assertEquals(List.of(6L, 1L, 5L, 4L, 4L, 3L, 5L, 1L, 1),
                List.of(c.num("target_id"), c.num("user_id"), c.num("star"), c.num("star_env"), c.num("star_service"),
                        c.num("star_credit"), c.num("star_feed"), c.num("anonymous"), ((List<?>) c.get("photos_source")).size()));
        // The form closes a second after the toast; idling one second runs that close, and the
        // form then reports result 20001.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
        assertEquals(20001, shadowOf(a).getResultCode());

        // Receiving 20001 makes the page reload, and the new review is listed above the older
        // "场地宽敞".
        shadowOf(page).receiveResult(add, 20001, new Intent());
        waitFor(() -> texts(comments, R.id.tv_content).equals(List.of("鸽舍宽敞明亮", "场地宽敞")));
        View review = row(comments, 1);
        // Index 1, because the header's user_name is index 0.
        assertEquals("匿名用户", texts(comments, R.id.user_name).get(1));
        assertTrue(review.findViewById(R.id.single_photo).isShown());
        ImageView fifthStar = (ImageView) ((ViewGroup) review.findViewById(R.id.rating_bar)).getChildAt(4);
        // The fifth star is child 4; an alpha of 255 means it is drawn full.
        assertEquals(255, fifthStar.getImageAlpha()); // five stars, all full
    }

    @Test
    public void reviewNeedsStarsTextAndLogin() throws IOException {
        // Without login, the page's button starts LoginActivity instead of the form.
        ShedCommentActivity page = Robolectric.buildActivity(ShedCommentActivity.class, shedRow(1)).setup().get();
        ((TitleBar) page.findViewById(R.id.title_bar)).getRightView().performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        login();
        // The form's intent is built by hand with the loft's extras: user_id 6, role 2 and its
        // nickname. With these the feeding bar is required.
        Intent add = new Intent().putExtra("user_id", 6).putExtra("paramUserRole", 2).putExtra("paramUserNickName", "北京鸿运公棚");
        ShedCommentAddActivity a = Robolectric.buildActivity(ShedCommentAddActivity.class, add).setup().get();
        submit(a);
        // The checks run in order: overall stars, then feeding, then content. Each submit shows
        // only the first failure.
        assertEquals("请为总体评价打分", ShadowToast.getTextOfLatestToast());
        // Four bars get 3 stars, but feeding is still empty, so the next complaint is about
        // feeding.
        for (int bar : new int[]{R.id.ratingStarAll, R.id.ratingStarEnv, R.id.ratingStarService, R.id.ratingStarCredit}) stars(a, bar, 3);
        submit(a);
        assertEquals("请为饲养打分", ShadowToast.getTextOfLatestToast());
        stars(a, R.id.ratingStarFeed, 3);
        submit(a);
        assertEquals("请填写评价内容，最多1000字", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.contentEditText)).setText("还不错");
        int before = server.store().all("comments").size();
        // Setting expire_time to 0 at the server ends the session there, while the app still holds
        // its token.
        server.store().findBy("users", "mobile", MOBILE).put("expire_time", 0L); // the session ends at the server
        submit(a);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected submission stores nothing and leaves the form open, so the text is not
        // lost.
        assertEquals(before, server.store().all("comments").size());
        assertFalse(a.isFinishing());
    }
}
