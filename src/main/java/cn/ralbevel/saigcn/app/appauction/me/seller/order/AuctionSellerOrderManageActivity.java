/*
 * Hosts four tabs of seller orders, each an AuctionSellerOrderFragment, in a ViewPager linked to a
 * TabLayout.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.order;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

public class AuctionSellerOrderManageActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_seller_order_manage;
    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        // setupTabs must set the adapter before setupViewPager selects the first item.
        setupTabs();
        setupViewPager();
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
    }

    @Override
    protected void initData() {

    }

    private void setupViewPager() {
        // A limit of 5 exceeds the four pages, so all four are created together and none is
        // destroyed on tab switches; each still fetches on its own lazy load.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(0);
    }

    private void setupTabs() {
        // Titles and fragments pair by index, so All, awaiting payment, awaiting shipment and
        // awaiting receipt map to order statuses 0 through 3, and both lists must keep the same
        // length and order.
        List<String> mPageTitleList = Arrays.asList("全部", "待付款", "待发货", "待收货");
        List<Fragment> mPageFragmentList = Arrays.asList(
                AuctionSellerOrderFragment.newInstance(0),
                AuctionSellerOrderFragment.newInstance(1),
                AuctionSellerOrderFragment.newInstance(2),
                AuctionSellerOrderFragment.newInstance(3));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(),
                mPageFragmentList, mPageTitleList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
