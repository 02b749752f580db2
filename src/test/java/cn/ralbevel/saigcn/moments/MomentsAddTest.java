/*
 * Tests the moment editor: adding photos through the "+" cell's choice sheet, publishing, and the
 * cases where publishing is refused. pickSource idles the main looper, taps the grid's last cell,
 * waits for the sheet, taps one of its rows and returns the start-for-result that tap recorded.
 * The album path builds the image picker from that intent, selects two files written into the
 * pictures directory, and passes the picker's result back by hand. publish types into the content
 * field and taps the title bar's right view. Outcomes are checked in the test server's store:
 * moment 18 on success, and a total still at 17 after refusals.
 */
package cn.ralbevel.saigcn.moments;

import static cn.ralbevel.saigcn.moments.MomentsTabTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.moments.add.MomentsAddActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publish a moment (text up to 500 characters, up to 6 photos from the album or the camera); the choice list. */
public class MomentsAddTest extends AppTestCase {
    private MomentsAddActivity add;

    private void open() {
        // Builds a fresh editor on each call; publishErrors calls it twice because the logged-out
        // editor finishes at once.
        add = Robolectric.buildActivity(MomentsAddActivity.class).setup().get();
    }

    private void publish(String text) {
        ((EditText) add.findViewById(R.id.content)).setText(text);
        ((TitleBar) add.findViewById(R.id.title_bar)).getRightView().performClick();
    }

    /** Taps the grid's "+" cell, then the choice list's row (0 camera, 1 album); returns what that row started. */
    private ShadowActivity.IntentForResult pickSource(int choice) {
        shadowOf(Looper.getMainLooper()).idle(); // the sheet's last dismissal is done
        RecyclerView photos = add.findViewById(R.id.rv_photo);
        // The "+" cell is always the adapter's last item, so its position moves as photos are
        // added.
        View plus = row(photos, photos.getAdapter().getItemCount() - 1);
        plus.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        row(ShadowDialog.getLatestDialog().findViewById(R.id.item_container), choice).performClick();
        // Takes the next recorded start, so each call sees only what its own tap started.
        return shadowOf(add).getNextStartedActivityForResult();
    }

    @Test
    public void publishTextWithAlbumPhotos() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // Two small files give the picker two album entries besides its camera cell.
        Files.write(new File(pictures, "a.png").toPath(), new byte[]{1, 2, 3});
        Files.write(new File(pictures, "b.png").toPath(), new byte[]{4, 5, 6});
        login();
        open();
        assertTrue(pickSource(0).intent.getBooleanExtra("TAKE", false)); // camera: the picker opens the camera

        ShadowActivity.IntentForResult album = pickSource(1);
        assertEquals(ImageGridActivity.class.getName(), album.intent.getComponent().getClassName());
        // The picker is built from the editor's intent, so it receives whatever extras the editor
        // set.
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, album.intent).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) screen.getChildAt(1); // under the picker's bar
        // Position 0 is the camera cell, so positions 1 and 2 select the two files.
        grid.performItemClick(null, 1, 1); // the cells after the camera cell
        grid.performItemClick(null, 2, 2);
        ArrayList<View> done = new ArrayList<>();
        // The done button is found by its text rather than by an id.
        picker.getWindow().getDecorView().findViewsWithText(done, "完成", View.FIND_VIEWS_WITH_TEXT);
        done.get(0).performClick();
        // Robolectric does not carry results between activities built by hand, so the picker's
        // result code and intent are delivered to the editor here.
        shadowOf(add).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(3, ((RecyclerView) add.findViewById(R.id.rv_photo)).getAdapter().getItemCount()); // 2 photos and "+"

        publish("新鸽舍落成");
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The store holds 17 moments before publishing (publishErrors checks that count), so the
        // new one gets id 18.
        Rec moment = server.store().find("moments", 18);
        assertEquals("新鸽舍落成", moment.get("content"));
        assertEquals(2, ((List<?>) moment.get("photos_source")).size());
        // A second of main-looper time lets the editor finish after its success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(add.isFinishing());
        // 201 is also the code MomentsTabTest feeds back to make the tab reload.
        assertEquals(201, shadowOf(add).getResultCode());
    }

    @Test
    public void publishErrors() throws Exception {
        open(); // logged out: login first
        assertTrue(add.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());

        login();
        open();
        // 501 NUL characters, each replaced with '鸽', make a 501-character text, one over the 500
        // limit; it is refused before any request is sent.
        publish(new String(new char[501]).replace('\0', '鸽'));
        assertEquals("请填写动态内容", ShadowToast.getTextOfLatestToast());
        // Overwriting the stored token leaves the app holding a token the server no longer
        // accepts.
        server.store().findBy("users", "mobile", MOBILE).put("token", "expired");
        publish("新鸽舍落成");
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The count is unchanged, so neither refused publish reached the store.
        assertEquals(17, server.store().all("moments").size());
    }
}
