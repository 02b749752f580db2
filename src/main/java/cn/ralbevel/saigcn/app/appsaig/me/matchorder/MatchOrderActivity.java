/*
 * Hosts the match order list as three tabs, All, In progress and Completed. Each tab is a
 * MatchOrderFragment created with status 0, 1 or 2, in the same order as the titles.
 */
package cn.ralbevel.saigcn.app.appsaig.me.matchorder;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 订单列表
 */
public class MatchOrderActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_order;
    }

    @Override
    protected void initData() {
        handler = new ActivityHandler<>(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        tabLayout = findViewById(R.id.activity_order_tab);
        viewPager = findViewById(R.id.activity_order_viewpager);

        setupTabs();
        setupViewPager();
    }

    private void setupTabs() {
        List<String> titles = Arrays.asList("全部", "进行中", "已完成");

        List<Fragment> fragments = Arrays.asList(
                (Fragment) MatchOrderFragment.newInstance(0),
                MatchOrderFragment.newInstance(1),
                MatchOrderFragment.newInstance(2)
        );

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // The adapter must be set before setupWithViewPager, because the tabs are built from the
        // pager's pages.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupViewPager() {
        // A limit of 3 is more than the two neighbours any of the three pages has, so all
        // fragments stay alive and keep their loaded lists when tabs switch.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
    }
}
