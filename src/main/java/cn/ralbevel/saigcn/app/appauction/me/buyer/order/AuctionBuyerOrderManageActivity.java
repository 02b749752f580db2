/*
 * Hosts five AuctionBuyerOrderListFragment tabs in a ViewPager linked to a TabLayout, one for each
 * order status 0 to 4. The tabs are titled all, awaiting payment, awaiting shipment, awaiting
 * receipt and awaiting review.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.order;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 买家订单管理
 */
public class AuctionBuyerOrderManageActivity extends BaseActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auction_buyer_order_manage;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListeners() {
		handler = new ActivityHandler<>(this);
	}

	private void setupTabs() {
		// Titles and fragments are matched by position, so the two lists must keep the same length
		// and order.
		List<String> titles = Arrays.asList("全部", "待付款", "待发货", "待收货", "待评价");
		List<Fragment> fragments = Arrays.asList(
				AuctionBuyerOrderListFragment.d(0),
				AuctionBuyerOrderListFragment.d(1),
				AuctionBuyerOrderListFragment.d(2),
				AuctionBuyerOrderListFragment.d(3),
				AuctionBuyerOrderListFragment.d(4)
		);
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
		viewPager.setAdapter(tabPagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	private void setupViewPager() {
		// With five pages, a limit of 5 keeps every tab's fragment alive once it is created
		// instead of rebuilding it on swipe.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setCurrentItem(0);
	}

	@Override
	protected void initViews() {
		tabLayout = findViewById(R.id.tablayout_auction_buyer_managne);
		viewPager = findViewById(R.id.viewpager_auction_buyer_manage);
		setupTabs();
		setupViewPager();
	}
}
