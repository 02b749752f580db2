/*
 * Shows one tab of the user's mall orders as a paged list with pull-to-refresh and load-more,
 * filtered by the status given to newInstance. Requests go through MallHomePresenter with numeric
 * codes, and replies come back to onMessage under the same codes: 8200 for a page of orders, and
 * 8201, 8208 and 8209 for cancel, receive and delete. A row tap either opens another page by order
 * id or, after a confirm dialog, sends one of those three actions. The requesting flag and the
 * remembered order ids tie each action to its reply, which drops the matching row on success.
 */
package cn.ralbevel.saigcn.app.appmall.me.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appmall.me.order.adapter.OrderListAdapter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.mall.home.MallHomePresenter;
import cn.ralbevel.saigcn.app.mall.home.MallHomePresenterImpl;
import cn.ralbevel.saigcn.app.mall.home.MallHomeView;
import cn.ralbevel.saigcn.bean.mall.MallOrderBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;

/**
 * 订单列表
 */
public class MallOrderListFragment extends LazyLoadFragment implements MallHomeView {

    private MallHomePresenter presenter;

    /**
     * Status filter sent with every list request; it is read from the arguments in lazyLoad.
     */
    private int orderStatus;                                         //订单状态
    private OrderListAdapter adapter;
    /**
     * Set once a confirmed cancel, receive or delete request goes out, and cleared by its reply on
     * success or failure; while it is set, action taps return before any dialog is shown.
     */
    private boolean requesting;                                     //是否操作中
    /**
     * Tells the 8200 reply whether to replace the rows, after requestList(true), or append them;
     * the first successful reply clears it.
     */
    private boolean refreshing;                                     //是否下拉刷新中
    /**
     * Each action remembers its order id in one of these fields because its reply handler finds
     * the row to drop by this id, not by anything read from the reply.
     */
    private long cancelOrderId;                                     //取消订单ID
    private long deleteOrderId;                                     //删除订单ID
    private long receiveOrderId;                                    //收货订单ID


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_order_list;
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 8200:
                // The refresh indicator and the adapter's loading flag are both cleared before the
                // reply is checked, so a failed page also stops them.
                setRefreshingSafely(false);
                adapter.setLoading(false);
                MallOrderBean bean = (MallOrderBean) msg.obj;
                if (bean.getErrno() == 0 && bean.getData() != null) {
                    final MallOrderBean.Data data = bean.getData();
                    if (refreshing) {
                        refreshing = false;
                        adapter.setOrders(data.getList());
                    } else {
                        adapter.appendOrders(data.getList());
                    }
                    // A loadmore value of 0 puts the adapter in load state 2, the same state an
                    // error reply or a missing data block sets.
                    if (data.getLoadmore() == 0) {
                        adapter.setLoadState(2);
                    }
                    // The paging values come from the reply, and the next requestList(false) sends
                    // them unchanged.
                    this.pageSize = data.getPagesize();
                    this.pageNum = data.getPage();
                } else {
                    adapter.setLoadState(2);
                }
                break;

