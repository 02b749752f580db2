/*
 * Hosts the seller's auction item management screen as five tabs in a ViewPager, each an
 * AuctionSellerGoodsFragment created with a status number from 1 to 5. initViews builds the tabs
 * before configuring the pager. The fragments list it stores is later used to reach the first tab.
 * The title bar's right button opens AuctionGoodsPublishActivity for result 21009, and a return
 * with result 21100 makes the first tab reload through dispatchLazyLoad.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.goods;

import android.content.Intent;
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
 * 拍卖 - 拍品管理
 */
public class AuctionGoodsManageActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.pm_activity_goods_manage;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 从发布拍品页面返回
        if (requestCode == 21009 && resultCode == 21100) {
            ((AuctionSellerGoodsFragment) fragments.get(0)).dispatchLazyLoad();
        }
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
    }

    @Override
    protected void initViews() {
        setupTitleBar();

        tabLayout = findViewById(R.id.tab_layout);

        viewPager = findViewById(R.id.view_pager);

        setupTabs();

        setupViewPager();
    }

    @Override
    protected void initData() {

    }

    /**
     * 设置选项卡
     */
    private void setupTabs() {
        // Titles are listed in the same order as the fragments below, so index 0 is the status-1
        // tab that is refreshed after publishing.
        List<String> titles = Arrays.asList("竞拍中", "已截拍", "已流拍", "已失败", "草稿箱");
        // Arrays.asList gives a fixed-size list, so fragments cannot be added or removed later.
        fragments = Arrays.asList(
                AuctionSellerGoodsFragment.newInstance(1),
                AuctionSellerGoodsFragment.newInstance(2),
                AuctionSellerGoodsFragment.newInstance(3),
                AuctionSellerGoodsFragment.newInstance(4),
                AuctionSellerGoodsFragment.newInstance(5)
        );

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * 设置ViewPager
     */
    private void setupViewPager() {
        // A limit of 5 covers all four other pages, so every tab's fragment stays alive while the
        // user switches tabs.
        viewPager.setOffscreenPageLimit(5);

        viewPager.setCurrentItem(0);
    }

    /**
     * 打开发布拍品页面
     */
    private void openPublishPage() {
        Intent intent = new Intent(this, AuctionGoodsPublishActivity.class);
        intent.putExtra("id", 0);
        startActivityForResultAnim(intent, 21009);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View rightView) {
                openPublishPage();
            }
        });
    }
}
