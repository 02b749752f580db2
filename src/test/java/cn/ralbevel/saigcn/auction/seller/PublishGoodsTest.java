/*
 * Publishes goods through the two-step flow and edits a draft, with the manage screen, the steps
 * and the detail chained by started-for-result intents. `fill` and `pickPhoto` prepare step 1, and
 * `titleRight` taps the title bar's right view, which advances each screen. Step 1 saves the goods
 * and passes its id to step 2, which sets the prices and end time, publishes and opens the detail.
 * The test hands each result code back up the chain by hand, detail to step 2 to step 1 to manage,
 * and then checks that the manage list reloads.
 */
package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.goods.AuctionGoodsManageActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.goods.AuctionGoodsPublishActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.goods.AuctionGoodsPublishStep2Activity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.FormItemView;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publish goods in two steps (name, description, photos; then end time and prices), the detail opens; edit a draft. */
public class PublishGoodsTest extends SellerScreens {
    private static void fill(Activity step1, String title, String desc) {
        ((EditText) step1.findViewById(R.id.et_goods_title)).setText(title);
        ((EditText) step1.findViewById(R.id.et_goods_content)).setText(desc);
    }

    /** Taps the add tile and hands back one photo as the picker does (its compressed copy beside it). */
    private static void pickPhoto(Activity step1) throws Exception {
        // Position 0 of the photo list is the add tile until a photo is picked.
        RecyclerView photos = step1.findViewById(R.id.rv_goods_photos);
        row(photos, 0).performClick();
        IntentForResult picker = shadowOf(step1).getNextStartedActivityForResult();
        assertEquals(PictureSelectorActivity.class.getName() + " 188", picker.intent.getComponent().getClassName() + " " + picker.requestCode);
        File file = new File(context().getCacheDir(), "pigeon.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 60×60 JPEG is written, so the app has a decodable image to upload.
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        LocalMedia media = new LocalMedia(file.getPath(), "image/jpeg");
        // The compressed path points at the same file, so the app finds the picker's compressed
        // copy beside the original.
        media.setCompressPath(file.getPath());
        shadowOf(step1).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("extra_result_media", new ArrayList<>(List.of(media))));
        // After one photo, the list holds the photo at position 0 and the add tile at 1.
        waitFor(() -> photos.getAdapter().getItemCount() == 2); // the photo, then the add tile
        assertTrue(row(photos, 1).isShown());
    }

    /**
     * The title bar's right view is the action the test triggers on each screen: add, next or
     * publish.
     */
    private static void titleRight(Activity a) {
        ((TitleBar) a.findViewById(R.id.title_bar)).getRightView().performClick();
    }

