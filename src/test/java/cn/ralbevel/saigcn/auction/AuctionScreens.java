package cn.ralbevel.saigcn.auction;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsTabFragment;

import org.robolectric.Robolectric;

/** What the auction tests share: the auction tab as the app shows it, list rows and texts, started screens. */
abstract class AuctionScreens extends AppTestCase {
    Activity host;

    /** The auction tab, reached by tapping 拍卖 in MainActivity's tab bar, its pages built. */
    AuctionGoodsTabFragment openAuctionTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = main;
        ((TabHost) main.findViewById(R.id.main_tab_bar)).getTabWidget().getChildTabViewAt(2).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("auction") != null);
        AuctionGoodsTabFragment tab = (AuctionGoodsTabFragment) main.getSupportFragmentManager().findFragmentByTag("auction");
        waitFor(() -> !tab.getChildFragmentManager().getFragments().isEmpty());
        return tab;
    }

    /** Shows the tab's page {@code i} (0..2 goods, 3 shops) and returns its list. */
    static RecyclerView page(AuctionGoodsTabFragment tab, int i) {
        ViewPager pager = tab.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(i, false);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        waitFor(() -> page.getView() != null);
        return list(page);
    }

    static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    /** The row at adapter position {@code pos}, scrolled into view once the list has it. */
    static View row(RecyclerView rv, int pos) {
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        rv.scrollToPosition(pos);
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Intent started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("a screen was started", next);
        return next;
    }
}
