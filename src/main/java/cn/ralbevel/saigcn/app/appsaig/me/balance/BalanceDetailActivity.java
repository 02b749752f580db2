/*
 * Shows the balance history as six tabs on a ViewPager. Each tab is a BalanceRecordFragment
 * created with its own type index, 0 to 5, and fetches its own records.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.MessageDispatcher;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

public class BalanceDetailActivity extends BaseActivity implements MessageDispatcher {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private void setupTabs() {
        tabLayout = findViewById(R.id.tl_home_tab);
        viewPager = findViewById(R.id.vp_container);

        // Titles and fragments are built in the same order, so title i goes with the fragment made
        // with index i; a new tab must be added to both lists at the same position.
        List<String> tabList = Arrays.asList(new String[]{"全部", "充值", "提现", "支出", "收款", "冻结"});
        List<Fragment> fragments = Arrays.asList(new Fragment[]{BalanceRecordFragment.newInstance(0),
                BalanceRecordFragment.newInstance(1), BalanceRecordFragment.newInstance(2),
                BalanceRecordFragment.newInstance(3), BalanceRecordFragment.newInstance(4),
                BalanceRecordFragment.newInstance(5)});
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, tabList);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initViews() {
        setupTabs();
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance_detail;
    }

}
