/*
 * Shows a paged list of users in a pull-to-refresh RecyclerView and opens a user's page when a row
 * is tapped. initListeners builds the handler and the AuctionApiClient presenter, initViews wires
 * the SellerAdapter, and initData sends the first request, so the presenter has to exist before
 * initData runs. Each request goes out with code 12309, and the reply comes back as a Message with
 * the same what, which onMessage handles. The paging fields isLoading, pageNum and pageSize are
 * set by requestList and then overwritten by onMessage from each reply.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller;

import android.content.Intent;
import android.os.Message;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.seller.adapter.SellerAdapter;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.bean.auction.AuctionUserBean;

/**
 * 卖家关注列表
 */
public class ShopFollowersActivity extends BaseListActivity implements ViewContract {

    private PresenterContract presenter;
    private SellerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    protected void initData() {
        setRefreshingSafely(true);
        requestList(true);
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new AuctionApiClient(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initAdapter();
    }

    @Override
    public void onRefresh() {
        adapter.clear();
        requestList(true);
    }

    /**
     * A refresh resets to page 1 with 15 rows and sets isLoading, which tells onMessage to replace
     * the list instead of appending to it; a load-more call sends pageNum and pageSize as the last
     * reply left them.
     */
    private void requestList(boolean isRefresh) {
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }

        presenter.request(12309, pageNum, pageSize);
    }

    @Override
    protected void onMessage(Message msg) {
        // Other message codes are ignored. The spinner and the adapter's loading flag are cleared
        // on every 12309 reply, success or error, so neither stays stuck on after a failed
        // request.
        if (msg.what == 12309) {
            setRefreshingSafely(false);
            adapter.setLoading(false);
            AuctionUserBean ret = (AuctionUserBean) msg.obj;
            if (ret.getErrno() == 0 && ret.getData() != null) {
                AuctionUserBean.Data data = ret.getData();

                if (isLoading) {
                    adapter.setItems(data.getList());
                    isLoading = false;
                } else {
                    adapter.appendItems(data.getList());
                }

                // 加载完毕
                if (data.getLoadmore() == 0) {
                    adapter.setLoadState(2);
                }

                // The next load-more sends these values exactly as they came back; pageNum is
                // never incremented on this side.
                pageSize = data.getPagesize();
                pageNum = data.getPage();
            } else {
                // A non-zero errno or a missing data block passes state 2 to the adapter, the same
                // state used when the reply says there is nothing more to load.
                adapter.setLoadState(2);
            }
        }
    }

    private void initAdapter() {
        adapter = new SellerAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SellerAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int action, int position) {
                ShopFollowersActivity.this.openUserIndex(adapter.getItem(position).getUser_id());
            }
        });
        adapter.setOnLoadMoreListener(new SellerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a pull-to-refresh is running, the load-more is dropped and only the
                // adapter's loading flag is cleared, so no second request runs alongside the
                // refresh.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                } else {
                    requestList(false);
                }
            }
        });
    }

    private void openUserIndex(long user_id) {
        // A user_id of 0 opens nothing.
        if (user_id == 0) {
            return;
        }
        Intent intent = new Intent(this, AuctionUserIndexActivity.class);
        intent.putExtra("user_id", user_id);
        startActivityAnim(intent);
    }
}
