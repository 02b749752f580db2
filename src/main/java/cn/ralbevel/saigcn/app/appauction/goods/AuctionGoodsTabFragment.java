/*
 * Hosts the auction goods tabs: three AuctionGoodsListFragment pages for tab values 1 to 3, then a
 * ShopListFragment. The header shows either a hint or the keyword searched on the current tab.
 * Tapping the header opens SearchActivity for goods or shops, depending on the current position. A
 * 30011 result returns a keyword, which is stored per tab in tabTitles and pushed into the
 * matching page. The publish button requires login and then opens AuctionGoodsPublishActivity; a
 * 21100 result from it makes the first tab drop its keyword and reload. currentPosition, which the
 * page-change listener updates, decides which page each result is applied to.
 */
package cn.ralbevel.saigcn.app.appauction.goods;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.seller.goods.AuctionGoodsPublishActivity;
import cn.ralbevel.saigcn.app.appauction.shop.ShopListFragment;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.LoginChecker;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AuctionGoodsTabFragment extends BaseFragment implements AuctionGoodsView {

    private List<Fragment> fragments;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView titleText;
    private ImageView searchIcon;
    /**
     * Index of the selected page. Values below 3 are goods lists, and 3 and above is the shop
     * list.
     */
    private int currentPosition;
    /**
     * These are resource ids, not text. They are resolved through getString or setText(int)
     * wherever text is needed.
     */
    private int goodsSearchHint = R.string.search_hint_auction_goods;
    private int shopSearchHint = R.string.search_hint_auction_shop;
    /**
     * Keyword searched on each tab, or empty when there is none. The header shows it in place of
     * the hint.
     */
    private List<String> tabTitles = new ArrayList<>();

    private void bindViews(View view) {
        RelativeLayout searchRelativeLayout = view.findViewById(R.id.searchRelativeLayout);
        searchRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        ImageView publishImage = view.findViewById(R.id.publishImg);
        publishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPublish();
            }
        });

        titleText = view.findViewById(R.id.titleTitle);
        // Starts with the goods hint to match page 0.
        titleText.setText(getResources().getString(goodsSearchHint));
        searchIcon = view.findViewById(R.id.searchIcon);
    }

    @Override
    protected void initViews(View view) {
        bindViews(view);
        tabLayout = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.viewpager);
        // Page 0 is the starting page, which matches the goods hint set in bindViews.
        currentPosition = 0;

        setupViewPager();
    }

    @Override
    protected void onViewReady() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auction_goods_tab;
    }

    protected int getTitleId() {
        return 0;
    }

    @Override
    public void onActivityResult(int reqCode, int respCode, Intent data) {
        super.onActivityResult(reqCode, respCode, data);
        // Only the 30011 search request that returns 40001 is handled. Any other pairing, apart
        // from the publish branch below, changes nothing.
        if (reqCode == 30011 && respCode == 40001) {
            String keyword = data.getStringExtra("keyword");
            // Stored per tab so that switching back to this tab restores the header. An empty
            // keyword clears the tab's search.
            tabTitles.set(currentPosition, keyword);
            titleText.setText(TextUtils.isEmpty(keyword) ? getResources().getString(currentPosition < 3 ? goodsSearchHint : shopSearchHint) : keyword);
            searchIcon.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
            // Goods pages search with tab value position + 1. For example, position 2 searches
            // with 3, matching newInstance(3).
            if (currentPosition < 3) {
                ((AuctionGoodsListFragment) fragments.get(currentPosition)).search(keyword, currentPosition + 1);
            } else {
                ((ShopListFragment) fragments.get(currentPosition)).setKeyword(keyword);
            }
        } else if (reqCode == 22009 && respCode == 21100) {
            // The latest tab drops its keyword to show the new goods, and so does its header.
            tabTitles.set(0, "");
            // The header changes only while tab 0 is on screen. Otherwise onPageSelected shows the
            // hint later, since the stored title is now empty.
            if (currentPosition == 0) {
                titleText.setText(goodsSearchHint);
                searchIcon.setVisibility(View.INVISIBLE);
            }
            ((AuctionGoodsListFragment) fragments.get(0)).search((String)null, 1);
        }
    }

    private void openPublish() {
        // Logged-out users go to LoginActivity with request 99 instead, and no result handling
        // exists here for that code.
        if (!LoginChecker.isLoggedIn(hostActivity)) {
            goToLogin();
            return;
        }

        Intent intent = new Intent(hostActivity, AuctionGoodsPublishActivity.class);
        intent.putExtra("id", 0);
        // Request 22009 ties the publish result to the reload branch in onActivityResult.
        startActivityForResultAnim(intent, 22009);
    }

    private void goToLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void openSearch() {
        Intent intent = new Intent(hostActivity, SearchActivity.class);
        // Positions 0 to 2 search goods and higher positions search shops. The hint sent matches
        // what the header shows for that position.
        if (currentPosition<3) {
            intent.putExtra("type", "auctionGoods");
            intent.putExtra("paramSearchHint", getResources().getString(goodsSearchHint));
        } else {
            intent.putExtra("type", "auctionShop");
            intent.putExtra("paramSearchHint", getResources().getString(shopSearchHint));
        }
        startActivityForResultAnim(intent, 30011);
    }

    private void setupViewPager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Positions beyond the stored titles count as having no keyword.
                String title = tabTitles.size()>position? tabTitles.get(position) : "";
                titleText.setText(TextUtils.isEmpty(title) ? getResources().getString(currentPosition<3? goodsSearchHint : shopSearchHint) : title);
                searchIcon.setVisibility(TextUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The tab labels come from config, and their count sets how many tabTitles slots exist.
        // The fragment list is fixed at four pages.
        List<String> titles = Arrays.asList(TabConfig.auctionGoodsTabs);
        fragments = Arrays.asList(
                AuctionGoodsListFragment.newInstance(1),
                AuctionGoodsListFragment.newInstance(2),
                AuctionGoodsListFragment.newInstance(3),
                ShopListFragment.newInstance());
        // One empty slot per title, so the set(position, ...) calls in onActivityResult always
        // have an entry to replace.
        for (int i = 0; i < titles.size(); i++) {
            tabTitles.add("");
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }


}