            case 8201:           //回调
                PostResultBean cancelBean = (PostResultBean) msg.obj;
                if (cancelBean.getErrno() == 0) {
                    ToastUtils.show(hostActivity, getResources().getString(R.string.mall_order_cancel_success));
                    // The scan runs from the end and breaks on the first id match, so with
                    // duplicate ids only the last row is removed, and the loop ends right after
                    // the list changes.
                    for (int i = this.adapter.getOrders().size() - 1; i >= 0; i--) {
                        MallOrderBean.Data.ListData orderData = this.adapter.getOrders().get(i);
                        if (orderData.getId() == this.cancelOrderId) {
                            this.adapter.getOrders().remove(orderData);
                            break;
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(hostActivity, cancelBean.getErrmsg());
                }
                // requesting is cleared on both branches so that a failed action does not block
                // later ones.
                this.requesting = false;
                break;

            case 8208:           //回调
                PostResultBean receiveBean = (PostResultBean) msg.obj;
                if (receiveBean.getErrno() == 0) {
                    ToastUtils.show(hostActivity, getResources().getString(R.string.operate_success));
                    // Same removal as for the cancel reply, keyed by receiveOrderId instead.
                    for (int i = this.adapter.getOrders().size() - 1; i >= 0; i--) {
                        MallOrderBean.Data.ListData orderData = this.adapter.getOrders().get(i);
                        if (orderData.getId() == this.receiveOrderId) {
                            this.adapter.getOrders().remove(orderData);
                            break;
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(hostActivity, receiveBean.getErrmsg());
                }
                this.requesting = false;
                break;

            case 8209:            //回调
                PostResultBean deleteBean = (PostResultBean) msg.obj;
                if (deleteBean.getErrno() == 0) {
                    ToastUtils.show(hostActivity, getResources().getString(R.string.mall_order_delete_success));
                    // Same removal again, keyed by deleteOrderId.
                    for (int i = this.adapter.getOrders().size() - 1; i >= 0; i--) {
                        MallOrderBean.Data.ListData orderData = this.adapter.getOrders().get(i);
                        if (orderData.getId() == this.deleteOrderId) {
                            this.adapter.getOrders().remove(orderData);
                            break;
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(hostActivity, deleteBean.getErrmsg());
                }
                this.requesting = false;
                break;
        }
    }

    @Override
    protected void initData() {
        // Builds the message handler, then the presenter, which gets this fragment as its view and
        // is attached to the host activity through onAttach.
        handler = new BaseFragment.FragmentHandler<>(this);
        presenter = new MallHomePresenterImpl(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // dispatchLazyLoad builds the adapter that onMessage, onRefresh and load-more all use, so
        // it has to run before any reply is handled.
        dispatchLazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // getArguments() is null for a fragment not built by newInstance, so this line relies on
        // that factory; the refresh indicator goes on before the page-1 request.
        orderStatus = getArguments().getInt("orderStatus");
        setRefreshingSafely(true);
        requestList(true);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    /**
     * Puts the status into the arguments for lazyLoad to read; MallOrderPageActivity passes 0,
     * 101, 201, 301 and 401.
     */
    public static MallOrderListFragment newInstance(int orderStatus) {
        MallOrderListFragment fragment = new MallOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        fragment.setArguments(bundle);
        return fragment;
    }

    //请求入口
    private void requestList(boolean refresh) {
        // A refresh restarts at page 1 with 15 rows and marks the reply to replace the list, while
        // a load-more keeps the paging values from the last reply; for example, refreshing status
        // 101 sends (8200, 101, 1, 15).
        if (refresh) {
            refreshing = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(8200, orderStatus, pageNum, pageSize);
    }

    @Override
    public void onRefresh() {
        // Rows are cleared before the page-1 request, so the list stays empty until the reply
        // comes in.
        adapter.clearOrders();
        requestList(true);
    }

    private void dispatchLazyLoad() {
        adapter = new OrderListAdapter(hostActivity, recyclerView);       //订单信息
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OrderListAdapter.OnOrderClickListener() {
            @Override
            public void onOrderClick(int orderClickType, int position) {
                MallOrderBean.Data.ListData order = adapter.getOrder(position);
                // Type 1 opens payment, 2 confirms receipt, 3 opens goods comments, 4 cancels and
                // 5 deletes; the default label comes first but Java still matches the numbered
                // cases, so 0 or any other type opens the order detail.
                switch (orderClickType) {
                    default:
                        openOrderDetail(order.getId());
                        break;
                    case 1:
                        openOrderPayment(order.getId());
                        break;
                    case 2:
                        confirmReceive(order.getId());
                        break;
                    case 3:
                        openCommentGoods(order.getId());
                        break;
                    case 4:
                        cancelOrder(order.getId());
                        break;
                    case 5:
                        deleteOrder(order.getId());
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new OrderListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more that fires during pull-to-refresh is dropped and its loading flag
                // cleared, so no later page is appended to a list being reloaded from page 1.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);  //下拉刷新状态，不刷新
                    return;
                }
                requestList(false);
            }
        });
    }

    //打开订单详情页
    private void openOrderDetail(long id) {
        Intent intent = new Intent(hostActivity, MallOrderDetailActivity.class);
        intent.putExtra("id", id);
        startActivityAnim(intent);
    }

    //打开商品评论页
    private void openCommentGoods(long id) {
        Intent intent = new Intent(hostActivity, MallOrderCommentGoodsActivity.class);
        intent.putExtra("id", id);
        startActivityAnim(intent);
    }

    //打开支付页
    private void openOrderPayment(long id) {
        Intent intent = new Intent(hostActivity, MallOrderPaymentActivity.class);
        intent.putExtra("id", id);
        // Started through the host activity, so the result for request 20001 goes to that
        // activity's onActivityResult, not to this fragment.
        hostActivity.startActivityForResult(intent, 20001);
    }

    //删除订单
    private void deleteOrder(final long orderId) {
        // The guard is checked at tap time; the flag, the remembered id and the request are set
        // only when the user confirms, so dismissing the dialog changes nothing.
        if (requesting) {
            return;
        }
        int messageId = R.string.mall_order_delete_confirm;
        DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requesting = true;
                deleteOrderId = orderId;
                presenter.request(8209, orderId);
            }
        };
        DialogUtils.showConfirmDialog(hostActivity, messageId, sureListener);
    }

    //取消订单
    private void cancelOrder(final long orderId) {
        // Same confirm-then-send flow as deleteOrder, with the reply handled under 8201.
        if (requesting) {
            return;
        }
        int messageId = R.string.mall_order_cancel_confirm;
        DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requesting = true;
                cancelOrderId = orderId;
                presenter.request(8201, orderId);
            }
        };
        DialogUtils.showConfirmDialog(hostActivity, messageId, sureListener);
    }

    //确认收货
    private void confirmReceive(final long orderId) {
        // Same flow once more; its 8208 reply drops the confirmed order from this tab's list on
        // success.
        if (requesting) {
            return;
        }
        int messageId = R.string.mall_order_receive_confirm;
        DialogInterface.OnClickListener sureListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requesting = true;
                receiveOrderId = orderId;
                presenter.request(8208, orderId);
            }
        };
        DialogUtils.showConfirmDialog(hostActivity, messageId, sureListener);
    }

}
