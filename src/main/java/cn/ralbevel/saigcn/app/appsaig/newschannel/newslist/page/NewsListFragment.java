/*
 * Shows a paged news list that can be filtered by keyword, inside a lazily loaded fragment.
 * initData builds the loader with this fragment as its view. loadNews sends request code 4100 with
 * a page number, page size and keyword. onMessage handles replies that carry the same code: it
 * takes the paging values from the reply, then either replaces or extends the adapter's items.
 * isLoading marks that the next reply follows a reset, refresh or keyword change, so that reply
 * replaces the list instead of being appended to it.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.newslist.page;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail.NewsDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.newschannel.adapter.NewsListAdapter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.bean.saig.NewsBean;

/**
 * 新闻列表页面
 */
public class NewsListFragment extends LazyLoadFragment
        implements NewsView{

    private NewsPresenter presenter;
    private NewsListAdapter adapter;
    private String keyword;

    public static NewsListFragment newInstance(){
        return new NewsListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 4100){
            setRefreshingSafely(false);
            adapter.setLoading(false);
            // The cast assumes every 4100 message carries a NewsBean. On failure the loader sends
            // an empty new NewsBean, so obj still has that type.
            NewsBean newsBean = (NewsBean)msg.obj;
            if (newsBean.getErrno() != 0 || newsBean.getData() == null){
                adapter.setFooterState(2);
                return;
            }
            NewsBean.Data data = newsBean.getData();
            // The paging values come from the reply, not from a local counter. The next
            // loadNews(false) sends exactly the page and size that were last received.
            pageSize = data.getPagesize();
            pageNum = data.getPage();

            if (isLoading){//刚刚刷新页面，直接配置
                isLoading = false;
                adapter.setNews(data.getList());
            }else {
                adapter.appendNews(data.getList());
            }

            if (data.getLoadmore() == 0){//全列表结束
                adapter.setFooterState(2);
            }
        }
    }

    @Override
    protected void initData() {
        handler = new BaseFragment.FragmentHandler<>(this);
        presenter = new NewsLoader(this);
    }

    @Override
    protected void lazyLoad() {
        setRefreshingSafely(true);
        loadNews(true);
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        dispatchLazyLoad();
    }

    private void dispatchLazyLoad(){
        // onMessage, onRefresh and the load-more callback all use adapter, so it must exist before
        // any reply or refresh arrives.
        adapter = new NewsListAdapter(hostActivity,recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new NewsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewsBean.Data.ListData news = adapter.getNews(position);
                openDetail(news.getId());
            }
        });

        adapter.setOnLoadMoreListener(new NewsListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More pages are requested only when refreshLayout.isRefreshing() is false. Otherwise no
                // request is made and the loading flag is cleared.
                if (!refreshLayout.isRefreshing()){
                    loadNews(false);
                }else {//上拉刷新中，隐藏底部的loading
                    adapter.setLoading(false);
                }
            }
        });
    }

    private void openDetail(int newsId){
        // An id of 0 is treated as no article, and nothing opens.
        if (newsId == 0){
            return;
        }

        Intent newsDetailIntent = new Intent(hostActivity, NewsDetailActivity.class);
        newsDetailIntent.putExtra("news_id",newsId);
        startActivityAnim(newsDetailIntent);
    }

    private void loadNews(boolean cleared){
        // A reset restarts at page 1 with 15 items per page. It sets isLoading so that the reply
        // replaces the current list.
        if (cleared){
            isLoading = true;//初始化
            pageSize = 15;
            pageNum = 1;
        }

        // A null keyword is sent as an empty string, because the loader casts the third argument
        // to String and puts it in the request map.
        presenter.request(4100,pageNum,pageSize,
                keyword == null?"":keyword);
    }

    @Override
    public void onRefresh() {
        adapter.clearNews();
        loadNews(true);
    }

    public void setKeyword(String keyword){
        // Changing the keyword resets paging and reloads. The old items stay on screen until the
        // reply replaces them.
        this.keyword = keyword;
        loadNews(true);
    }
}
