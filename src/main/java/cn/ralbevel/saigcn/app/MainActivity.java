/*
 * Main screen with a bottom tab bar of five tabs, each bound to a fragment class. getLayoutId
 * names the layout and initViews builds the tabs: setupTabs pairs TabConfig's titles and tags with
 * local icon and fragment arrays by index and adds one tab per title.
 */
package cn.ralbevel.saigcn.app;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsTabFragment;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.home.HomeFragment;
import cn.ralbevel.saigcn.app.me.MeFragment;
import cn.ralbevel.saigcn.app.mall.home.MallHomeFragment;
import cn.ralbevel.saigcn.app.moments.list.MomentsFragment;
import cn.ralbevel.saigcn.config.TabConfig;

public class MainActivity extends BaseActivity {


    /**
     * 创建底部导航栏标签的指示视图（图标和标题）
     */

    private View createTabIndicator(Context context, String[] tabTitles, int[] tabIconResIds, int i) {
        // 加载标签布局
        View tabIndicatorView = LayoutInflater.from(context).inflate(R.layout.main_tab_indicator, null);
        // The inflated layout must contain both these ids, or the calls below on a null view fail.
        ImageView iconImageView = tabIndicatorView.findViewById(R.id.main_tab_icon);
        TextView titleTextView = tabIndicatorView.findViewById(R.id.main_tab_title);
        // 设置文本和图标
        titleTextView.setText(tabTitles[i]);
        iconImageView.setImageResource(tabIconResIds[i]);
        return tabIndicatorView;
    }

    /**
     * setup must run before any addTab, since it attaches the host to the fragment manager and to
     * the content container R.id.main_tab_content.
     */
    private void setupTabs() {
        // 获取 FragmentTabHost
        final FragmentTabHost fragmentTabHost = findViewById(R.id.main_tab_bar);
        // 调用 FragmentTabHost 的 setup() 方法进行初始化
        fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.main_tab_content);

        // 准备数据
        final String[] tabTitles = TabConfig.tabTitles;
        // Icons and fragment classes match TabConfig.tabTitles and tabTags by index, so all four
        // arrays must keep the same order and length; index 2, for example, pairs 拍卖, auction, the
        // auction icon and AuctionGoodsTabFragment.
        int[] tabIconResIds = new int[]{R.drawable.tab_icon_home, R.drawable.tab_icon_mall, R.drawable.tab_icon_auction, R.drawable.tab_icon_moments, R.drawable.tab_icon_me};
        Class[] fragmentClasses = new Class[]{HomeFragment.class, MallHomeFragment.class, AuctionGoodsTabFragment.class, MomentsFragment.class, MeFragment.class};
        // Tag 的 id 数组
        final String[] tabTags = TabConfig.tabTags;

        // 遍历 Tab 的个数来添加 Tab
        int len = tabTitles.length;
        // The loop count comes from tabTitles, so a title array longer than any of the other three
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < len; i++) {
            // 新建 Tab 标签
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tabTags[i]);
            // 设置好对应的标题的图标
            tabSpec.setIndicator(createTabIndicator(this, tabTitles, tabIconResIds, i));
            // 绑定 Tab 和 Fragment
            fragmentTabHost.addTab(tabSpec, fragmentClasses[i], null);
        }


        // Switching tabs only logs the tag of the newly selected tab.
        fragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Log.i("tabId", tabId);
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        setupTabs();
    }

    @Override
    protected void initListeners() {

    }
}
