/*
 * Hosts two swipeable tabs, a news list and a video list, under a top bar whose title also opens
 * search. Tapping the title starts the search screen for the current tab. Its result, or a tap on
 * the clear button, comes back through onActivityResult. That method stores the keyword for the
 * tab, updates the title and clear button, and passes the keyword to that tab's fragment. The
 * keywords and fragments lists are both indexed by currentTab, which onPageSelected keeps in step
 * with the pager.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.newschannel.newslist.page.NewsListFragment;
import cn.ralbevel.saigcn.app.appsaig.newschannel.videolist.VideoListFragment;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.pager.TabPagerAdapter;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.config.TabConfig;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 资讯频道
 */
public class NewsChannelActivity extends BaseActivity {

    /**
     * Index of the selected pager page; 0 is the news tab and any other value is treated as the
     * video tab.
     */
    private int currentTab;
    private List<Fragment> fragments;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView titleView;
    private ImageView clearButton;

    private int searchHintNews = R.string.newschannel_search_hint;
    private int searchHintVideo = R.string.newschannel_video_search_hint;

    /**
     * One keyword per tab, filled with empty strings in initViewPager; an empty entry means the
     * title shows that tab's search hint instead of a keyword.
     */
    private List<String> keywords = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_channel;
    }

    /**
     * Needs clearButton to have been assigned by initViews before this runs.
     */
    @Override
    protected void initListeners() {
        // 清除关键词：如同搜索页返回空关键词
        clearButton.setOnClickListener(v -> onActivityResult(30021, 0x9c41, new Intent().putExtra("keyword", "")));
    }

    @Override
    protected void initViews() {
        findViewById(R.id.important_topnav_cancel_imgview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });
        findViewById(R.id.topnav_search_edittext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        titleView = findViewById(R.id.textview_title);

        // The title starts with the news hint because the pager opens on tab 0.
        titleView.setText(getResources().getString(searchHintNews));
        clearButton = findViewById(R.id.clearWords);

        tabLayout = findViewById(R.id.tablayout);
        viewPager = findViewById(R.id.viewPager);

        initViewPager();
    }

    /**
     * 打开搜索
     */
    private void openSearch(){

        // The type and hint extras follow the current tab, so the search screen knows whether it
        // searches news or video; request code 30021 is the one onActivityResult checks for.
        Intent indent = new Intent(this, SearchActivity.class);
        if(currentTab == 0){
            indent.putExtra("type", "saigNews");
            indent.putExtra("paramSearchHint", getResources().getString(searchHintNews));
        }else{
            indent.putExtra("type", "saigVideo");
            indent.putExtra("paramSearchHint", getResources().getString(searchHintVideo));
        }
        startActivityForResultAnim(indent, 30021);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode==30021){
            if(resultCode==0x9c41){
                String keyword = data.getStringExtra("keyword");
                // set needs currentTab to be below the keywords size, which initViewPager makes
                // equal to the number of tabs.
                keywords.set(currentTab, keyword);

                // An empty or null keyword shows the tab's hint: clearing on tab 1 shows the video
                // hint and hides the clear button. Otherwise the keyword itself becomes the title
                // and the clear button appears.
                titleView.setText(TextUtils.isEmpty(keyword) ? getResources().getString(currentTab==0 ? searchHintNews : searchHintVideo)  : keyword);
                clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);

                // The casts rely on fragments holding the news fragment at index 0 and the video
                // fragment at index 1.
                if(currentTab==0){
                    NewsListFragment newsListFragment = (NewsListFragment)fragments.get(currentTab);
                    newsListFragment.setKeyword(keyword);
                }else{
                    VideoListFragment videoListFragment = (VideoListFragment)fragments.get(currentTab);
                    videoListFragment.setKeyword(keyword);
                }
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager(){

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                currentTab = i;

                // Guarded read, so a page index beyond the keywords list falls back to the hint
                // instead of throwing.
                String keyword = keywords.size()>i ? keywords.get(i) : "";

                titleView.setText(TextUtils.isEmpty(keyword) ? getResources().getString(currentTab==0 ? searchHintNews : searchHintVideo) : keyword);
                clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        String[] items = TabConfig.newsChannelTabs;
        // This order must match the tab indexes used by openSearch and onActivityResult.
        fragments = Arrays.asList(NewsListFragment.newInstance(),
                VideoListFragment.newInstance());

        // One empty keyword per tab title, so keywords and tabs stay the same length.
        for(int i=0;i<items.length;i++){
            keywords.add("");
        }

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, Arrays.asList(items));
        viewPager.setAdapter(adapter);

        // Tab labels come from the adapter's titles, which are the TabConfig items.
        tabLayout.setupWithViewPager(viewPager);
    }
}
