/*
 * Walks the seller's goods-management screen tab by tab against the test server's store. `tab`
 * selects a ViewPager page and waits for its list, `shows` reads a row's name with its visible
 * buttons, and `confirm` accepts the latest dialog and waits for the toast that reports the
 * outcome. The test works through the tabs in order: one check reuses the goods cancelled earlier.
 * It checks the started screens, the store records and the list sizes after each action.
 */
package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.goods.AuctionGoodsManageActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.goods.AuctionGoodsPublishActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My goods by status (竞拍中 / 已截拍 / 已流拍 / 已失败 / 草稿箱): cancel, delete, edit, open. */
public class GoodsManageTest extends SellerScreens {
    /** Shows tab {@code i} and returns its list once loaded with {@code rows} rows. */
    private static RecyclerView tab(AuctionGoodsManageActivity manage, int i, int rows) {
        // Unlike the buyer base class, this does not wait for the page's view; `list` takes the
        // RecyclerView straight from the fragment.
        ViewPager pager = manage.findViewById(R.id.view_pager);
        pager.setCurrentItem(i, false);
        RecyclerView list = list(((FragmentPagerAdapter) pager.getAdapter()).getItem(i));
        // The count includes the footer, so a tab with `rows` entries holds `rows + 1` items.
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1);
        return list;
    }

    /** The row's name and the buttons it shows. */
    private static String shows(RecyclerView list, int pos) {
        View row = row(list, pos);
        // The name comes first, then the text of each shown button in primary-to-quaternary order,
        // joined by spaces. For example, one row gives "翔云鸽舍 灰白条母 编辑 撤销".
        List<String> shown = new ArrayList<>(List.of(text(row, R.id.tv_name)));
        for (int id : new int[]{R.id.btn_primary, R.id.btn_secondary, R.id.btn_tertiary, R.id.btn_quaternary}) {
            Button b = row.findViewById(id);
            if (b.isShown()) shown.add(b.getText().toString());
        }
        return String.join(" ", shown);
    }

    private static void confirm(String toast) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Success and server errors both surface only as a toast, so the test waits for the exact
        // text.
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void goodsByStatusCancelDeleteEditAndOpen() throws Exception {
        login();
        AuctionGoodsManageActivity manage = open(AuctionGoodsManageActivity.class, null);
        // With no goods on auction, position 0 is the footer, and its end marker is shown.
        assertTrue(row(tab(manage, 0, 0), 0).findViewById(R.id.viewList_end).isShown()); // none on auction

        RecyclerView ended = tab(manage, 1, 3);
        assertEquals("翔云鸽舍 白羽母 创建时间：2024-05-24 10:00", text(row(ended, 1), R.id.tv_name) + " " + text(row(ended, 1), R.id.tv_time));
        row(ended, 1).performClick();
        Intent detail = started(manage);
        assertEquals(AuctionGoodsDetailActivity.class.getName() + " 205", detail.getComponent().getClassName() + " " + detail.getLongExtra("id", 0));

        RecyclerView unsold = tab(manage, 2, 1);
        assertEquals("翔云鸽舍 灰白条母 编辑 撤销", shows(unsold, 0));
        // On this tab the tertiary button is 撤销.
        row(unsold, 0).findViewById(R.id.btn_tertiary).performClick();
        confirm("拍品已撤销");
        assertEquals(5, server.store().find("auction_goods", 202).num("status"));
        // One item is left, the footer alone, so the cancelled row was removed without a reload.
        assertEquals(1, unsold.getAdapter().getItemCount());

        RecyclerView drafts = tab(manage, 4, 2);
        assertEquals("翔云鸽舍 黑雨点幼鸽 编辑 删除", shows(drafts, 0));
        // The primary button, 编辑, opens the publish screen with the draft's id 204.
        row(drafts, 0).findViewById(R.id.btn_primary).performClick();
        Intent edit = started(manage);
        assertEquals(AuctionGoodsPublishActivity.class.getName() + " 204", edit.getComponent().getClassName() + " " + edit.getLongExtra("id", 0));
        row(drafts, 0).findViewById(R.id.btn_quaternary).performClick();
        confirm("拍品已删除");
        assertNull(server.store().find("auction_goods", 204));
        // The removal of the deleted row settles on the main looper before row 0 is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("翔云鸽舍 灰白条母 编辑 删除", shows(drafts, 0));

        // The row now at position 0 carries id 202; removing that record makes its delete answer
        // with 拍品不存在.
        server.store().delete("auction_goods", 202); // gone meanwhile: the server's answer shows and the row stays
        row(drafts, 0).findViewById(R.id.btn_quaternary).performClick();
        confirm("拍品不存在");
        // Two items remain, one row and the footer, so a failed delete keeps the row.
        assertEquals(2, drafts.getAdapter().getItemCount());
    }
}
