/*
 * Drives the buyer centre, its profile-settings screen and the avatar flow under Robolectric
 * against the test server of BuyerTestCase, checking both what the screens show and the stored
 * rows behind them. Each test logs in and opens the centre with the fixedSellerCenter extra. It
 * then clicks rows and checks the intents the screen started, handing results back with
 * receiveResult as the system would when a child screen closes. The private helpers read the shown
 * name and ItemView right-hand texts, reach the settings screen through the centre, fill the input
 * sheet, wait for toasts and answer the crop request, and the tests call them in the order a user
 * would act.
 */
package cn.ralbevel.saigcn.auction.buyer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.AuctionManageBuyerActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.AuctionUserSettingActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.BidGoodsActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.FavorGoodsActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.FollowedShopsActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.deposit.BuyerDepositActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionBuyerOrderManageActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.AuctionManageSellerActivity;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.ItemView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The buyer centre, its rows and the switch to the seller centre, and the buyer's profile. */
public class BuyerCentreTest extends BuyerTestCase {
    /** The centre as MeFragment's "app" item opens it for a buyer. */
    private static AuctionManageBuyerActivity centre(boolean fixedSellerCenter) {
        // The centre reads fixedSellerCenter back: with false its archive row starts the seller
        // centre, with true the same row finishes the centre instead, as the end of the first test
        // checks.
        return open(AuctionManageBuyerActivity.class, new Intent().putExtra("fixedSellerCenter", fixedSellerCenter));
    }

    private static String name(Activity centre) {
        // Stays empty until the buyer record has loaded, so callers wait for it to be non-empty
        // before asserting; when logged out it stays empty.
        return ((TextView) centre.findViewById(R.id.include_account_is_setting_name)).getText().toString();
    }

    private static String right(Activity a, int item) {
        // Child 2 of an ItemView is taken as its right-hand text; every name, mobile, signature
        // and address assertion on the settings screen rests on that child order.
        return ((TextView) ((ItemView) a.findViewById(item)).getChildAt(2)).getText().toString();
    }

    private Rec buyer() {
        // Looked up in the server's store on each call, so assertions see what the server saved;
        // calling put on the returned record is how tests change data before a reload.
        return server.store().findBy("auction_buyers", "user_id", 1);
    }

    @Test
    public void centreShowsTheBuyerOpensEachRowAndReloadsAfterAnEdit() throws IOException {
        login();
        AuctionManageBuyerActivity centre = centre(false);
        // The buyer loads after the activity opens; asserting before the name appears would read
        // an empty view.
        waitFor(() -> !name(centre).isEmpty());
        assertEquals("翔云鸽舍 积分 860", name(centre) + " " + text(centre.getWindow().getDecorView(), R.id.include_account_my_messagecardinte_tv));
        ImageView level = centre.findViewById(R.id.include_account_label_icon_iv);
        // The level icon is compared by the resource id it was created from, and the expected one
        // is the third entry of TabConfig.buyerLevelIcons.
        assertEquals(TabConfig.buyerLevelIcons[2], shadowOf(level.getDrawable()).getCreatedFromResId());

        // Each pair is a row id and the screen its click must start; next is given the expected
        // class after each click in turn.
        Object[][] rows = {{R.id.item_view_order, AuctionBuyerOrderManageActivity.class}, {R.id.item_view_bid, BidGoodsActivity.class},
                {R.id.item_view_favor, FavorGoodsActivity.class}, {R.id.item_view_follow, FollowedShopsActivity.class}};
        for (Object[] r : rows) {
            centre.findViewById((Integer) r[0]).performClick();
            next(centre, (Class<? extends Activity>) r[1]);
        }
        centre.findViewById(R.id.item_view_deposit).performClick();
        // The deposit row is not like the plain rows: it must start BuyerDepositActivity for a
        // result with request code 18003, the request BuyerDepositTest later answers with 20002.
        forResult(centre, BuyerDepositActivity.class, 18003);
        centre.findViewById(R.id.main_my_info_item_head_image_iv).performClick();
        // The avatar opens the user's public page keyed by user_id 1, the same id buyer() looks
        // up.
        assertEquals(1, next(centre, AuctionUserIndexActivity.class).getLongExtra("user_id", 0));
        centre.findViewById(R.id.item_view_archieve_goods).performClick();
        Intent seller = next(centre, AuctionManageSellerActivity.class);
        // getBooleanExtra defaults to true here, so the check fails if the extra is missing or
        // true; the seller centre must be told it is not the fixed centre.
        assertTrue(seller.hasExtra("fixedSellerCenter") && !seller.getBooleanExtra("fixedSellerCenter", true));

        centre.findViewById(R.id.include_account_is_setting_iv).performClick();
        Intent settings = forResult(centre, AuctionUserSettingActivity.class, 10110);
        // The name is changed in the store before result 20100 arrives for request 10110, so the
        // new name can only show if the centre reloads on that result.
        buyer().put("name", "云端鸽舍");
        shadowOf(centre).receiveResult(settings, 20100, null);
        waitFor(() -> name(centre).equals("云端鸽舍"));

        AuctionManageBuyerActivity fixed = centre(true); // opened from the seller centre kept as the user's centre
        fixed.findViewById(R.id.item_view_archieve_goods).performClick();
        // With fixedSellerCenter true the archive row finishes the centre rather than starting
        // another screen.
        assertTrue(fixed.isFinishing());
    }

