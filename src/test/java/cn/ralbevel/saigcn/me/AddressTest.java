/*
 * Robolectric tests drive the address list and the address editor against the test server, then
 * check both the screens and what the server's store holds. Each test first opens the list with a
 * purpose and a checked address id and waits for its rows. The editor is then built from the
 * intent the list asked for. When the editor closes, its result 11000 is handed back to the list
 * by hand, after which the list shows the new rows. The `list` field is shared by the helpers, so
 * it must be set before `editor` or `closed` runs.
 */
package cn.ralbevel.saigcn.me;

import static cn.ralbevel.saigcn.me.Ui.row;
import static cn.ralbevel.saigcn.me.Ui.rows;
import static cn.ralbevel.saigcn.me.Ui.str;
import static cn.ralbevel.saigcn.me.Ui.text;
import static cn.ralbevel.saigcn.me.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressAddActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.FormItemView;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Pick a shipping or return address, add or edit one, delete one. */
public class AddressTest extends AppTestCase {
    /**
     * The list screen under test. It is set by `open` or directly in a test, and `editor` and
     * `closed` read it without checking it.
     */
    private AddressListActivity list;

    /** The list as the mall's or the auction's screens open it. */
    private RecyclerView open(String checkFor, int checkedId, int rows) throws IOException {
        // Logs in first so the list's request carries a token; otherwise the rows never arrive.
        login();
        // The two extras choose which purpose the pick is stored for and which address id shows as
        // checked.
        list = Ui.start(AddressListActivity.class, "paramCheckFor", checkFor, "paramCheckedAddressId", checkedId);
        // Returns once the recycler holds the expected number of rows.
        return rows(list.findViewById(R.id.recycler_view), rows);
    }

