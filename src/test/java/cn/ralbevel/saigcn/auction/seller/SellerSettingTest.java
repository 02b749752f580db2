/*
 * Exercises the seller settings screen, which is always reached from the seller centre using the
 * intent the centre started for a result, so the screen's result codes can be checked when it
 * closes. Rows are edited through the bottom input sheet. The logo goes through the album picker
 * and a crop whose output file the test writes itself. The return address is set at the server
 * before the address list's result code arrives. Each change is confirmed through toasts, the
 * server store, or SettingsStore, and a rejected change leaves the result at RESULT_CANCELED.
 */
package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.seller.AuctionManageSellerActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.AuctionSellerSettingActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.util.SettingsStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Seller settings (opened from the seller centre): logo, shop name, mobile, intro, return address, message switch. */
public class SellerSettingTest extends SellerScreens {
    /**
     * The centre is tapped only after it shows a user name, so its own data has been filled in.
     * The settings screen is then opened with the intent the centre started for a result.
     */
    private AuctionSellerSettingActivity openSettings() throws Exception {
        login();
        Activity centre = open(AuctionManageSellerActivity.class, null);
        waitFor(() -> !text(centre.getWindow().getDecorView(), R.id.tv_user_name).isEmpty());
        centre.findViewById(R.id.auction_settings).performClick();
        return open(AuctionSellerSettingActivity.class, shadowOf(centre).getNextStartedActivityForResult().intent);
    }

    /**
     * The four right-hand values joined by spaces. An empty return address leaves a trailing
     * space, as the expected strings show.
     */
    private static String rows(Activity a) {
        return right(a, R.id.item_shop_name) + " " + right(a, R.id.item_shop_mobile) + " " + right(a, R.id.item_shop_info) + " "
                + right(a, R.id.item_return_address);
    }

    /** Taps a text row and confirms the given text in its input sheet. */
    private static void edit(AuctionSellerSettingActivity settings, int row, String text) {
        settings.findViewById(row).performClick();
        // The main looper is run until idle so the dialog fragment is committed and can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet's Dialog holds the input field and the confirm button.
        Dialog sheet = ((DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("input_bottom_dialog")).getDialog();
        ((EditText) sheet.findViewById(R.id.et_input_text)).setText(text);
        sheet.findViewById(R.id.tv_confirm).performClick();
    }

    /** Picks a photo in the album and crops it as the crop app does. */
    private static void pickAndCropLogo(AuctionSellerSettingActivity a) throws Exception {
        a.findViewById(R.id.item_shop_logo).performClick();
        // The picker sheet is a fragment, so the looper is run until idle before looking it up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = a.getSupportFragmentManager().findFragmentByTag("image_picker_dialog");
        RecyclerView sources = sheet.requireView().findViewById(R.id.item_container);
        row(sources, 1).performClick(); // 相册
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The album answers RESULT_OK with a content URI, and the screen then starts a crop for a
        // result.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // A real 8×8 PNG is written to the crop's EXTRA_OUTPUT path, because the screen takes the
        // cropped image from that file once the crop returns.
        try (FileOutputStream out = new FileOutputStream(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The crop answers RESULT_OK with no data. The picture is already in the output file.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void settingsShowTheShopSaveItsNameAddressAndTheSellerCentreSwitch() throws Exception {
        AuctionSellerSettingActivity settings = openSettings();
        // The test waits until the shop name has loaded before reading the rows.
        waitFor(() -> rows(settings).startsWith("翔云鸽舍 "));
        assertEquals("翔云鸽舍 13800138000 长距离专家 ", rows(settings)); // no return address yet

        edit(settings, R.id.item_shop_name, "翔云鸽舍拍卖行");
        waitFor(() -> "店铺名称修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Shop record 3 in the server store now carries the new name.
        assertEquals("翔云鸽舍拍卖行", server.store().find("auction_shops", 3).str("name"));

        settings.findViewById(R.id.item_return_address).performClick();
        IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The address list is started for request code 14002, with paramCheckFor set to
        // auctionReturnAddress.
        assertEquals(AddressListActivity.class.getName() + " 14002 auctionReturnAddress", pick.intent.getComponent().getClassName()
                + " " + pick.requestCode + " " + pick.intent.getStringExtra("paramCheckFor"));
        page("returnAddress/set", "id=2"); // what the address list does, then answers 21000
        // Result code 21000 makes the settings screen reload, and the new address then appears
        // last in the rows.
        shadowOf(settings).receiveResult(pick.intent, 21000, null);
        waitFor(() -> rows(settings).endsWith(" 河北省廊坊市三河市"));

        settings.findViewById(R.id.item_switch_msg).performClick(); // the Me tab then opens the seller centre
        // The switch row sets the fixed-seller-centre flag in SettingsStore.
        assertTrue(SettingsStore.getInstance(context()).isFixedSellerCenter());
        ((ViewGroup) settings.findViewById(R.id.title_bar_seller_setting)).getChildAt(0).performClick();
        // After changes, the back button finishes the screen with 20101.
        assertEquals(20101, shadowOf(settings).getResultCode());
    }

    @Test
    public void aCroppedLogoIsUploadedAndARejectedUploadSaysWhy() throws Exception {
        AuctionSellerSettingActivity settings = openSettings();
        pickAndCropLogo(settings);
        waitFor(() -> "店铺Logo修改成功".equals(ShadowToast.getTextOfLatestToast()));
        Rec shop = server.store().find("auction_shops", 3);
        // The uploaded logo is stored as a URL under the test server's /files/up path.
        assertTrue(shop.str("logo_url").startsWith(server.baseUrl() + "/files/up"));

        // With expire_time set to 0, the same token is refused, so the second upload ends with the
        // login-expired toast.
        server.store().find("users", 1).put("expire_time", 0); // the session ran out at the server
        pickAndCropLogo(settings);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRejectedMobileKeepsTheShownOneAndCountsAsNoChange() throws Exception {
        AuctionSellerSettingActivity settings = openSettings();
        waitFor(() -> rows(settings).startsWith("翔云鸽舍 "));
        edit(settings, R.id.item_shop_mobile, "12345");
        waitFor(() -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // After the invalid-mobile toast, the rows are unchanged.
        assertEquals("翔云鸽舍 13800138000 长距离专家 ", rows(settings));
        ((ViewGroup) settings.findViewById(R.id.title_bar_seller_setting)).getChildAt(0).performClick();
        // Nothing was saved, so going back leaves RESULT_CANCELED rather than 20101.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
    }
}
