/*
 * Lists the seller's goods page by page for the goodsStatus given in the arguments, and lets each
 * row be edited, cancelled, deleted or opened. loadData sends request 12305 through the presenter.
 * onMessage takes the reply, replacing the rows after a reload or appending them on load-more,
 * then keeps the page values the server returned. Cancel and delete ask for confirmation and send
 * 12338 or 12339. On success they remove the row whose id was stored before sending, and the
 * pending flag allows only one such request at a time.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.goods;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.adapter.GoodsAdapter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;

public class AuctionSellerGoodsFragment extends LazyLoadFragment implements ViewContract {

    private PresenterContract presenter;
    private GoodsAdapter adapter;

    /**
     * Status filter sent with every list request; it stays 0 until lazyLoad copies it from the
     * arguments.
     */
    private int goodsStatus;

    // true while a delete or cancel request is awaiting its result
    private boolean pending;
    /**
     * Id stored when a delete is confirmed, so the 12339 reply can find the row to drop;
     * pendingCancelId plays the same role for 12338.
     */
    private long pendingDeleteId;
    private long pendingCancelId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_auction_seller_goods;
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
        adapter = new GoodsAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                // The row is looked up by adapter position and the click type picks the action: 1
                // edits, 2 cancels, 3 deletes, and any other type opens the item, where status 5
                // goes to the publish page instead of the detail page.
                AuctionGoodsBean.Data.ListData data = adapter.getGoodsAt(position);

                switch (type) {
                    case 1:
                        editGoods(data.getId());
                        break;
                    case 2:
                        confirmCancel(data.getId());
                        break;
                    case 3:
                        confirmDelete(data.getId());
                        break;
                    default:
                        if (data.getStatus() == 5) {
                            openPublishPage(data.getId());
                        } else {
                            openDetail(data.getId());
                        }
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new GoodsAdapter.OnLoadMoreListener() {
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
        // getArguments() is null unless the fragment was built through newInstance, so creating it
        // any other way fails here.
        goodsStatus = getArguments().getInt("goodsStatus");
        setRefreshingSafely(true);
        loadData(true);
    }

    /**
     * Reloads the first page without clearing the adapter or showing the refresh indicator; the
     * reply still replaces the rows because loadData(true) sets isLoading.
     */
    public void dispatchLazyLoad() {
        loadData(true);
    }

    public static AuctionSellerGoodsFragment newInstance(int goodsStatus) {
        AuctionSellerGoodsFragment fragment = new AuctionSellerGoodsFragment();
        Bundle args = new Bundle();
        args.putInt("goodsStatus", goodsStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 12305:
                setRefreshingSafely(false);
                adapter.setLoading(false);
                AuctionGoodsBean bean = (AuctionGoodsBean) msg.obj;
                // A failed reply or one without data ends paging with footer state 2 and keeps the
                // current rows; the indicator and loading flag were already cleared above.
                if (bean.getErrno() != 0 || bean.getData() == null) {
                    adapter.setFooterState(2);
                    return;
                }

                AuctionGoodsBean.Data data = bean.getData();
                // isLoading is set only by loadData(true), so the first reply after a reload
                // replaces the rows and later replies append.
                if (isLoading) {
                    isLoading = false;
                    adapter.setGoods(data.getList());
                } else {
                    adapter.addGoods(data.getList());
                }
                if (data.getLoadmore() == 0) {
                    adapter.setFooterState(2);
                }
                // The next load-more request sends back exactly the page and pagesize this reply
                // reported; for example, a reply with page 2 and pagesize 15 makes loadData(false)
                // call request(12305, goodsStatus, 2, 15).
                pageSize = data.getPagesize();
                pageNum = data.getPage();

                break;

            case 12339:
                PostResultBean postResultBean = (PostResultBean) msg.obj;
                if (postResultBean.getErrno() == 0) {
                    ToastUtils.show(hostActivity, getResources().getString(R.string.goods_deleted));

                    // Scans from the end and removes the first row whose id equals
                    // pendingDeleteId; the break stops after one removal, so duplicates nearer the
                    // front stay, and the loop never continues over the shortened list.
                    for (int i = adapter.getGoods().size() - 1; i >= 0; i--) {
                        AuctionGoodsBean.Data.ListData model = adapter.getGoods().get(i);
                        if (model.getId() == pendingDeleteId) {
                            adapter.getGoods().remove(model);
                            break;
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(hostActivity, postResultBean.getErrmsg());
                }

                // Cleared after a success and after an error reply alike, so the next cancel or
                // delete can be confirmed.
                pending = false;
                break;

            case 12338:
                PostResultBean cancelResultBean = (PostResultBean) msg.obj;
                if (cancelResultBean.getErrno() == 0) {
                    ToastUtils.show(hostActivity, getResources().getString(R.string.goods_canceled));

                    for (int i = adapter.getGoods().size() - 1; i >= 0; i--) {
                        AuctionGoodsBean.Data.ListData model = adapter.getGoods().get(i);
                        if (model.getId() == pendingCancelId) {
                            Log.d("[DEBUG]", model.getId() + " " + pendingCancelId);
                            adapter.getGoods().remove(model);
                            break;
                        }
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(hostActivity, cancelResultBean.getErrmsg());
                }

                pending = false;
                break;
        }

    }

    private void loadData(boolean reload) {
        if (reload) {
            // A reload restarts paging, so it always calls request(12305, goodsStatus, 1, 15);
            // load-more keeps the values stored from the previous reply.
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }

        presenter.request(12305, goodsStatus, pageNum, pageSize);
    }

    @Override
    public void onRefresh() {
        adapter.clearGoods();
        loadData(true);
    }

    private void openDetail(long id) {
        Intent intent = new Intent(hostActivity, AuctionGoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void openPublishPage(long id) {
        Intent intent = new Intent(hostActivity, AuctionGoodsPublishActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void confirmDelete(final long id) {
        // While a cancel or delete is outstanding, the tap is ignored and no dialog appears.
        if (pending) {
            return;
        }
        DialogUtils.showConfirmDialog(hostActivity,
                R.string.msg_goods_delete_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag and id are set only once the user confirms, and before the
                        // request, so onMessage can match the reply to its row.
                        pending = true;
                        pendingDeleteId = id;
                        presenter.request(12339, id);
                    }
                });
    }

    private void confirmCancel(final long id) {
        if (pending) {
            return;
        }
        DialogUtils.showConfirmDialog(hostActivity,
                R.string.msg_goods_cancel_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pending = true;
                        pendingCancelId = id;
                        presenter.request(12338, id);
                    }
                });
    }

    private void editGoods(long id) {
        openPublishPage(id);
    }
}
