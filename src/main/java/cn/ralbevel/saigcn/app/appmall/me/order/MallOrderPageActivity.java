/*
 * Hosts the order list as five swipeable tabs, each a MallOrderListFragment for one status filter,
 * under a title bar. When opened with paramBackPrevConfirm set, its back button finishes with
 * result 17011 instead of a plain animated finish. MallOrderPaymentActivity opens it that way and
 * closes itself when that code comes back.
 */
package cn.ralbevel.saigcn.app.appmall.me.order;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 订单分页
 */
public class MallOrderPageActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private boolean backPrevConfirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_page;
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
    }

    @Override
    protected void initViews() {
        // Defaults to false, which gives a plain animated back.
        backPrevConfirm = getIntent().getBooleanExtra("paramBackPrevConfirm", false);

        initTitleBar();
        tabLayout = findViewById(R.id.mallOrderTabLayout);
        viewPager = findViewById(R.id.mallViewPager);

        setupTabs();                                //设置头部Tab
        initViewPager();                            //初始化分页
    }

    @Override
    protected void initData() {
    }

    //设置头部Tab
    private void setupTabs() {
        // Titles and fragments pair by index: all orders with status 0, then 101, 201, 301 and 401
        // for awaiting payment, shipment, receipt and review.
        List<String> titles = Arrays.asList("全部", "待付款", "待发货", "待收货", "待评价");
        List<Fragment> fragments = Arrays.<Fragment>asList(
                MallOrderListFragment.newInstance(0),
                MallOrderListFragment.newInstance(101),
                MallOrderListFragment.newInstance(201),
                MallOrderListFragment.newInstance(301),
                MallOrderListFragment.newInstance(401));

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // The adapter is set before the tabs are linked, so TabLayout can build one tab per page
        // from it.
        tabLayout.setupWithViewPager(viewPager);
    }

    //初始化分页
    private void initViewPager() {
        // A limit of 5 covers the four neighbours each of the five pages can have, so every tab's
        // fragment stays alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(0);
    }

    //设置标题栏
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.mallTitleBar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                if (backPrevConfirm) {
                    finishWithResult(17011);
                } else {
                    finishWithAnim();
                }
            }
        });
    }


}
