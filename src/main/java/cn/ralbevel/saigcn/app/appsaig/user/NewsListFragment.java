/*
 * Shows a paged list of news items for the id in the fragment arguments, loaded by page number and
 * size through code 4152. initData sets up the handler and the model attached to the host
 * activity, and initViews builds the adapter with its click and load-more listeners. onMessage
 * replaces the list after a refresh and appends otherwise, copying page and page size from the
 * reply. Tapping an item opens the news detail page for its id.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.newschannel.adapter.NewsListAdapter;
import cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail.NewsDetailActivity;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.bean.saig.NewsBean;

/**
 * Description：头条列表
 */
public class NewsListFragment extends LazyLoadFragment implements UserView {
    private NewsListAdapter adapter;
    private UserModel requester;
    /**
     * Value of the "id" argument, read in lazyLoad and sent with every request.
     */
    private int newsId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_news_list;
    }

    public static NewsListFragment newInstance(int id) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void initData() {
        handler = new FragmentHandler<>(this);
        requester = new UserModelImpl(this);
        requester.onAttach(hostActivity);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        dispatchLazyLoad();
    }

    @Override
    protected void lazyLoad() {
        newsId = getArguments().getInt("id");
        setRefreshingSafely(true);
        requestData(true);
    }

    private void requestData(boolean refresh) {
        // A refresh restarts at page 1 with 15 items and sets isLoading so the reply replaces the
        // list.
        if (refresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        requester.request(4152, newsId, "news", pageNum, pageSize);
    }

    // 初始化列表适配器及监听
    private void dispatchLazyLoad() {
        adapter = new NewsListAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewsBean.Data.ListData bean = adapter.getNews(position);
                // Only the item's id is passed on, and openNewsDetail ignores an id of 0.
                openNewsDetail(bean.getId());
            }
        });
        adapter.setOnLoadMoreListener(new NewsListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While refreshLayout.isRefreshing() is true, no page is requested and the loading flag is
                // cleared.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                    return;
                }
                requestData(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Items are cleared first, so the list stays empty until the reply arrives.
        adapter.clearNews();
        requestData(true);
    }

    // 打开头条详情页
    private void openNewsDetail(int newsId) {
        if (newsId == 0) {
            return;
        }
        Intent intent = new Intent(hostActivity, NewsDetailActivity.class);
        intent.putExtra("news_id", newsId);
        startActivityAnim(intent);
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 4152) {
            // The spinner and the loading flag are cleared on every reply, before the data is
            // checked.
            setRefreshingSafely(false);
            adapter.setLoading(false);
            NewsBean response = (NewsBean) msg.obj;
            // Here only missing data ends the reply early. It sets footer state 2 and returns,
            // leaving the list and the paging values as they were.
            if (response.getData() == null) {
                adapter.setFooterState(2);
                return;
            }
            NewsBean.Data data = response.getData();
            // The page and page size from the reply are used by the next load-more request.
            pageSize = data.getPagesize();
            pageNum = data.getPage();
            if (isLoading) {
                isLoading = false;
                adapter.setNews(data.getList());
            } else {
                adapter.appendNews(data.getList());
            }
            // loadmore 0 sets footer state 2 after the items are shown.
            if (data.getLoadmore() == 0) {
                adapter.setFooterState(2);
            }
        }
    }
}
