/*
 * Tests that tapping a moment's photo in the Moments tab opens the full-screen preview on that
 * photo, and that its save button writes the image to the public pictures directory.
 * openSecondPhoto builds the tab, taps the second photo of the sixth feed row and builds the
 * preview from the intent the tab recorded; save clears earlier toasts and taps the download
 * button. One test stops the server and restarts it on the same port to show that a failed save
 * does not block a later one; the other feeds in a denied permission result and checks the refusal
 * toast.
 */
package cn.ralbevel.saigcn.moments;

import static cn.ralbevel.saigcn.moments.MomentsTabTest.feed;
import static cn.ralbevel.saigcn.moments.MomentsTabTest.row;
import static cn.ralbevel.saigcn.moments.MomentsTabTest.showTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;


import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.moments.list.MomentsFragment;
import cn.ralbevel.saigcn.server.ApiServer;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Preview a moment's photos full-screen and save one to the album. */
public class ImgPreviewTest extends AppTestCase {
    /**
     * Set by openSecondPhoto, so each test must call that before save.
     */
    private ImgPreviewActivity preview;

    /** Taps the second photo of moment 12 (the tab's sixth row, two photos). */
    private void openSecondPhoto() {
        MomentsFragment tab = showTab();
        // Position 5 is the sixth row. Passing 1 as both position and id picks the second photo,
        // which is why the preview then reads "2/2".
        GridView photos = row(feed(tab), 5).findViewById(R.id.gv_pictures);
        photos.performItemClick(null, 1, 1);
        // Robolectric records the start instead of launching, so the preview is built by hand from
        // the recorded intent.
        Intent intent = shadowOf(tab.requireActivity()).getNextStartedActivity();
        preview = Robolectric.buildActivity(ImgPreviewActivity.class, intent).setup().get();
    }

    private void save() {
        // Cleared so that getTextOfLatestToast reports only toasts raised by this save.
        ShadowToast.reset();
        preview.findViewById(R.id.download_btn).performClick();
    }

    @Test
    public void previewAndSaveAPhoto() throws Exception {
        // With the permission granted up front, the save goes straight to the download instead of
        // asking.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openSecondPhoto();
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.page_indicator)).getText().toString());
        // The greedy ".*:" strips everything up to the last colon, so a URL ending in ":40123"
        // leaves "40123".
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
        server.stop();
        save(); // fails: the server is gone
        // The ImageCopyTask log entry shows that the failed attempt has finished.
        waitFor(() -> !ShadowLog.getLogsForTag("ImageCopyTask").isEmpty());
        // Restarting on the same port keeps the address the app already uses valid.
        server = ApiServer.start(port);
        waitFor(() -> { // the button works again once the failed save is over
            // The tap sits inside the polled condition, so it is repeated on every poll until the
            // success toast appears.
            preview.findViewById(R.id.download_btn).performClick();
            return "成功下载到相册".equals(ShadowToast.getTextOfLatestToast());
        });
        String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        // Exactly one file must exist, and its name must start with IMG_.
        assertTrue(saved.length == 1 && saved[0].startsWith("IMG_"));
    }

    @Test
    public void saveNeedsTheStoragePermission() {
        openSecondPhoto();
        save();
        // The denial is handed straight to the activity, as the system would deliver it; this test
        // never grants the permission.
        preview.onRequestPermissionsResult(999, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("没有存储权限，无法保存图片", ShadowToast.getTextOfLatestToast());
    }
}
