/*
 * Tests the pigeon screens against the test server: the list with its drop-down filters and
 * search, the add form and its checks, the detail view with its photos, and editing and deleting
 * from the detail's menu. It extends MeCase for view helpers: row lays a list out tall before
 * reading a row, find walks a view tree, and next, text and aSecondLater read started screens,
 * texts and delayed work. Screens that the app starts for a result are built by hand from the
 * intent the caller recorded, and their result codes are delivered back with receiveResult, which
 * makes the list or the detail reload. The edit field carries the detail's start request from
 * openEdit to the point where the test returns the edit screen's result.
 */
package cn.ralbevel.saigcn.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.add.PigeonAddActivity;
import cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.detail.PigeonDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.list.PigeonsActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.util.DateUtil;
import cn.ralbevel.saigcn.widget.FormItemView;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewActivity;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.MultiGridView;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;
import cn.ralbevel.saigcn.widget.dropdownmenu.util.DebounceUtils;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

/** My pigeons with filters and search, adding, viewing, editing and deleting one. */
public class PigeonTest extends MeCase {

    /**
     * Waits for at least one adapter item. A failed list still holds its footer row, so this also
     * returns when the request fails, as listNeedsLoginAndAFailedListShowsItsEnd relies on.
     */
    private static PigeonsActivity openList() {
        PigeonsActivity a = Robolectric.buildActivity(PigeonsActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The wait ends when the adapter holds at least one item, which a failed list also
        // satisfies.
        waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return a;
    }

    /** The names the list shows, top down. */
    private static String names(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Covers every position except the last, which is the footer, so a list holding only the
        // footer gives an empty string. Each row is reached through row(), which lays the list out
        // 8000 px tall first.
        return IntStream.range(0, rv.getAdapter().getItemCount() - 1)
                .mapToObj(i -> text(row(rv, i), R.id.tv_pigeon_name)).collect(Collectors.joining(" "));
    }

    private static void pick(SingleListView<?> list, int i) {
        // DebounceUtils.lastClickTime is static and shared, so it is reset before every pick to
        // keep an earlier click from affecting this one.
        DebounceUtils.lastClickTime = 0;
        // The click has a null view, and both position and id are i.
        list.performItemClick(null, i, i);
    }

    private static FormItemView form(Activity a, int id) {
        return a.findViewById(id);
    }

    /** In the picker dialog a form row opened: taps row i, then 确定. */
    private static void choose(int i) {
        // The latest dialog is the picker that the form row opened. Its first ListView holds the
        // options, and the first TextView reading 确定 is its confirm button.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(picker, ListView.class).get(0).performItemClick(null, i, i);
        find(picker, TextView.class).stream().filter(t -> "确定".contentEquals(t.getText())).findFirst().get().performClick();
    }

    /**
     * The title bar's third child is the form's submit action.
     */
    private static void submit(Activity a) {
        ((ViewGroup) a.findViewById(R.id.titlebar)).getChildAt(2).performClick();
    }

    @Test
    public void myPigeonsFilterAndSearch() throws Exception {
        login();
        PigeonsActivity a = openList();
        // The three seeded pigeons of user 1, in the order the list shows them.
        assertEquals("老灰 雨燕 闪电", names(a));
        View menu = a.findViewById(R.id.drop_down_menu);
        List<SingleListView> lists = find(menu, SingleListView.class);
        // The third drop-down list is the gender filter, and its options load after start, so the
        // test waits for its three entries before picking.
        waitFor(() -> lists.get(2).getAdapter().getCount() == 3);
        pick(lists.get(2), 2); // 性别: 雌
        waitFor(() -> names(a).equals("雨燕"));
        pick(lists.get(2), 0); // 全部
        waitFor(() -> names(a).equals("老灰 雨燕 闪电"));
        MultiGridView<?, ?> grid = find(menu, MultiGridView.class).get(0);
        row(grid.findViewById(R.id.recycler), 2).performClick(); // 羽色: 灰 (after the title and 全部)
        grid.findViewById(R.id.confirm).performClick();
        // After the gender filter is reset to 全部, the grey feather filter keeps two of the three
        // pigeons.
        waitFor(() -> names(a).equals("老灰 闪电"));

        a.findViewById(R.id.layout_search_bar_wrapper).performClick();
        // The search bar starts SearchActivity as a plain start with type pigeon. Its result is
        // returned by hand with code 40001 and keyword 闪.
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName() + " pigeon", search.getComponent().getClassName() + " " + search.getStringExtra("type"));
        shadowOf(a).receiveResult(search, 40001, new Intent().putExtra("keyword", "闪"));
        waitFor(() -> names(a).equals("闪电"));
        // Clearing the keyword restores the grey-feather result rather than the full list, so the
        // drop-down filter survives the search.
        a.findViewById(R.id.image_view_clear_search).performClick();
        waitFor(() -> names(a).equals("老灰 闪电"));
        assertEquals("搜索足环号或名称", text(a, R.id.text_view_search));
    }

