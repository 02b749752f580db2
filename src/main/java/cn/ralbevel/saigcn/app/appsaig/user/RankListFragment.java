/*
 * Shows a paged ranking list for the user id in the fragment arguments. requestData sends code
 * 4168 with the page number, the page size and the last rank seen. onMessage replaces the list
 * after a refresh and appends otherwise, then stores the page, page size and last rank from the
 * reply for the next load-more. Tapping an item opens either the user's page or their rank detail,
 * chosen by the view type the adapter reports.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.rank.detail.RankDetailActivity;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.rank.filter.RankListAdapter;
import cn.ralbevel.saigcn.bean.saig.RankBean;

import java.util.ArrayList;

/**
 * Description：排行榜列表
 */
public class RankListFragment extends LazyLoadFragment implements UserView {
    /**
     * Value of the "id" argument, read in lazyLoad and sent with every request.
     */
    private int userId;
    /**
     * Rank of the last item received, sent back with each request; reset to 0 on refresh.
     */
    private int lastRank = 0;
    private RankListAdapter adapter;
    private UserModel requester;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_rank_list;
    }

    public static RankListFragment newInstance(int id) {
        RankListFragment fragment = new RankListFragment();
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
        userId = getArguments().getInt("id");
        setRefreshingSafely(true);
        requestData(true);
    }

    private void requestData(boolean refresh) {
        // A refresh restarts at page 1 with 15 items and last rank 0, and sets isLoading so the
        // reply replaces the list.
        if (refresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
            lastRank = 0;
        }
        requester.request(4168, userId, pageNum, pageSize, lastRank);
    }

    // 初始化列表适配器及监听
    private void dispatchLazyLoad() {
        adapter = new RankListAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new RankListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewType, int position) {
                RankBean.Data.ListData bean = adapter.getItem(position);
                // View type 1 opens the user page and view type 2 opens the rank detail, both by
                // the row's user id. Other types do nothing.
                switch (viewType) {
                    case 1:
                        openUserIndex(bean.getUser_id());
                        break;
                    case 2:
                        openRankDetail(bean.getUser_id());
                        break;
                }
            }
        });

        adapter.setOnLoadMoreListener(new RankListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While refreshLayout.isRefreshing() is true, no page is requested and the loading flag is
                // cleared.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoadingMore(false);
                    return;
                }
                requestData(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.clearItems();
        requestData(true);
    }

    // 打开排行榜用户详情
    private void openRankDetail(int userId) {
        // A user id of 0 opens nothing; openUserIndex below has the same guard.
        if (userId == 0) {
            return;
        }
        Intent intent = new Intent(hostActivity, RankDetailActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    // 打开用户信息页面
    private void openUserIndex(int userId) {
        if (userId == 0) {
            return;
        }
        Intent intent = new Intent(hostActivity, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 4168) {
            setRefreshingSafely(false);
            // The spinner and the load-more flag are cleared on every reply, before the error
            // check.
            adapter.setLoadingMore(false);
            RankBean response = (RankBean) msg.obj;
            if (response.getErrno() != 0 || response.getData() == null) {
                // An error or missing data on a refresh replaces the list with an empty one; on
                // a later page the shown items are kept. Paging then ends.
                if (isLoading) {
                    adapter.setItems(new ArrayList<>());
                }
                adapter.setFooterState(2);
                return;
            }
            RankBean.Data data = response.getData();
            // isLoading is set only by a refresh, so the first reply after it replaces the items
            // and later replies append.
            if (isLoading) {
                isLoading = false;
                adapter.setItems(data.getList());
            } else {
                adapter.appendItems(data.getList());
            }
            if (data.getLoadmore() == 0) {
                adapter.setFooterState(2);
            }
            // Paging values are stored only after a successful reply; a failed reply leaves them
            // unchanged, so the next request sends the same values. Example: a reply with page 2,
            // size 15 and lastrank 30 is what the next request sends.
            pageSize = data.getPagesize();
            pageNum = data.getPage();
            lastRank = data.getLastrank();
        }
    }
}
