/*
 * Tests the profile screen of the seeded user: the fields it shows, text edits made through a
 * bottom input sheet, the province picker, and a new avatar from the camera or the album, cropped
 * and uploaded. Each result is checked both on screen and in the server's users record 1. Most
 * tests start from open(), which logs in, starts MyInfoActivity and waits until the phone row
 * shows MOBILE as the sign that the profile has loaded. The avatar helpers build on each other.
 * choose taps the avatar row and then a source in the image_picker_dialog sheet. pickAndCrop
 * returns the album result, checks the crop intent that follows, writes a PNG where that intent
 * asks and returns those bytes, so the upload can be compared byte for byte.
 */
package cn.ralbevel.saigcn.me;

import static cn.ralbevel.saigcn.me.Ui.right;
import static cn.ralbevel.saigcn.me.Ui.str;
import static cn.ralbevel.saigcn.me.Ui.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.util.LoginChecker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My profile, its avatar, texts and province. */
public class MyInfoTest extends AppTestCase {
    private MyInfoActivity open() throws IOException {
        login();
        MyInfoActivity a = Ui.start(MyInfoActivity.class);
        // The phone row fills only when the server answers, so it is polled rather than read once.
        waitFor(() -> right(a, R.id.my_info_phone).equals(MOBILE));
        return a;
    }

    /**
     * The users record with id 1, the seeded user whose token and mobile login() uses.
     */
    private Rec me() {
        return server.store().find("users", 1);
    }

