/*
 * Builds the home screen from three parts: an endlessly paging banner with indicator dots, a fixed
 * grid of shortcut cells, and a news list that does not scroll. initViews finds and wires the
 * views. onViewReady shows the refresh spinner and asks the presenter for codes 4098 (banners) and
 * 4099 (news), and onMessage handles results under those same codes. Auto-scroll is a
 * self-renewing delayed message 2 on the shared handler: each tick advances the banner and
 * schedules the next one 5 s later. Drags, some touch states, stopping, destruction and opening a
 * news item remove the pending tick. Settling, other touch states, onStart and newly bound banners
 * schedule it again.
 */
package cn.ralbevel.saigcn.app.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.app.appsaig.match.list.MatchActivity;
import cn.ralbevel.saigcn.app.appsaig.matchschedule.list.MatchScheduleActivity;
import cn.ralbevel.saigcn.app.appsaig.newschannel.NewsChannelActivity;
import cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail.NewsDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.association.AssociationActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.club.ClubActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.master.MasterActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.list.ShedActivity;
import cn.ralbevel.saigcn.app.appsaig.rank.list.RankActivity;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.home.adapter.BannerAdapter;
import cn.ralbevel.saigcn.app.home.adapter.NewsAdapter;
import cn.ralbevel.saigcn.app.home.adapter.SquareAdapter;
import cn.ralbevel.saigcn.bean.saig.BannersBean;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.bean.saig.SquareCellBean;
import cn.ralbevel.saigcn.extend.MySwipeRefreshLayout;
import cn.ralbevel.saigcn.widget.RollBannerViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class HomeFragment extends BaseFragment implements HomeView {
    /**
     * Page the pager jumps to once scrolling settles on an edge position. It only matters while
     * atBannerEnd is true.
     */
    private int bannerTargetIndex = 0;
    /**
     * Set in onPageSelected when the first or last adapter position is selected, and read when the
     * scroll state becomes idle.
     */
    private boolean atBannerEnd = false;
    private boolean refreshRequested;
    /**
     * True from a swipe-to-refresh until banners are bound, so showBanners knows to clear the old
     * dots and reset the pager first. A banner result without data returns early and leaves it
     * set.
     */
    private boolean isPullRefresh = false;

    private HomePresenter presenter;

    private MySwipeRefreshLayout refreshLayout;

    private RollBannerViewPager bannerPager;
    private BannerAdapter bannerAdapter;

    private LinearLayout indicatorContainer;//轮播图下面的小点


    private RecyclerView newsRecycler;

    private NewsAdapter newsAdapter;

    private RecyclerView squareRecycler;

    private Timer autoScrollTimer;


    public HomeFragment() {
        new Runnable() {
            @Override
            public void run() {
                scrollBannerToNext();
                handler.postDelayed(this, 5000);
            }
        };
    }

    /**
     * Moves one page forward with the pager's default animation. There is no bounds check here,
     * because reaching the last adapter position makes the page listener jump back inward.
     */
    private void scrollBannerToNext() {
        int current = bannerPager.getCurrentItem();
        int next = current + 1;
        bannerPager.setCurrentItem(next);
    }


    private void openNewsChannel() {
        startActivityAnim(NewsChannelActivity.class);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 2://轮播
                // Advances one page, then schedules the next tick 5 s later, which keeps the loop
                // running until message 2 is removed.
                scrollBannerToNext();
                startAutoScroll();
                break;
            case 4098://轮播加载完成
                // The spinner is turned off before the data check, so a banner result without data
                // still ends the refresh indicator.
                setRefreshing(false);
                BannersBean bannersJson = (BannersBean) msg.obj;
                if (bannersJson.getData() == null) {
                    //请求异常
                    return;
                }
                //绑定数据
                showBanners(bannersJson.getData());
                isPullRefresh = false;
                break;
            case 4099:
                NewsBean newsJson = (NewsBean) msg.obj;
                // A missing or empty list returns early and keeps whatever items the adapter
                // already shows.
                if (newsJson.getData() == null || newsJson.getData().getList() == null ||
                        newsJson.getData().getList().size() == 0) {
                    return;
                }
                newsAdapter.setItems(newsJson.getData().getList());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The pager starts at BannerAdapter's start position rather than 0. A tap reports the real
     * banner index, which is mapped back to its data to open that item's detail.
     */
    private void initBanner() {
        bannerAdapter = new BannerAdapter(hostActivity);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(BannerAdapter.getStartPosition());
        setBannerPageListener();
        setBannerTouchListener();
        bannerAdapter.setOnPageClickListener(new BannerAdapter.OnPageClickListener() {
            @Override
            public void onPageClick(int realIndex) {
                BannersBean.Data ad = bannerAdapter.getBanner(realIndex);
                openNewsDetail(ad.getId());
            }
        });
    }

    private void initNewsList() {
        // Fixed size tells RecyclerView that adapter changes never change its own size. With
        // nested scrolling off and the layout manager refusing both directions, the list lays out
        // its rows and never scrolls by itself.
        newsRecycler.setHasFixedSize(true);
        newsRecycler.setNestedScrollingEnabled(false);
        //设置布局管理器
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(hostActivity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        newsRecycler.setLayoutManager(layoutManager);
        newsAdapter = new NewsAdapter(hostActivity);
        newsRecycler.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(new NewsAdapter.NewsItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's current items, which are those from the last
                // non-empty 4099 result.
                NewsBean.Data.ListData news = newsAdapter.getItem(position);
                openNewsDetail(news.getId());
            }
        });
    }

    private void initSquareGrid() {
        String[] names = TabConfig.homeSquareTitles;
        // Indexed in step with TabConfig.homeSquareTitles. If there are more names than the 8 icons, the
        // loop throws ArrayIndexOutOfBoundsException.
        int[] icons = {
                R.drawable.home_square_news,
                R.drawable.home_square_match,
                R.drawable.home_square_schedule,
                R.drawable.home_square_rank,
                R.drawable.home_square_association,
                R.drawable.home_square_shed,
                R.drawable.home_square_club,
                R.drawable.home_square_master};
        // Builds one cell per title, each flagged with isLocal 1 and given the icon at the same
        // index.
        List<SquareCellBean.Data> squares = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            SquareCellBean squareCellBean = new SquareCellBean();
            // Data is an inner class, so each cell needs an enclosing SquareCellBean instance to
            // be created.
            SquareCellBean.Data square = squareCellBean.new Data();
            square.setIsLocal(1);
            square.setImageDrawableId(icons[i]);
            square.setTitle(names[i]);
            squares.add(square);
        }
        //设置布局管理器
        GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        squareRecycler.setLayoutManager(layoutManager);

        SquareAdapter adapter = new SquareAdapter(hostActivity, squares);
        squareRecycler.setAdapter(adapter);
        // Destinations are in the same order as the titles and icons: tapping cell i opens
        // classes[i]. Reordering one of the three arrays means reordering all of them.
        final Class<?>[] classes = {
                NewsChannelActivity.class,//0 图文
                MatchActivity.class,//1
                MatchScheduleActivity.class,
                RankActivity.class,
                AssociationActivity.class,
                ShedActivity.class,
                ClubActivity.class,
                MasterActivity.class
        };
        adapter.setOnItemClickListener(new SquareAdapter.SquareItemClickListener() {
            @Override
            public void onItemClick(int position) {
                startActivityAnim(classes[position]);
            }
        });
    }

    @Override
    public void initData() {
        // The presenter keeps this fragment as the view it reports results to.
        this.presenter = new HomePresenterImpl(this);
        this.presenter.onAttach(hostActivity);
    }

    @Override
    public void initViews(View container) {
        // The handler is created before any other wiring, because the banner listeners and
        // startAutoScroll post to it and remove messages from it.
        handler = new FragmentHandler<>(this);
        refreshLayout = container.findViewById(R.id.home_refresh);
        bannerPager = container.findViewById(R.id.banner_pager);
        indicatorContainer = container.findViewById(R.id.indicator);
        squareRecycler = container.findViewById(R.id.square_grid);
        newsRecycler = container.findViewById(R.id.news_list);
        FragmentTabHost tabBar = hostActivity.findViewById(R.id.main_tab_bar);

        initBanner();
        initSquareGrid();
        initNewsList();

        // Both the news header row and the "more" label open the news channel.
        LinearLayout newNews = container.findViewById(R.id.news_news);
        newNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewsChannel();
            }
        });
        TextView moreNews = container.findViewById(R.id.news_more);
        moreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewsChannel();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marking the refresh as pull-driven makes the next banner result clear the old
                // dots and reset the pager before binding.
                isPullRefresh = true;
                refreshRequested = true;
                requestData();
            }
        });
    }

   /**
    * Fires the banner and news requests independently. Each result arrives under its own code, and
    * only the banner result turns the spinner off.
    */
   private void requestData() {
        presenter.request(4098, new Object[]{});
        presenter.request(4099, new Object[]{});
    }

    /**
     * 绑定banner和它下面的小点
     */
    private void showBanners(List<BannersBean.Data> banners) {
        // On a pull refresh, the existing dots are removed and the pager jumps without animation
        // to the start position. Otherwise new dots are appended to whatever the container already
        // holds.
        if (isPullRefresh) {
            indicatorContainer.removeAllViews();
            bannerPager.setCurrentItem(BannerAdapter.getStartPosition(),
                    false);
        }
        bannerAdapter.setBanners(banners);
        indicatorContainer.setVisibility(View.VISIBLE);
        // Adds one dot per banner. startAutoScroll then replaces any pending tick with a fresh
        // 5-second one.
        addIndicatorDots(banners.size());
        startAutoScroll();
    }

    private void addIndicatorDots(int size) {
        for (int i = 0; i < size; i++) {
            // Each dot is a 20×20 px view with a 15 px left margin. Only the first starts enabled,
            // and selectIndicator moves the enabled state as pages change.
            View dot = new View(hostActivity);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
            layoutParams.setMargins(15, 0, 0, 0);
            dot.setLayoutParams(layoutParams);
            dot.setBackgroundResource(R.drawable.sl_indicator_dot);
            dot.setEnabled(i == 0);
            indicatorContainer.addView(dot);
        }
    }

    @Override
    protected void onViewReady() {
        // The spinner is posted before requesting so it shows while both requests run. Only the
        // banner result turns it off.
        setRefreshing(true);//affect UI
        requestData();//data request
    }

    @Override
    public void onStart() {
        super.onStart();
        // bannerPager is null until initViews has run. When it exists, each start returns the
        // banner to its start position without animation and schedules a fresh tick.
        if (bannerPager != null) {
            bannerPager.setCurrentItem(BannerAdapter.getStartPosition(),
                    false);
            startAutoScroll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled only if it was set, and the pending tick is removed so it cannot
        // fire after the fragment is destroyed.
        if (autoScrollTimer != null) {
            autoScrollTimer.cancel();
        }
        removeMessages(2);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending tick together with the views it would scroll.
        removeMessages(2);
    }

    private void startAutoScroll() {
        // Removing first keeps at most one pending tick, so repeated calls restart the 5-second
        // wait instead of stacking extra ticks.
        if (handler.hasMessages(2)) {
            removeMessages(2);
        }
        handler.sendEmptyMessageDelayed(2, 5000);
    }

    private void setBannerPageListener() {
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot selection uses the position modulo the dot count, so adapter positions
                // beyond the real banner count still map to a dot.
                selectIndicator(position);

                // The first and last adapter positions are edge items. The jump target is only
                // recorded here and is applied once the scroll goes idle. For example, reaching
                // the last position sets the target to start position + realCount − 1.
                if (position == 0) {//无效的克隆项
                    atBannerEnd = true;
                    bannerTargetIndex = BannerAdapter.getStartPosition();
                } else if (position == bannerAdapter.getCount() - 1) {//无效的克隆项
                    atBannerEnd = true;
                    bannerTargetIndex = BannerAdapter.getStartPosition() +
                            BannerAdapter.realCount - 1;
                } else {
                    atBannerEnd = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (atBannerEnd) {
                        // The jump uses no animation, so the switch to the target page does not
                        // show as a scroll.
                        bannerPager.setCurrentItem(bannerTargetIndex,
                                false);//不要抖动的动画
                    }

                    // Auto-scroll resumes after every settle unless a tick is already pending.
                    if (!handler.hasMessages(2)) {
                        startAutoScroll();
                    }

                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    // A user drag cancels the pending tick, so the banner does not move under the
                    // finger.
                    removeMessages(2);
                }
            }
        });
    }

    private void removeMessages(int what) {
        handler.removeMessages(what);
    }

    /**
     * 按总数循环选择某个小点
     */
    private void selectIndicator(int position) {
        // Example: with 4 dots and position 9, 9 % 4 = 1 enables the second dot and disables the
        // rest. With no dots the loop is skipped, which also avoids a modulo by zero.
        int count = indicatorContainer.getChildCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                indicatorContainer.getChildAt(i).setEnabled(i == (position % count));
            }
        }
    }

    private void setBannerTouchListener() {
        bannerPager.setOnPageTouchListener(new RollBannerViewPager.OnBannerTouchListener() {
            @Override
            public void onStateChanged(int state) {
                // State 0 removes the pending tick. States 1 and 3 restart the 5-second wait, and
                // any other state changes nothing.
                if (state == 0) {
                    removeMessages(2);
                } else if (state == 3 ||
                        state == 1) {
                    startAutoScroll();
                }
            }
        });
    }

    public void setRefreshing(final boolean refreshing) {
        // Posting queues the change on the layout's UI thread, so callers can use this before the
        // layout has been attached and laid out.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    private void openNewsDetail(int newsId) {
        Intent i = new Intent(hostActivity, NewsDetailActivity.class);
        // The id travels as the int extra "news_id".
        i.putExtra("news_id", newsId);
        startActivityAnim(i);

        // The pending tick is dropped while the detail screen covers this one. onStart schedules a
        // new tick on return.
        removeMessages(2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the pending tick so the banner does not advance while the screen is hidden.
        removeMessages(2);
    }
}
