/*
 * Lists auction topics in a one-column grid with pull-to-refresh and paging through
 * TopicListAdapter. Loading starts in initData, onRefresh or the adapter's load-more callback.
 * Each of them calls presenter.request with message code 12296, and onMessage receives the reply
 * and either replaces or appends the rows. Tapping a row opens AuctionTopicDetailActivity with the
 * topic id.
 */
package cn.ralbevel.saigcn.app.appauction.topic;

import android.content.Intent;
import android.os.Message;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsView;
import cn.ralbevel.saigcn.app.appauction.goods.GoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.topic.adapter.TopicListAdapter;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.grid.GridSpacingItemDecoration;
import cn.ralbevel.saigcn.bean.auction.TopicBean;
import cn.ralbevel.saigcn.util.DensityUtils;

public class AuctionTopicListActivity extends BaseListActivity implements AuctionGoodsView {

    private AuctionGoodsPresenter presenter;
    private TopicListAdapter adapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_topic_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        // A GridLayoutManager with one span lays out like a list, and it satisfies the adapter's
        // cast to LinearLayoutManager, so the adapter's scroll listener is added.
        int spanCount = 1;
        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, DensityUtils.dp2px(this, 15), true));
        adapter = new TopicListAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TopicListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                openDetail(adapter.getItem(pos).getId());
            }
        });

        adapter.setOnLoadMoreListener(new TopicListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a refresh is running, the load more is dropped and the loading flag is
                // reset so a later scroll can try again.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                } else {
                    loadData(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing first leaves only the footer in loading state until the first page replaces the
        // rows.
        adapter.clearItems();
        loadData(true);
    }

    @Override
    protected void initData() {
        setRefreshingSafely(true);
        loadData(true);
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
        presenter = new GoodsPresenter(this);
    }

    private void loadData(boolean clearAll) {
        if (clearAll) {
            // isLoading marks the next reply as a first page, so onMessage replaces the rows
            // instead of appending them.
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        // Without clearAll, pageNum is the value the last reply returned, not one this method
        // increments.
        presenter.request(12296, pageNum, pageSize);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 12296:
                setRefreshingSafely(false);
                // Lets the adapter's scroll listener fire again for the next page.
                adapter.setLoading(false);
                TopicBean getData = (TopicBean) msg.obj;
                if (getData.getErrno() == 0 && getData.getData() != null) {
                    TopicBean.Data data = getData.getData();
                    if (isLoading) {
                        adapter.setItems(data.getList());
                        isLoading = false;
                    } else {
                        adapter.addItems(data.getList());
                    }
                    // A loadmore of 0 switches the footer to its end view, which also stops
                    // scroll-triggered loading.
                    if (data.getLoadmore() == 0) {
                        adapter.setFooterState(2);
                    }
                    pageSize = data.getPagesize();
                    pageNum = data.getPage();
                } else {
                    // An error reply or missing data also ends paging, so a failed load is not
                    // retried by scrolling.
                    adapter.setFooterState(2);
                }
                break;
        }
    }

    private void openDetail(long id) {
        // An id of 0 opens nothing.
        if(id == 0){
            return;
        }
        Intent intent = new Intent(AuctionTopicListActivity.this, AuctionTopicDetailActivity.class);
        intent.putExtra("id", id);
        startActivityAnim(intent);
    }
}