    @Test
    public void listNeedsLoginAndAFailedListShowsItsEnd() throws Exception {
        PigeonsActivity out = Robolectric.buildActivity(PigeonsActivity.class).setup().get();
        // While logged out, the list starts LoginActivity at once.
        assertEquals(LoginActivity.class.getName(), next(out));
        login();
        // With the server stopped, the list holds only its footer, and that footer shows its end
        // marker.
        server.stop();
        RecyclerView rv = openList().findViewById(R.id.recycler_view);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.linear_listview_footer_end).getVisibility());
    }

    @Test
    public void addPigeonChecksTheFormThenTheListReloads() throws Exception {
        login();
        PigeonsActivity list = openList();
        list.findViewById(R.id.bar_text_view).performClick();
        IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        // The add screen is built from the intent the list recorded, so open.intent later routes
        // the add screen's result back to the list.
        PigeonAddActivity add = Robolectric.buildActivity(PigeonAddActivity.class, open.intent).setup().get();
        // Nation is filled in as 中国 once the form's options have loaded, and birthday defaults to
        // today through DateUtil.format.
        waitFor(() -> form(add, R.id.item_form_nation).getText().equals("中国"));
        assertEquals(DateUtil.format(new Date()), form(add, R.id.item_form_birthday).getText());
        form(add, R.id.item_form_ring).setText("2024-01-7777777");
        form(add, R.id.item_form_name).setText("追风");
        submit(add);
        // The first submit is refused for the missing sub-ring. Picking category 1 then hides the
        // sub-ring row, and the next refusal is for the missing full-body photo.
        waitToast("请填写副环号");
        form(add, R.id.item_form_category).performClick();
        choose(1); // 种鸽: no sub-ring
        assertEquals(View.GONE, form(add, R.id.item_form_subring).getVisibility());
        form(add, R.id.item_form_gender).performClick();
        choose(1); // 雌
        submit(add);
        waitToast("请上传赛鸽全身照");

        add.findViewById(R.id.photo_full_add).performClick();
        IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        // The full-body photo is chosen through ImageGridActivity under request code 1001.
        assertEquals(ImageGridActivity.class.getName() + " 1001", pick.intent.getComponent().getClassName() + " " + pick.requestCode);
        File photo = File.createTempFile("pigeon", ".png");
        Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        ImageItem item = new ImageItem();
        item.path = photo.getAbsolutePath();
        ArrayList<ImageItem> items = new ArrayList<>(List.of(item));
        // The picker's answer is built by hand with RESULT_CODE_ITEMS and one ImageItem under
        // extra_result_items that points at the temp file.
        shadowOf(add).receiveResult(pick.intent, ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra("extra_result_items", items));
        submit(add);
        waitToast("操作成功");
        Rec p = server.store().findBy("pigeons", "name", "追风");
        // Ring, then the nation, category and gender numbers, then photo_eye, joined by spaces so
        // that one assert checks them all. photo_eye is empty because no eye photo was given.
        assertEquals("2024-01-7777777 1 2 2 ", p.str("ring") + " " + p.num("nation") + " " + p.num("category") + " "
                + p.num("gender") + " " + p.str("photo_eye"));
        assertTrue(p.str("photo_full").startsWith(server.baseUrl() + "/files/"));
        // The add screen finishes from a delayed message, so a second of looper time runs before
        // checking that it is finishing with result 1000.
        aSecondLater();
        assertTrue(add.isFinishing());
        assertEquals(1000, shadowOf(add).getResultCode());
        // Handing result 1000 to the list makes it reload, and the new pigeon comes first.
        shadowOf(list).receiveResult(open.intent, 1000, null);
        waitFor(() -> names(list).equals("追风 老灰 雨燕 闪电"));
    }

    @Test
    public void withoutItsOptionsTheFormAsksToWait() throws Exception {
        login();
        // With the server down, the form's options never load, so submit must refuse with the
        // waiting toast.
        server.stop();
        PigeonAddActivity add = Robolectric.buildActivity(PigeonAddActivity.class).setup().get();
        settle(300);
        submit(add);
        waitToast("赛鸽选项尚未加载，请稍后再试");
    }

    /**
     * Builds the detail from an intent holding param_pigeon_id and waits until the name row shows
     * text.
     */
    private PigeonDetailActivity openDetail(int id) {
        Intent open = new Intent(context(), PigeonDetailActivity.class).putExtra("param_pigeon_id", id);
        PigeonDetailActivity d = Robolectric.buildActivity(PigeonDetailActivity.class, open).setup().get();
        waitFor(() -> text(d, R.id.tv_pigeon_name).length() > 0);
        return d;
    }

    @Test
    public void detailShowsTheRecordAndPreviewsItsPhotos() throws Exception {
        login();
        PigeonsActivity list = openList();
        // Row 2 is 闪电, the third name, and its tap must carry id 1.
        row(list.findViewById(R.id.recycler_view), 2).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(1, open.getIntExtra("param_pigeon_id", 0));
        PigeonDetailActivity d = openDetail(1);
        int[] ids = {R.id.tv_pigeon_name, R.id.tv_pigeon_nation, R.id.tv_pigeon_status, R.id.tv_pigeon_category, R.id.tv_pigeon_ring,
                R.id.tv_pigeon_sub_ring, R.id.tv_pigeon_gender, R.id.tv_pigeon_birthday, R.id.tv_pigeon_feather_color,
                R.id.tv_pigeon_eyesand, R.id.tv_pigeon_source};
        // Every detail field, in the order of ids, joined by spaces.
        assertEquals("闪电 中国 在棚 赛鸽 2023-01-0123456 A01 雄 2023-03-15 灰 黄眼 自繁",
                IntStream.of(ids).mapToObj(i -> text(d, i)).collect(Collectors.joining(" ")));
        ViewPager photos = d.findViewById(R.id.vp_photo);
        // Moving to the second page sets the indicator to 2/2, so pigeon 1 has two photos.
        photos.setCurrentItem(1);
        assertEquals("2/2", text(d, R.id.tv_page_indicator));
        // The second ImageView under the pager belongs to the second page, and tapping it opens
        // ImgPreviewActivity.
        find(photos, android.widget.ImageView.class).get(1).performClick();
        Intent preview = shadowOf(d).getNextStartedActivity();
        assertEquals(ImgPreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void breederHidesItsPhotosAndAnUnknownPigeonShowsNothing() throws Exception {
        login();
        // Pigeon 3's photo block is GONE.
        assertEquals(View.GONE, openDetail(3).findViewById(R.id.ll_pigeon_photo).getVisibility());
        Intent open = new Intent(context(), PigeonDetailActivity.class).putExtra("param_pigeon_id", 4); // another user's
        PigeonDetailActivity d = Robolectric.buildActivity(PigeonDetailActivity.class, open).setup().get();
        // After 300 ms the name is still empty, so another user's pigeon fills in nothing.
        settle(300);
        assertEquals("", text(d, R.id.tv_pigeon_name));
    }

    /** Picks an item of the detail's title-bar menu. */
    private static void menu(PigeonDetailActivity d, int item) {
        ((ViewGroup) d.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        // The latest PopupMenu is the one the title-bar tap opened. Its click listener is called
        // directly with the item found by id.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    /**
     * Set by openEdit. It holds the detail's request for the edit screen, so the test can later
     * return the edit's result to the detail.
     */
    private IntentForResult edit;

    private PigeonAddActivity openEdit(PigeonDetailActivity d) {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // the stored photos are copied at once
        menu(d, R.id.item_edit);
        edit = shadowOf(d).getNextStartedActivityForResult();
        // The detail starts the edit screen under request code 1001, the same code the add screen
        // uses for its photo picker.
        assertEquals(1001, edit.requestCode);
        return Robolectric.buildActivity(PigeonAddActivity.class, edit.intent).setup().get();
    }

    @Test
    public void editKeepsTheStoredPhotosAndTheDetailReloads() throws Exception {
        login();
        PigeonDetailActivity d = openDetail(1);
        PigeonAddActivity e = openEdit(d);
        // When editing, the nation row is disabled, while the ring keeps its stored value.
        assertFalse(form(e, R.id.item_form_nation).isEnabled());
        assertEquals("2023-01-0123456", form(e, R.id.item_form_ring).getText());
        form(e, R.id.item_form_name).setText("闪电二号");
        // A short settle before submit lets the stored photos finish loading into the form.
        settle(200);
        submit(e);
        waitToast("操作成功");
        Rec p = server.store().find("pigeons", 1);
        // Both photo fields must name files whose path contains /files/up, so the stored photos
        // were sent again rather than dropped.
        assertTrue(p.str("photo_full").contains("/files/up") && p.str("photo_eye").contains("/files/up"));
        aSecondLater();
        // The edit screen's own result code is returned to the detail, which then reloads and
        // shows the new name.
        shadowOf(d).receiveResult(edit.intent, shadowOf(e).getResultCode(), null);
        waitFor(() -> text(d, R.id.tv_pigeon_name).equals("闪电二号"));
    }

    @Test
    public void aStoredPhotoThatFailsToCopyIsLeftOut() throws Exception {
        login();
        // photo_eye_source now names gone.png under /files. The edit is expected to save without
        // that photo.
        server.store().find("pigeons", 1).put("photo_eye_source", server.baseUrl() + "/files/gone.png");
        PigeonAddActivity e = openEdit(openDetail(1));
        settle(200);
        submit(e);
        waitToast("操作成功");
        // The eye photo that could not be copied is saved as empty, and the edit still succeeds.
        assertEquals("", server.store().find("pigeons", 1).str("photo_eye"));
    }

    @Test
    public void deleteAsksThenTheListIsToldToReload() throws Exception {
        login();
        PigeonDetailActivity d = openDetail(2);
        menu(d, R.id.item_delete);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除这只赛鸽吗？", shadowOf(ask).getMessage().toString());
        server.store().find("pigeons", 2).put("user_id", 3); // no longer mine: refused
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("记录不存在或无权删除");
        // Once the pigeon is given back to user 1, the second delete is allowed.
        server.store().find("pigeons", 2).put("user_id", 1);
        menu(d, R.id.item_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("删除成功");
        assertEquals(null, server.store().find("pigeons", 2));
        // The detail finishes from a delayed message, so a second of looper time runs before
        // checking for result code 3001 and isFinishing.
        aSecondLater();
        assertEquals(3001, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
    }
}
