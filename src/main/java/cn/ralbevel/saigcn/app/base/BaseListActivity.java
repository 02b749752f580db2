/*
 * Base for list screens that wires a swipe-to-refresh layout and a vertical RecyclerView and keeps
 * paging state. Subclasses still supply onRefresh, the layout and the remaining hooks.
 */
package cn.ralbevel.saigcn.app.base;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.extend.MySwipeRefreshLayout;

/**
 * 基础列表页Activity
 */

public abstract class BaseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    protected MySwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    protected boolean isLoading = false;
    protected int pageSize = 15;
    /**
     * Pages count from 1, with 15 items per page unless a subclass changes it.
     */
    protected int pageNum = 1;

    /**
     * 通过post设置刷新状态
     * @param refreshing 刷新状态
     */
    public void setRefreshingSafely(final boolean refreshing){
        // Posting runs setRefreshing on the UI thread through the view's queue, so callers on
        // other threads, or before layout, can use it.
        refreshLayout.post(new Runnable(){
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }

    @Override
    protected void initViews() {
        // The layout from getLayoutId must contain both ids; a missing one makes the following
        // calls throw NullPointerException.
        refreshLayout = findViewById(R.id.swipe_refresh_layout);
        /**设置下拉刷新监听器*/
        refreshLayout.setOnRefreshListener(this);
        /**设置列表样式*/
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
}
