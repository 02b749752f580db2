/*
 * Fragment counterpart of the list screen base. initViews binds the swipe-to-refresh layout and a
 * vertical RecyclerView from the inflated root, and the fields hold paging state, with totalPages
 * at 0 until a subclass records a count.
 */
package cn.ralbevel.saigcn.app.base;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.extend.MySwipeRefreshLayout;

/**
 * 基础列表页Fragment,以BaseFragment为基类
 */

public abstract class BaseRefreshFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected MySwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    protected boolean isLoading = false;
    protected int pageSize = 15;
    protected int pageNum = 1;
    protected int totalPages = 0;

    @Override
    protected void initViews(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        /**设置下拉刷新监听*/
        refreshLayout.setOnRefreshListener(this);
        /**设置列表样式*/
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // hostActivity is set in onAttach, which runs before onCreateView calls initViews, so it
        // is non-null here.
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
    }

    /**
     * 通过post设置刷新状态
     * @param refreshing 刷新状态
     */
    public void setRefreshingSafely(final boolean refreshing){
        // Posting defers the state change to the UI thread through the view's queue, so it can be
        // called from any thread.
        refreshLayout.post(new Runnable(){
            @Override
            public void run() {
                refreshLayout.setRefreshing(refreshing);
            }
        });
    }
}