    private static int icon(RecyclerView rows, int position) {
        // Compares the resource id the check image was created from, not its pixels, so tests can
        // match it against ic_address_checked or ic_address_unchecked.
        return shadowOf(((ImageView) row(rows, position).findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId();
    }

    private static void idle(int ms) {
        // Moves the main looper's clock forward and runs any delayed messages that fall due, such
        // as the close the list posts 300 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void fill(Activity a, Object... fields) {
        // The fields alternate a view id and its text, so the array must hold pairs. For example,
        // (fvName, "李四", fvPhone, "13900001111") sets two form items.
        for (int i = 0; i < fields.length; i += 2) ((FormItemView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
    }

    /** Opens the editor from the list (the add button or a row's edit icon) and shows its area picker. */
    private AddressAddActivity editor(android.view.View button) {
        // The click only records a start-for-result on the list's shadow. The editor is started
        // here from that recorded intent, so the address id and title it carries reach the editor.
        button.performClick();
        AddressAddActivity a = Ui.start(AddressAddActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        // The click on the area field is repeated until a dialog appears, because the picker may
        // not open until its area data is ready.
        waitFor(() -> {
            a.findViewById(R.id.fvArea).performClick();
            return ShadowDialog.getLatestDialog() != null;
        });
        return a;
    }

    /** Waits for the editor to close with 11000 and hands that back to the list. */
    private void closed(AddressAddActivity a) {
        // Waits for the success toast, then clears the toasts so a later `waitToast` cannot match
        // this one.
        waitToast(str(R.string.saitama_success));
        ShadowToast.reset();
        // The editor finishes after a delay, so the result code is only set after this idle.
        idle(500);
        assertEquals(11000, shadowOf(a).getResultCode());
        // Robolectric does not pass results between activities, so the editor's result intent is
        // delivered to the list here, which makes the list reload.
        shadowOf(list).receiveResult(a.getIntent(), 11000, shadowOf(a).getResultIntent());
    }

    @Test
    public void theCallersAddressIsCheckedAndThePickedOneStoredForMallAndAuction() throws IOException {
        login();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get(); // the mall's order page asks its bridge
        // The list is started from the intent the bridge asked for, so the checked id "1" comes
        // from the mall page, not from this test.
        new MallJsBridge(page).nativeGoAddressListPage("1");
        list = Ui.start(AddressListActivity.class, shadowOf(page).getNextStartedActivityForResult().intent);
        RecyclerView rows = rows(list.findViewById(R.id.recycler_view), 2);
        assertEquals("张翔，13800138000", text(row(rows, 0), R.id.tv_name_tel));
        assertEquals("河北省廊坊市三河市 燕郊鸽舍1号", text(row(rows, 1), R.id.tv_address));
        // Address 1 is checked because the bridge passed "1"; address 2 in row 1 is not.
        assertEquals(R.drawable.ic_address_checked, icon(rows, 0));
        assertEquals(R.drawable.ic_address_unchecked, icon(rows, 1));
        row(rows, 1).findViewById(R.id.iv_check).performClick();
        // `me` is the live store record, so each `waitFor` poll sees the server's update to
        // mall_address_id.
        Rec me = server.store().find("users", 1);
        waitFor(() -> me.num("mall_address_id") == 2);
        Handler screen = ReflectionHelpers.getField(list, "handler");
        waitFor(() -> screen.hasMessages(18)); // the reply has come: the close is due in 300 ms
        // The check has moved to row 1 before the close, and the screen stays open until the
        // delayed message runs.
        assertEquals(R.drawable.ic_address_checked, icon(rows, 1));
        assertFalse(list.isFinishing()); // the new check shows for a moment
        idle(300);
        assertTrue(list.isFinishing());
        // The list reports 21000 to its caller after a pick.
        assertEquals(21000, shadowOf(list).getResultCode());

        // Each auction purpose is opened with address 2 checked. Picking row 0 must store id 1 in
        // that purpose's own user column: receive_address or return_address.
        for (String[] use : new String[][] {{"auctionReceiveAddress", "receive_address"}, {"auctionReturnAddress", "return_address"}}) {
            rows = open(use[0], 2, 2);
            row(rows, 0).findViewById(R.id.iv_check).performClick();
            waitFor(() -> me.num(use[1]) == 1);
        }
    }

    @Test
    public void aRefusedPickIsShownAndTheListClosesAtOnce_aFailedListIsEmpty() throws IOException {
        RecyclerView rows = open("auctionReceiveAddress", 0, 2);
        // The address is removed only after the rows have loaded, so row 1 still shows but the
        // server refuses the pick.
        server.store().delete("addresses", 2);
        row(rows, 1).findViewById(R.id.iv_check).performClick();
        waitToast("地址不存在");
        // A refused pick does not wait the 300 ms that a stored pick does; the list is already
        // finishing with 21000.
        assertTrue(list.isFinishing());
        assertEquals(21000, shadowOf(list).getResultCode());
        // With the server stopped, a freshly started list with no extras must end with zero rows
        // rather than hang.
        server.stop();
        rows(Ui.start(AddressListActivity.class).findViewById(R.id.recycler_view), 0);
    }

    @Test
    public void aNewAddressWithItsAreaIsSavedAndListed() throws IOException {
        open("mallReceiveAddress", 1, 2);
        AddressAddActivity a = editor(list.findViewById(R.id.tvConfirm));
        assertEquals("新增收货地址", titleOf(a));
        // Name, phone, detail and postal code are filled; the area is chosen separately in the
        // open picker.
        fill(a, R.id.fvName, "李四", R.id.fvPhone, "13900001111", R.id.fvDetail, "香港中路8号", R.id.fvPostalCode, "266071");
        // Chooses the area in the picker dialog, which here yields 山东省/青岛市/市南区.
        Ui.pick(2, 1, 0);
        assertEquals("山东省/青岛市/市南区", ((FormItemView) a.findViewById(R.id.fvArea)).getText());
        a.findViewById(R.id.tvConfirm).performClick();
        closed(a);
        RecyclerView rows = rows(list.findViewById(R.id.recycler_view), 3);
        assertEquals("李四，13900001111", text(row(rows, 2), R.id.tv_name_tel));
        // The new address takes id 3 after the two seeded ones, and it stores the picked area as
        // the code 370202.
        assertEquals("370202", server.store().find("addresses", 3).str("area_code"));
    }

    @Test
    public void anAddressNeedsItsNameAndArea() throws IOException {
        open("mallReceiveAddress", 1, 2);
        AddressAddActivity a = editor(list.findViewById(R.id.tvConfirm));
        // An empty form is refused first for the missing receiver, then, once name and phone are
        // set, for the missing area.
        a.findViewById(R.id.tvConfirm).performClick();
        waitToast(str(R.string.content_add_receiver));
        fill(a, R.id.fvName, "李四", R.id.fvPhone, "13900001111");
        a.findViewById(R.id.tvConfirm).performClick();
        waitToast(str(R.string.content_select_area));
        // Neither refused save reached the server: the store still has only the two seeded
        // addresses.
        assertEquals(2, server.store().all("addresses").size());
    }

    @Test
    public void anAddressIsEditedWithItsAreaPreselected_andDeleted() throws IOException {
        RecyclerView rows = open("mallReceiveAddress", 1, 2);
        // The edit icon on row 1 opens the editor for address 2, with its fields filled in.
        AddressAddActivity a = editor(row(rows, 1).findViewById(R.id.iv_edit));
        assertEquals("编辑收货地址", titleOf(a));
        // Called without indexes, so the preselected area is kept. Its area code 131082 is saved
        // unchanged next to the new detail.
        Ui.pick();
        assertEquals("河北省/廊坊市/三河市", ((FormItemView) a.findViewById(R.id.fvArea)).getText());
        assertEquals("燕郊鸽舍1号", ((FormItemView) a.findViewById(R.id.fvDetail)).getText());
        fill(a, R.id.fvDetail, "燕郊鸽舍2号");
        a.findViewById(R.id.tvConfirm).performClick();
        closed(a);
        assertEquals("燕郊鸽舍2号", server.store().find("addresses", 2).str("detail"));
        assertEquals("131082", server.store().find("addresses", 2).str("area_code"));

        // The editor is rebuilt from the same intent, so it opens address 2 again, this time to
        // delete it.
        a = Ui.start(AddressAddActivity.class, a.getIntent());
        ((TitleBar) a.findViewById(R.id.titleBar)).getRightView().performClick();
        Ui.confirm();
        closed(a);
        assertNull(server.store().find("addresses", 2));
        // After the result is handed back, the list reloads to the one remaining address.
        rows(list.findViewById(R.id.recycler_view), 1);
    }

    private static String titleOf(Activity a) {
        // The title is the second TextView inside the title bar.
        return Ui.views(a.findViewById(R.id.titleBar), TextView.class).get(1).getText().toString();
    }
}
