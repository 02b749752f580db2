/*
 * Lists the seller's orders page by page for the orderStatus argument, in the same request and
 * reply cycle as the goods list. loadData sends request 12304 through the presenter. onMessage
 * either replaces the rows after a reload or appends them on load-more, then stores the page and
 * pagesize the server sent back. Row taps open the delivery page, the buyer's user page or the
 * order detail, and a delivery page finished with result 19004 reloads the first page.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.appauction.me.seller.adapter.OrderAdapter;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.bean.auction.AuctionOrderBean;

public class AuctionSellerOrderFragment extends LazyLoadFragment implements ViewContract {

    private PresenterContract presenter;
    private OrderAdapter adapter;
    /**
     * Status filter for every request; it is 0 until lazyLoad reads it from the arguments, where
     * newInstance stores it under the key orderStatus.
     */
    private int orderStatus;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auction_seller_order;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void initData() {
        handler = new BaseFragment.FragmentHandler<>(this);

        presenter = new AuctionApiClient(this);
        presenter.onAttach(hostActivity);
    }

    private void setupList() {
        adapter = new OrderAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                // Type 1 opens delivery for a result, type 2 opens the buyer's page by buyer id,
                // and any other type opens the order detail by order id.
                AuctionOrderBean.Data.ListData data = adapter.getOrderAt(position);
                switch (type) {
                    case 1:
                        openDelivery(data.getId());
                        break;

                    case 2:
                        openUserIndex(data.getBuyer_id());
                        break;

                    default:
                        openDetail(data.getId());
                        break;
                }
            }
        });

        adapter.setOnLoadMoreListener(new OrderAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While refreshLayout.isRefreshing() holds, no page is requested and the adapter's loading
                // flag is cleared.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                    return;
                }
                loadData(false);
            }
        });
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        setupList();
    }

    @Override
    protected void lazyLoad() {
        // getArguments() is null unless newInstance created the fragment.
        orderStatus = getArguments().getInt("orderStatus");

        setRefreshingSafely(true);
        loadData(true);
    }

    public static AuctionSellerOrderFragment newInstance(int type) {
        AuctionSellerOrderFragment fragment = new AuctionSellerOrderFragment();
        Bundle args = new Bundle();
        args.putInt("orderStatus", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 12304:
                setRefreshingSafely(false);
                adapter.setLoading(false);
                AuctionOrderBean bean = (AuctionOrderBean) msg.obj;
                // An error reply or one without data ends paging with footer state 2 and keeps the
                // current rows.
                if (bean.getErrno() != 0 || bean.getData() == null) {
                    adapter.setFooterState(2);
                    return;
                }

                AuctionOrderBean.Data data = bean.getData();
                // isLoading is set only by loadData(true), so the first reply after a reload
                // replaces the rows and later replies append.
                if (isLoading) {
                    isLoading = false;
                    adapter.setOrders(data.getList());
                } else {
                    adapter.addOrders(data.getList());
                }
                if (data.getLoadmore() == 0) {
                    adapter.setFooterState(2);
                }
                // Load-more resends exactly these values; a reply with page 3 and pagesize 15
                // makes the next loadData(false) call request(12304, orderStatus, 3, 15).
                pageSize = data.getPagesize();
                pageNum = data.getPage();
                break;

        }
    }

    private void loadData(boolean reload) {
        if (reload) {
            // A reload always asks for page 1 with 15 orders.
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(12304, orderStatus, pageNum, pageSize);
    }

    @Override
    public void onRefresh() {
        // Clearing first means the list stays empty while the refresh reply is pending.
        adapter.clearOrders();
        loadData(true);
    }

    private void openDetail(long id) {
        Intent intent = new Intent(hostActivity, AuctionSellerOrderDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void openUserIndex(long user_id) {
        Intent intent = new Intent(hostActivity, AuctionUserIndexActivity.class);
        intent.putExtra("user_id", user_id);
        startActivity(intent);
    }

    private void openDelivery(long id) {
        Intent intent = new Intent(hostActivity, AuctionOrderDeliveryActivity.class);
        intent.putExtra("id", id);
        // Started for a result, so onActivityResult can reload when the delivery page finishes
        // with 19004.
        startActivityForResult(intent, 21002);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Unlike onRefresh, this reload keeps the old rows and shows no refresh indicator until
        // the reply replaces them.
        if (requestCode == 21002 && resultCode == 19004) {
            loadData(true);
        }
    }
}
