/*
 * Tests the mall tab of MainActivity: its banner, the category, new-goods, hot-goods and brand
 * sections, and the Intents their taps start. openMallTab builds the activity into main, clicks
 * tab index 1 and idles the looper; section waits for a row count and then idles so rows are bound
 * before they are read. open clicks a bound row and returns the Intent Robolectric recorded, whose
 * class and id extras are checked.
 */
package cn.ralbevel.saigcn.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.appmall.brand.MallBrandDetailActivity;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsListActivity;

import com.youth.banner.Banner;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The mall tab, reached by tapping 商城 in MainActivity's tab bar. */
public class MallTabTest extends AppTestCase {
    private MainActivity main;

    private void openMallTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.main_tab_bar)).getTabWidget().getChildTabViewAt(1).performClick();
        // Runs queued main-looper work so the tab switch has taken effect before any section is
        // looked up.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for a section's rows, then lets it lay them out. */
    private RecyclerView section(int id, int rows) {
        RecyclerView list = main.findViewById(id);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return list;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    private Intent open(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void mallShowsBannerCategoriesNewAndHotGoodsAndBrands() {
        openMallTab();
        RecyclerView categories = section(R.id.category_list, 8);
        RecyclerView newGoods = section(R.id.new_goods_list, 4);
        RecyclerView hotGoods = section(R.id.hot_goods_list, 4);
        RecyclerView brands = section(R.id.brand_list, 4);
        // The banner's first child is its ViewPager; its adapter is present only once banner data
        // has arrived.
        ViewPager banner = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> banner.getAdapter() != null);
        // Three pages, one per goods item marked as a banner.
        assertEquals(3, banner.getAdapter().getCount()); // goods 1, 2 and 5
        assertEquals("保健品", text(categories, 0, R.id.square_title));
        assertEquals("鸽舍除螨喷剂", text(newGoods, 0, R.id.mGoodsName));
        // The price is split across two views, so 39.90 shows as 39 and .90.
        assertEquals("39", text(newGoods, 1, R.id.mGoodsPriceInteger));
        assertEquals(".90", text(newGoods, 1, R.id.mGoodsPriceDecimal));
        assertEquals("鸽宝复合维生素 500g", text(hotGoods, 3, R.id.mGoodsName));
        assertEquals("蓝羽", text(brands, 3, R.id.mBrandName));
    }

    @Test
    public void aCategoryAGoodsAndABrandOpenTheirScreens() {
        openMallTab();
        // The category at position 2 opens the goods list with categoryId 3.
        Intent list = open(section(R.id.category_list, 8), 2);
        assertEquals(MallGoodsListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(3, list.getIntExtra("categoryId", 0));
        Intent goods = open(section(R.id.hot_goods_list, 4), 0);
        assertEquals(MallGoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // Goods ids travel as long and brand ids as int, so each is read with its matching getter;
        // a mismatched getter would return the default 0.
        assertEquals(7L, goods.getLongExtra("id", 0));
        Intent brand = open(section(R.id.brand_list, 4), 1);
        assertEquals(MallBrandDetailActivity.class.getName(), brand.getComponent().getClassName());
        assertEquals(2, brand.getIntExtra("id", 0));
    }

    @Test
    public void aFailedBannerRequestStopsTheSpinner() {
        // Stopping the server makes the banner request fail, and the spinner must still stop.
        server.stop();
        openMallTab();
        SwipeRefreshLayout refresh = main.findViewById(R.id.refresh_layout);
        waitFor(() -> !refresh.isRefreshing());
    }
}