    @Test
    public void loggedOutTheCentreShowsNoBuyerAndOpensNoSettings() {
        AuctionManageBuyerActivity centre = centre(false);
        // Logged out there is no name to wait for, so pending work is let settle before the
        // checks.
        settle(500);
        centre.findViewById(R.id.include_account_is_setting_iv).performClick();
        assertEquals("", name(centre));
        // The settings icon must start nothing when no one is logged in.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    /** The settings screen as the centre opens it. */
    private AuctionUserSettingActivity settings() throws IOException {
        login();
        AuctionManageBuyerActivity centre = centre(false);
        waitFor(() -> !name(centre).isEmpty());
        centre.findViewById(R.id.include_account_is_setting_iv).performClick();
        // The intent the centre started for request 10110 opens the settings screen, so it gets
        // the extras the centre passed.
        return open(AuctionUserSettingActivity.class, forResult(centre, AuctionUserSettingActivity.class, 10110));
    }

    private static void edit(AppCompatActivity a, int row, String text) {
        a.findViewById(row).performClick();
        // The input sheet is a DialogFragment tagged input_bottom_dialog; its dialog exists only
        // once the fragment is shown, hence the wait.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("input_bottom_dialog") != null);
        Dialog sheet = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("input_bottom_dialog")).getDialog();
        ((EditText) sheet.findViewById(R.id.et_input_text)).setText(text);
        // Confirming sends the edit; callers then wait for the toast, the only sign the screen
        // gives of the save result.
        sheet.findViewById(R.id.tv_confirm).performClick();
    }

