/*
 * Builds the "my publish" screen as a ViewPager of fragments tied to a TabLayout, with a custom
 * title bar of three text views and three indicators. initViews wires the title bar, then picks
 * the pages by login state, then installs the page listener, which shows only the text and
 * indicator matching the selected page. PublishFragment looks up the third text view and indicator
 * by id from this layout and uses them as its title and edit toggle.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mypublish;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.LoginChecker;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyPublishActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView tab0Text, tab1Text, tab2Text;
    private TextView tab0Indicator, tab1Indicator, tab2Indicator;

    private void setupPager() {
        // Four offscreen pages on each side is more than the three pages this screen can have, so
        // every page, once created, stays attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one text/indicator pair is visible after each switch: selecting page 1
                // shows tab1Text and tab1Indicator and hides the other four views.
                switch (position) {
                    case 0:
                        tab0Text.setVisibility(View.VISIBLE);
                        tab1Text.setVisibility(View.GONE);
                        tab2Text.setVisibility(View.GONE);

                        tab0Indicator.setVisibility(View.VISIBLE);
                        tab1Indicator.setVisibility(View.GONE);
                        tab2Indicator.setVisibility(View.GONE);
                        break;
                    case 1:
                        tab0Text.setVisibility(View.GONE);
                        tab1Text.setVisibility(View.VISIBLE);
                        tab2Text.setVisibility(View.GONE);

                        tab0Indicator.setVisibility(View.GONE);
                        tab1Indicator.setVisibility(View.VISIBLE);
                        tab2Indicator.setVisibility(View.GONE);
                        break;
                    case 2:
                        tab0Text.setVisibility(View.GONE);
                        tab1Text.setVisibility(View.GONE);
                        tab2Text.setVisibility(View.VISIBLE);

                        tab0Indicator.setVisibility(View.GONE);
                        tab1Indicator.setVisibility(View.GONE);
                        tab2Indicator.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void initViews() {
        // Must run before setupPager, since the page listener uses the six views it looks up.
        initTitleBar();
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.pager);
        setupTabs();
        setupPager();
    }

    private void initTitleBar() {
        ImageView backIcon = findViewById(R.id.iv_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });

        tab0Text = findViewById(R.id.tv_tab_0);
        tab1Text = findViewById(R.id.tv_tab_1);
        tab2Text = findViewById(R.id.tv_tab_2);
        tab0Indicator = findViewById(R.id.v_indicator_0);
        tab1Indicator = findViewById(R.id.v_indicator_1);
        tab2Indicator = findViewById(R.id.v_indicator_2);
    }

    private void setupTabs() {
        List<Fragment> fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Login states 1, 2 and 3 get all three pages; any other state gets only the moments page,
        // so positions 1 and 2 never occur.
        switch (LoginChecker.getLoginState(this)) {
            case 1:
            case 2:
            case 3:
                // Titles come from TabConfig in page order and must match the fragment list one
                // for one.
                titles = Arrays.asList(TabConfig.publishTabs);
                fragments = Arrays.asList(
                        MyMomentsPublishFragment.newInstance(),
                        MyNewsPublishFragment.newInstance(),
                        PublishFragment.newInstance());
                break;
            default:
                titles = Arrays.asList(TabConfig.momentsOnlyPublishTabs);
                fragments = Arrays.asList(MyMomentsPublishFragment.newInstance());
                break;
        }
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // Runs after the adapter is set, so the tab layout builds its tabs from the adapter's
        // titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected boolean needLogin() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_publish;
    }
}
