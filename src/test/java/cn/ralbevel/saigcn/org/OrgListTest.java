/*
 * Drives the organisation list activities against the test server, reading rows through
 * OrgTestCase helpers such as texts, row, pick and views. Each list loads asynchronously, so every
 * check waits for the expected names before acting. Searches go through SearchActivity and return
 * a keyword under request code 40001. Filters are picked from dropdown list views, and each pick
 * reloads the list with the new filter.
 */
package cn.ralbevel.saigcn.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.organization.association.AssociationActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.club.ClubActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.master.MasterActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.comment.ShedCommentActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.list.ShedActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.extend.MySwipeRefreshLayout;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.widget.dropdownmenu.typeview.SingleListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The association, loft, club and master lists with their filters, search and paging. */
public class OrgListTest extends OrgTestCase {
    @Test
    public void associationsBySearchAreaAndPage() {
        AssociationActivity a = Robolectric.buildActivity(AssociationActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        ListView areas = a.findViewById(R.id.list_left), provinces = a.findViewById(R.id.list_right);
        // Waits both for the three seeded associations and for the four area entries, since the
        // area menu is filled separately.
        waitFor(() -> texts(list, R.id.uli_nickname).equals(List.of("翔云鸽舍", "老张赛鸽", "上海市信鸽协会")) && areas.getCount() == 4);

        a.findViewById(R.id.rlSearchBar).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("userAssoc", search.getStringExtra("type"));
        // The keyword 协会 leaves only the association whose name contains it, and the clear icon
        // appears.
        shadowOf(a).receiveResult(search, 40001, new Intent().putExtra("keyword", "协会"));
        waitFor(() -> texts(list, R.id.uli_nickname).equals(List.of("上海市信鸽协会")));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivClear).getVisibility());
        a.findViewById(R.id.ivClear).performClick();
        waitFor(() -> texts(list, R.id.uli_nickname).size() == 3);
        // Clearing restores all three rows and the search hint.
        assertEquals("搜索协会", ((android.widget.TextView) a.findViewById(R.id.tvSearch)).getText().toString());

        // Picking an area fills the province list, and the chosen province narrows the list to one
        // row.
        pick(areas, 2); // 华东
        pick(provinces, 1); // 江苏省
        waitFor(() -> texts(list, R.id.uli_nickname).equals(List.of("老张赛鸽")));

        // The 15 new users join the list, making 18. Choosing all areas again shows a first page
        // of 15 plus the footer, and scrolling to the end loads the other 3.
        for (int i = 0; i < 15; i++) server.store().add("users", new Rec().with("role", 1).with("nickname", "协会" + i));
        pick(areas, 0); // 全部地区
        waitFor(() -> list.getAdapter().getItemCount() == 15 + 1);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 18 + 1);
    }

    @Test
    public void failedListStopsLoading() {
        server.stop();
        AssociationActivity a = Robolectric.buildActivity(AssociationActivity.class).setup().get();
        MySwipeRefreshLayout refresh = a.findViewById(R.id.swipe_refresh_layout);
        waitFor(() -> !refresh.isRefreshing());
        // A failed load leaves both the list and the area menu empty once the spinner stops.
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(0, ((ListView) a.findViewById(R.id.list_left)).getCount());
    }

    @Test
    public void shedsBySearchTypeAndSort() {
        ShedActivity a = Robolectric.buildActivity(ShedActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        // Collects every SingleListView in the window; the picks below use index 0 for sort and
        // index 1 for type.
        List<SingleListView> menus = views(a.getWindow().getDecorView(), SingleListView.class, new ArrayList<>());
        waitFor(() -> texts(list, R.id.uli_nickname).equals(List.of("金羽公棚", "北京鸿运公棚", "江苏翔宇私棚"))
                && menus.get(1).getCount() == 3);
        // The first row's credit line shows two scores in this fixed format, with two spaces
        // between them.
        assertEquals("公信力：4.5  饲养4.5", texts(list, R.id.uli_creditscore).get(0));

        a.findViewById(R.id.search_hint).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals("userShed", search.getStringExtra("type"));
        shadowOf(a).receiveResult(search, 40001, new Intent().putExtra("keyword", "公棚"));
        waitFor(() -> texts(list, R.id.uli_nickname).equals(List.of("金羽公棚", "北京鸿运公棚")));
        a.findViewById(R.id.clear_icon).performClick();
        waitFor(() -> texts(list, R.id.uli_nickname).size() == 3);

        // Type 2 keeps only the private loft, and type 0 restores all three.
        pick(menus.get(1), 2); // 私棚
        waitFor(() -> texts(list, R.id.uli_nickname).equals(List.of("江苏翔宇私棚")));
        pick(menus.get(1), 0); // 全部类型
        waitFor(() -> texts(list, R.id.uli_nickname).size() == 3);
        // Two new followers for user 7 put 江苏翔宇私棚 first under the most-fans sort, which shows that
        // this row is user 7.
        server.store().add("follows", new Rec().with("user_id", 3).with("follow_id", 7));
        server.store().add("follows", new Rec().with("user_id", 4).with("follow_id", 7));
        pick(menus.get(0), 2); // 粉丝最多
        waitFor(() -> texts(list, R.id.uli_nickname).equals(List.of("江苏翔宇私棚", "金羽公棚", "北京鸿运公棚")));
    }

    @Test
    public void clubRowOpensItsPage() {
        ClubActivity a = Robolectric.buildActivity(ClubActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list, R.id.uli_nickname).equals(List.of("蓝天俱乐部", "南粤赛鸽俱乐部")));
        row(list, 1).performClick();
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(ShedCommentActivity.class.getName(), page.getComponent().getClassName());
        // The club row passes its user record as a serializable extra, which is read back here by
        // nickname.
        assertEquals("南粤赛鸽俱乐部", ((UserBean.Data.ListData) page.getSerializableExtra("paramUserData")).getNickname());
    }

    @Test
    public void masterRowOpensTheUserPage() {
        MasterActivity a = Robolectric.buildActivity(MasterActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list, R.id.userNickName).equals(List.of("王建国", "李明")));
        // The second row shows the placeholder 简介暂无 in place of an intro.
        assertEquals(List.of("三十年长距离育种经验", "简介暂无"), texts(list, R.id.userIntro));
        row(list, 0).performClick();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserIndexActivity.class.getName(), user.getComponent().getClassName());
        // The user page gets the master's id, 9, and the list activity stays open behind it.
        assertEquals(9, user.getIntExtra("user_id", 0));
        assertFalse(a.isFinishing());
    }
}