    private static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Resetting after a match keeps one edit's toast from satisfying the wait of a later edit
        // that shows the same text.
        ShadowToast.reset();
    }

    @Test
    public void profileTextsAndReceiveAddressAreSavedAndBackReports20100() throws IOException {
        AuctionUserSettingActivity a = settings();
        // The starting values are the fixture buyer's stored name, mobile and signature.
        assertEquals("翔云鸽舍 13800138000 只收好鸽", right(a, R.id.item_view_name) + " " + right(a, R.id.item_view_mobile) + " "
                + right(a, R.id.item_view_signature));
        assertEquals("", right(a, R.id.item_view_address)); // none picked yet
        edit(a, R.id.item_view_name, "云端鸽舍");
        waitToast("昵称修改成功");
        edit(a, R.id.item_view_mobile, "13911112222");
        waitToast("手机号修改成功");
        edit(a, R.id.item_view_signature, "只收长距离好鸽");
        waitToast("个性签名修改成功");
        // Each edit must reach the stored buyer, not only the screen.
        assertEquals("云端鸽舍 13911112222 只收长距离好鸽", buyer().str("name") + " " + buyer().str("mobile") + " " + buyer().str("signature"));
        assertEquals("只收长距离好鸽", right(a, R.id.item_view_signature));

        a.findViewById(R.id.item_view_address).performClick();
        // The receive address is picked in AddressListActivity for request 14001, with
        // paramCheckFor set to auctionReceiveAddress.
        Intent pick = forResult(a, AddressListActivity.class, 14001);
        assertEquals("auctionReceiveAddress", pick.getStringExtra("paramCheckFor"));
        AddressListActivity list = open(AddressListActivity.class, pick);
        rows(list.findViewById(R.id.recycler_view), 2);
        // Checking the second address (position 1) must set the user's receive_address to 2 on the
        // server.
        row(list.findViewById(R.id.recycler_view), 1).findViewById(R.id.iv_check).performClick();
        waitFor(() -> me().num("receive_address") == 2);
        // Result 21000 comes with an empty intent, so the address text the screen then shows has
        // to come from the server record.
        shadowOf(a).receiveResult(pick, 21000, new Intent());
        waitFor(() -> right(a, R.id.item_view_address).equals("河北省廊坊市三河市"));

        ((ViewGroup) a.findViewById(R.id.title_bar_default)).getChildAt(0).performClick();
        // After saved changes, the title bar's first child closes the screen with 20100, the
        // result the centre reloads on in the first test.
        assertEquals(20100, shadowOf(a).getResultCode());
    }

    @Test
    public void aRejectedMobileKeepsTheShownOneAndBackReportsNoChange() throws IOException {
        AuctionUserSettingActivity a = settings();
        edit(a, R.id.item_view_mobile, "12345");
        waitToast("请输入11位手机号");
        // A number that is not 11 digits is refused with a toast and the old mobile stays shown.
        assertEquals("13800138000", right(a, R.id.item_view_mobile));
        ((ViewGroup) a.findViewById(R.id.title_bar_default)).getChildAt(0).performClick();
        // With nothing saved the result stays RESULT_CANCELED, so the centre has no result code to
        // reload on.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    /** Taps the avatar row, then "拍照" (0) or "相册" (1) in the sheet. */
    private static void choose(AuctionUserSettingActivity a, int source) {
        a.findViewById(R.id.item_view_avatar).performClick();
        // The picker is a fragment tagged image_picker_dialog; its view can be searched only after
        // it is added.
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("image_picker_dialog") != null);
        Fragment sheet = a.getSupportFragmentManager().findFragmentByTag("image_picker_dialog");
        row(sheet.requireView().findViewById(R.id.item_container), source).performClick();
    }

    /** Answers the crop request as the system's crop app does: writes the square where asked. */
    private static byte[] crop(AuctionUserSettingActivity a, Uri photo) throws IOException {
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The screen must ask for the crop action on the photo's uri with request code 101;
        // action, data and code are checked in one string.
        assertEquals("com.android.camera.action.CROP " + photo + " 101", crop.intent.getAction() + " " + crop.intent.getData() + " " + crop.requestCode);
        ByteArrayOutputStream square = new ByteArrayOutputStream();
        // An 8 by 8 PNG is written to the EXTRA_OUTPUT path of the crop request, where the screen
        // reads the cropped image after RESULT_OK.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, square);
        Files.write(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), square.toByteArray());
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // The bytes are returned so a test can compare them with the file the server stored.
        return square.toByteArray();
    }

    @Test
    public void aShotOrPickedPhotoIsCroppedAndUploadedAsTheAvatar() throws IOException {
        AuctionUserSettingActivity a = settings();
        // CAMERA is granted first so choosing 拍照 starts the capture directly; without it request
        // code 0 is started instead, as the next test shows.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(a, 0);
        IntentForResult shot = shadowOf(a).getNextStartedActivityForResult();
        // Capture goes out with request code 100, the album pick with 99 and the crop with 101.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE + " 100", shot.intent.getAction() + " " + shot.requestCode);
        shadowOf(a).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The capture's EXTRA_OUTPUT uri is the one the crop must be asked to work on.
        crop(a, shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        waitToast("头像修改成功");

        choose(a, 1);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(99, pick.requestCode);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The album result carries the picked uri as its data, and that uri is what the crop
        // request must name.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        byte[] square = crop(a, photo);
        waitToast("头像修改成功");
        String url = buyer().str("avatar_url");
        // The stored avatar_url ends in the name the server saved the file under, and that file
        // must hold exactly the cropped bytes.
        assertArrayEquals(square, server.store().file(url.substring(url.lastIndexOf('/') + 1)));
        assertNotNull(((ItemView) a.findViewById(R.id.item_view_avatar)).getRightIcon().getDrawable());
    }

    @Test
    public void aDeniedCameraOrARefusedUploadIsShown() throws IOException {
        AuctionUserSettingActivity a = settings();
        choose(a, 0);
        assertEquals(0, shadowOf(a).getNextStartedActivityForResult().requestCode); // the system asks for the camera
        // The denial is delivered by calling onRequestPermissionsResult with request code 0, the
        // code of the permission request above.
        a.onRequestPermissionsResult(0, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("权限被拒绝，无法继续", ShadowToast.getTextOfLatestToast());
        // An empty token makes the server refuse the upload after the crop, which the screen shows
        // as 登录已失效，请重新登录.
        me().put("token", "");
        choose(a, 1);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        crop(a, Uri.parse("content://media/external/images/media/7"));
        waitToast("登录已失效，请重新登录");
        // The refused upload leaves the fixture avatar url as it was.
        assertEquals(server.baseUrl() + "/files/avatar1.png", buyer().str("avatar_url"));
    }
}