    /** Taps the row, types the text into the sheet that opens and confirms it. */
    private static void edit(MyInfoActivity a, int row, String text) {
        a.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is a DialogFragment found by the tag input_bottom_dialog. Idling the looper
        // above lets its transaction commit, so findFragmentByTag finds it and getDialog is not
        // null.
        Dialog sheet = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("input_bottom_dialog")).getDialog();
        ((EditText) sheet.findViewById(R.id.et_input_text)).setText(text);
        // Confirming sends the edit. Callers wait for the toast afterwards because the save
        // finishes asynchronously.
        sheet.findViewById(R.id.tv_confirm).performClick();
    }

    /** Taps the avatar row, then "拍照" (0) or "相册" (1) in the sheet that opens. */
    private static void choose(MyInfoActivity a, int source) {
        a.findViewById(R.id.my_info_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = a.getSupportFragmentManager().findFragmentByTag("image_picker_dialog");
        // requireView throws if the sheet has no view yet, which is why the looper is idled first.
        // Ui.row is passed the source index within item_container.
        Ui.row(sheet.requireView().findViewById(R.id.item_container), source).performClick();
    }

    /** Picks a photo from the album and crops it as the crop app does; returns the crop. */
    private static byte[] pickAndCrop(MyInfoActivity a) {
        choose(a, 1);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The album pick is expected under request code 99, and the album result below must be
        // delivered against this same intent.
        assertEquals(99, pick.requestCode);
        // The chosen photo is a content Uri. The crop intent must carry this same Uri as its data,
        // as checked two lines below.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        ByteArrayOutputStream square = new ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap is compressed to PNG at quality 100. These bytes are what the
        // upload is later compared with.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, square);
        try {
            // The bytes go to the file named by the crop intent's EXTRA_OUTPUT, where a crop app
            // would write its output.
            Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), square.toByteArray());
        } catch (IOException e) {
            // The checked IOException is wrapped so callers need no throws clause, and a write
            // failure still fails the test.
            throw new AssertionError(e);
        }
        // The crop's RESULT_OK carries no data intent, so the screen must read the crop from the
        // output file it chose.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        return square.toByteArray();
    }

    @Test
    public void profileShowsEachFieldAndMarksTheEmptyOnes() throws IOException {
        // The intro is emptied on the server so its row must show the uncomplete_gray placeholder
        // instead of text.
        server.store().update("users", 1, Map.of("intro", ""));
        MyInfoActivity a = open();
        assertEquals("翔云鸽舍", right(a, R.id.my_info_nickname));
        assertEquals(str(R.string.uncomplete_gray), right(a, R.id.my_info_intro));
        assertEquals("北京市", right(a, R.id.my_info_province));
        assertEquals("北京市朝阳区望京街道", right(a, R.id.my_info_address));
    }

    @Test
    public void editedTextsAreSaved_tooLongOnesRefused_andBackReports20099() throws IOException {
        MyInfoActivity a = open();
        edit(a, R.id.my_info_nickname, "云端鸽舍");
        waitToast(str(R.string.my_info_modify_success, str(R.string.my_info_modify_nickname)));
        edit(a, R.id.my_info_address, "山东省济南市历下区泉城路1号");
        waitToast(str(R.string.my_info_modify_success, str(R.string.my_info_modify_address)));
        // This intro has 31 characters, three runs of ten plus one more. It must be refused with
        // the toast, leaving the old intro both on screen and on the server.
        edit(a, R.id.my_info_intro, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
        waitToast("简介最多30个字");
        assertEquals("云端鸽舍", right(a, R.id.my_info_nickname));
        assertEquals("山东省济南市历下区泉城路1号", right(a, R.id.my_info_address));
        assertEquals("专注长距离赛鸽二十年", right(a, R.id.my_info_intro));
        assertEquals("云端鸽舍", me().str("nickname"));
        assertEquals("专注长距离赛鸽二十年", me().str("intro"));
        ((ViewGroup) a.findViewById(R.id.my_info_title_bar)).getChildAt(0).performClick();
        // The title bar's first child is tapped as back. The screen is expected to have set result
        // code 20099 by then.
        assertEquals(20099, shadowOf(a).getResultCode());
    }

    @Test
    public void theChosenProvinceIsSaved() throws IOException {
        MyInfoActivity a = open();
        // The tap is repeated inside the wait until a dialog exists, so a tap that opens nothing
        // yet does not fail the test.
        waitFor(() -> {
            a.findViewById(R.id.my_info_province).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        // The dialog's first ListView must hold five provinces.
        assertEquals(5, Ui.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0).getCount());
        // Index 3 is expected to be 山东省. It is saved with code 370000 together with its name, as
        // the asserts below check.
        Ui.pick(3);
        waitToast(str(R.string.my_info_modify_success, str(R.string.my_info_modify_province)));
        assertEquals("山东省", right(a, R.id.my_info_province));
        assertEquals(370000, me().num("province"));
        assertEquals("山东省", me().str("province_name"));
    }

    @Test
    public void aPickedOrShotPhotoIsCroppedAndUploadedAsTheAvatar() throws IOException {
        MyInfoActivity a = open();
        // With CAMERA already granted, choosing the camera starts the capture directly. The denied
        // test shows the other path, which first asks for the permission under request code 0.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(a, 0);
        IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // Android 7+ refuses to start the camera with a file:// Uri
        // After the shot, the screen must start the crop with data equal to the content Uri it
        // gave the camera.
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertEquals(output, shadowOf(a).getNextStartedActivityForResult().intent.getData());

        // The album path then runs through crop and upload. Only this second image reaches the
        // server, and the upload check below uses its bytes.
        byte[] square = pickAndCrop(a);
        waitToast(str(R.string.my_info_modify_success, str(R.string.my_info_modify_avatar)));
        // The server stores an upload under the last path segment of avatar_url, and that file's
        // bytes must equal the PNG written as the crop.
        String url = me().str("avatar_url");
        assertArrayEquals(square, server.store().file(url.substring(url.lastIndexOf('/') + 1)));
    }

    @Test
    public void aRotatedScreenDropsItsOpenPhotoSheet() throws IOException {
        login();
        // The controller is kept so that the same activity can be recreated as on a rotation.
        ActivityController<MyInfoActivity> controller = Robolectric.buildActivity(MyInfoActivity.class).setup();
        controller.get().findViewById(R.id.my_info_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys and rebuilds the activity. The sheet opened before the recreate must
        // not be restored in the new instance.
        MyInfoActivity a = controller.recreate().get();
        settle(100);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("image_picker_dialog"));
        // The rebuilt screen must still open the album under request code 99, so its click
        // listeners are wired again.
        choose(a, 1);
        assertEquals(99, shadowOf(a).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void aDeniedPermissionOrARefusedUploadIsShown() throws IOException {
        MyInfoActivity a = open();
        choose(a, 0);
        assertEquals(0, shadowOf(a).getNextStartedActivityForResult().requestCode); // the system asks for the camera
        // The permission result is delivered by hand with request code 0 and DENIED. The screen
        // must then toast permission_denied and start nothing.
        a.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(str(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // Changing the user's stored token so that it no longer matches the app's token makes the
        // server refuse the upload that follows.
        me().put("token", "");
        pickAndCrop(a);
        waitToast("登录已失效，请重新登录");
        // avatar_url keeps its seeded file, so nothing is saved after a refused upload.
        assertEquals(server.baseUrl() + "/files/avatar1.png", me().str("avatar_url"));
    }

    @Test
    public void aRejectedTokenOpensLoginAndItsResultStartsNoCrop() {
        LoginChecker.saveLogin(context(), "stale", MOBILE, 1, System.currentTimeMillis() / 1000 + 3600);
        MyInfoActivity a = Ui.start(MyInfoActivity.class);
        waitFor(() -> !LoginChecker.isLoggedIn(context()));
        IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Login returns result code 200 with an empty intent, and this must not be taken as a crop
        // result: nothing is started.
        shadowOf(a).receiveResult(login.intent, 200, new Intent());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }
}
