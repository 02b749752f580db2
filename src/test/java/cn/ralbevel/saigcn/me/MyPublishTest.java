/*
 * Tests the my-publish screen, a ViewPager with three pages for moments, news and matches, each a
 * fragment with its own list. tab() keeps the activity in the field a, starting it only on the
 * first call, then switches the pager and returns that page's RecyclerView once it holds the given
 * number of rows. Tests then reach a directly for the tab headers and for next(). Tapping a tab's
 * indicator enters edit mode. In edit mode rows become selectable, and the shown delete button
 * counts the selection and asks before deleting on the server.
 */
package cn.ralbevel.saigcn.me;

import static cn.ralbevel.saigcn.me.Ui.next;
import static cn.ralbevel.saigcn.me.Ui.row;
import static cn.ralbevel.saigcn.me.Ui.rows;
import static cn.ralbevel.saigcn.me.Ui.str;
import static cn.ralbevel.saigcn.me.Ui.text;
import static cn.ralbevel.saigcn.me.Ui.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailNormalActivity;
import cn.ralbevel.saigcn.app.appsaig.me.mypublish.MyPublishActivity;
import cn.ralbevel.saigcn.app.appsaig.moments.detail.MomentsDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail.NewsDetailActivity;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My moments, news and matches in tabs; deleting several in edit mode. */
public class MyPublishTest extends AppTestCase {
    /**
     * Set by the first tab() call in each test. JUnit creates a new test object for each test
     * method, so the field never carries over between tests.
     */
    private MyPublishActivity a;

    /** Opens the screen on the given tab and waits for that tab's rows. */
    private RecyclerView tab(int page, int rows) {
        // Later calls reuse this screen, so switching pages keeps one activity and the rows
        // already loaded.
        if (a == null) a = Ui.start(MyPublishActivity.class);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(page);
        // Takes the fragment at index page, which relies on the fragment manager listing the
        // pager's fragments in page order with no other fragment attached.
        Fragment f = a.getSupportFragmentManager().getFragments().get(page);
        return rows(f.getView().findViewById(R.id.recycler_view), rows);
    }

    /** The delete button of the tab that shows. */
    private static View delete(RecyclerView list) {
        // Each page has its own button_delete, and only the one that is shown belongs to the
        // current page. get() throws NoSuchElementException when none is shown.
        return Ui.views(list.getRootView(), TextView.class).stream()
                .filter(v -> v.getId() == R.id.button_delete && v.isShown()).findFirst().get();
    }

    @Test
    public void eachTabListsMineAndOpensTheOneTapped() throws IOException {
        login();
        RecyclerView moments = tab(0, 5);
        assertEquals("周末带孩子看鸽子", text(row(moments, 0), R.id.tv_moments_title));
        row(moments, 0).performClick();
        // A moments row passes its whole bean as a serializable extra, while news and match rows
        // pass only an id.
        assertEquals(17, ((MomentsBean.Data.ListData) next(a, MomentsDetailActivity.class).getSerializableExtra("param_moments_data")).getId());

        RecyclerView news = tab(1, 2);
        assertEquals("全国信鸽协会发布新赛季规程", text(row(news, 0), R.id.tv_news_title));
        // Once the news page is current, the moments header tv_tab_0 is GONE.
        assertEquals(View.GONE, a.findViewById(R.id.tv_tab_0).getVisibility());
        row(news, 0).performClick();
        assertEquals(5, next(a, NewsDetailActivity.class).getIntExtra("news_id", 0));

        RecyclerView matches = tab(2, 1);
        assertEquals("北京协会春季200公里赛", text(row(matches, 0), R.id.tv_match_title));
        row(matches, 0).performClick();
        assertEquals(4, next(a, MatchDetailNormalActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void selectedNewsAreDeletedInEditMode() throws IOException {
        login();
        RecyclerView news = tab(1, 2);
        // Tapping the news indicator enters edit mode, shown by the header switching to
        // text_edit_news.
        a.findViewById(R.id.v_indicator_1).performClick();
        assertEquals(str(R.string.text_edit_news), ((TextView) a.findViewById(R.id.tv_tab_1)).getText().toString());
        row(news, 0).performClick();
        row(news, 1).performClick();
        // With two rows selected, the button text is text_delete_s formatted with 2, and the
        // prompt uses text_delete_selected_s with the same count.
        assertEquals(str(R.string.text_delete_s, 2), ((TextView) delete(news)).getText().toString());
        delete(news).performClick();
        assertEquals(str(R.string.text_delete_selected_s, 2), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Ui.confirm();
        waitToast(str(R.string.text_delete_successfully));
        // News 1 and 5 are gone from the server and one row is left. The header returning to
        // text_my_tidings shows that edit mode was left.
        assertEquals(1, news.getAdapter().getItemCount());
        assertNull(server.store().find("news", 1));
        assertNull(server.store().find("news", 5));
        assertEquals(str(R.string.text_my_tidings), ((TextView) a.findViewById(R.id.tv_tab_1)).getText().toString());
    }

    @Test
    public void aRefusedDeleteKeepsTheRows() throws IOException {
        login();
        RecyclerView moments = tab(0, 5);
        a.findViewById(R.id.v_indicator_0).performClick();
        row(moments, 0).performClick();
        // Deleting moment 17 on the server before confirming makes the app's delete fail. The rows
        // stay and the header keeps text_edit_moments, so edit mode stays on.
        server.store().delete("moments", 17);
        delete(moments).performClick();
        Ui.confirm();
        waitToast("记录不存在或无权删除");
        assertEquals(6, moments.getAdapter().getItemCount());
        assertEquals(str(R.string.text_edit_moments), ((TextView) a.findViewById(R.id.tv_tab_0)).getText().toString());
    }
}