    private static FormItemView form(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Opens the end-time picker and confirms the time it offers first (10 minutes from now). */
    private static void pickEndTime(Activity step2) {
        form(step2, R.id.start_time_view).performClick();
        // Confirming the picker's first offered time sets an end time in the future, as the later
        // end_time check requires.
        confirmIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void confirmIn(View v) {
        // Walks the dialog's view tree depth-first and clicks every TextView whose text is 确定, not
        // just the first.
        if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        // The `instanceof` in the loop condition stops the walk at leaf views.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) confirmIn(((ViewGroup) v).getChildAt(i));
    }

    @Before
    public void storageGranted() { // else the photo grid asks for it, as a screen started for a result
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void publishesInTwoStepsOpensTheDetailAndTheGoodsListReloads() throws Exception {
        login();
        AuctionGoodsManageActivity manage = open(AuctionGoodsManageActivity.class, null);
        titleRight(manage);
        IntentForResult toPublish = shadowOf(manage).getNextStartedActivityForResult();
        // Request code 21009 is the one the manage screen uses for publishing, and it later
        // receives 21100 back.
        assertEquals(21009, toPublish.requestCode);
        AuctionGoodsPublishActivity step1 = open(AuctionGoodsPublishActivity.class, toPublish.intent);
        fill(step1, "翔云鸽舍 春季幼鸽", "2024年春季幼鸽，血统清晰，健康无病。");
        pickPhoto(step1);
        titleRight(step1);
        // Step 1 saves the goods and uploads the photo before it starts step 2, so the test waits
        // for the start.
        waitFor(() -> shadowOf(step1).peekNextStartedActivityForResult() != null);
        IntentForResult toStep2 = shadowOf(step1).getNextStartedActivityForResult();
        // The id of the saved goods is the link between step 2's intent and the store record.
        long id = toStep2.intent.getLongExtra("id", 0);
        Rec goods = server.store().find("auction_goods", id);
        // After step 1 the record holds the name, status 5 and user 1. Step 2 later changes the
        // status to 1.
        assertEquals("翔云鸽舍 春季幼鸽 5 1", goods.str("name") + " " + goods.num("status") + " " + goods.num("user_id"));
        // The photo was uploaded, and its thumbnail URL lies under the server's /files/up.
        assertTrue(goods.str("cover_url_thumb").startsWith(server.baseUrl() + "/files/up"));

        AuctionGoodsPublishStep2Activity step2 = open(AuctionGoodsPublishStep2Activity.class, toStep2.intent);
        pickEndTime(step2);
        form(step2, R.id.price_view).setText("500");
        form(step2, R.id.step_view).setText("20");
        form(step2, R.id.toggle_view).setChecked(true);
        // As the assertion below shows, price_view feeds start_price, step_view increase_rate, the
        // toggle free_post and desc_view fixed_price.
        form(step2, R.id.desc_view).setText("2000");
        titleRight(step2);
        waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // The detail is read only after 500 ms of main-looper time has passed following the
        // success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        IntentForResult toDetail = shadowOf(step2).getNextStartedActivityForResult();
        // The detail receives the new id and paramFromSubmit true.
        assertEquals(AuctionGoodsDetailActivity.class.getName() + " " + id + " true", toDetail.intent.getComponent().getClassName() + " "
                + toDetail.intent.getLongExtra("id", 0) + " " + toDetail.intent.getBooleanExtra("paramFromSubmit", false));
        assertEquals("1 500 20 1 2000", goods.num("status") + " " + goods.num("start_price") + " " + goods.num("increase_rate") + " "
                + goods.num("free_post") + " " + goods.num("fixed_price"));
        // end_time is stored in seconds, so it is compared with the current time divided by 1000.
        assertTrue(goods.num("end_time") > System.currentTimeMillis() / 1000);

        // The detail's result 22001 closes step 2. Its result code is then passed to step 1, which
        // itself ends with 21100.
        shadowOf(step2).receiveResult(toDetail.intent, 22001, null); // back from the detail: each step closes in turn
        shadowOf(step1).receiveResult(toStep2.intent, shadowOf(step2).getResultCode(), null);
        assertEquals(21100, shadowOf(step1).getResultCode());
        // The first tab's list is taken before the manage screen gets the result, so its reload
        // can be observed.
        RecyclerView bidding = list(manage.getSupportFragmentManager().getFragments().get(0));
        shadowOf(manage).receiveResult(toPublish.intent, 21100, null);
        // Two items means the new goods plus the footer.
        waitFor(() -> bidding.getAdapter().getItemCount() == 2);
        assertEquals("翔云鸽舍 春季幼鸽", text(row(bidding, 0), R.id.tv_name));
    }

    @Test
    public void aDraftOpensFilledAndTheStepsCheckTheirFields() throws Exception {
        login();
        AuctionGoodsPublishActivity step1 = open(AuctionGoodsPublishActivity.class,
                new Intent(context(), AuctionGoodsPublishActivity.class).putExtra("id", 204L));
        EditText title = step1.findViewById(R.id.et_goods_title);
        waitFor(() -> title.getText().toString().equals("翔云鸽舍 黑雨点幼鸽"));
        assertEquals("黑雨点幼鸽，待上拍。", ((EditText) step1.findViewById(R.id.et_goods_content)).getText().toString());
        pickPhoto(step1);
        fill(step1, "幼鸽", "黑雨点幼鸽，待上拍。");
        titleRight(step1);
        // A two-character title fails the 5-to-30 check locally, so the toast appears without
        // waiting.
        assertEquals("标题需在5到30个字之间", ShadowToast.getTextOfLatestToast());
        // The same form is resent as a user without a shop, and the refusal arrives asynchronously
        // from the server.
        login("13700137000", PASSWORD); // a user without a shop
        fill(step1, "老张的雨点雄幼鸽", "黑雨点幼鸽，待上拍。");
        titleRight(step1);
        waitFor(() -> "请先开通店铺".equals(ShadowToast.getTextOfLatestToast()));

        login();
        AuctionGoodsPublishStep2Activity step2 = open(AuctionGoodsPublishStep2Activity.class,
                new Intent(context(), AuctionGoodsPublishStep2Activity.class).putExtra("id", 204L));
        pickEndTime(step2);
        form(step2, R.id.price_view).setText("");
        titleRight(step2);
        // The empty start price is caught locally before any request is sent.
        assertEquals("请填写起拍价", ShadowToast.getTextOfLatestToast());
        // The draft's status stays 5, so step 2 changed nothing on the server.
        assertEquals(5, server.store().find("auction_goods", 204).num("status"));
    }
}
