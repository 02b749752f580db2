/*
 * Shows one status tab of the user's match orders in a paged list with pull-to-refresh and a
 * load-more footer. lazyLoad reads the status from the arguments and asks OrderPresenter for page
 * 1. Replies come back through onMessage under the same action code. Action 4184 fills or extends
 * the adapter and stores the paging values for the next request; action 4185 confirms an order and
 * reloads on success. Row taps open a confirm dialog, dial a phone number, open a profile or open
 * the order's pigeon page.
 */
package cn.ralbevel.saigcn.app.appsaig.me.matchorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.matchorder.adapter.MatchOrderAdapter;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.base.MessageDispatcher;
import cn.ralbevel.saigcn.app.base.MessageHost;
import cn.ralbevel.saigcn.bean.saig.MatchOrderBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;

/**
 * 订单列表
 */
public class MatchOrderFragment extends LazyLoadFragment implements MessageDispatcher {

    private MessageHost presenter;
    private MatchOrderAdapter orderAdapter;
    /**
     * True from the moment the user accepts the confirm dialog until the 4185 reply arrives; while
     * it is set, further confirm taps are ignored.
     */
    private boolean submitting;
    private int orderStatus; //0=>全部，1=>进行中，2=>已完成

    public static MatchOrderFragment newInstance(int orderStatus) {
        MatchOrderFragment fragment = new MatchOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_match_order;
    }

    @Override
    protected void initData() {
        handler = new BaseFragment.FragmentHandler<>(this);
        // Created here, before lazyLoad can send the first request.
        presenter = new OrderPresenter(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        // Only builds the adapter and its listeners; the first page is requested from lazyLoad.
        dispatchLazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Reads back the status stored by newInstance: 0, 1 or 2, as noted on the field.
        orderStatus = getArguments().getInt("orderStatus");

        setRefreshingSafely(true);
        loadOrders(true);
    }

    private void loadOrders(boolean reset) {
        // A reset starts again at page 1 with 15 rows and sets isLoading, so the reply replaces
        // the rows instead of appending them. Without a reset, the page values stored from the
        // last reply are sent.
        if (reset) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }

        presenter.request(4184, orderStatus, pageNum, pageSize);
    }

    @Override
    public void onRefresh() {
        // Rows are cleared first, so the list is empty while page 1 loads.
        orderAdapter.clearItems();
        loadOrders(true);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4184:
                setRefreshingSafely(false);
                // Clearing the adapter's loading flag lets the next scroll to the footer ask for
                // another page.
                orderAdapter.setLoading(false);

                MatchOrderBean result = (MatchOrderBean) msg.obj;
                // A server error or missing data ends paging by showing the end footer; the rows
                // already shown stay.
                if (result.getErrno() != 0 || result.getData() == null) {
                    orderAdapter.setFooterState(2);
                    return;
                }

                MatchOrderBean.Data data = result.getData();

                // An isLoading flag set by a reset load marks this reply as page 1, so it replaces
                // all rows.
                if (isLoading) {
                    isLoading = false;
                    orderAdapter.setItems(data.getList());
                } else {
                    orderAdapter.addItems(data.getList());
                }

                // A loadmore of 0 means no further page, so the footer switches to the end state
                // and the scroll listener stops asking.
                if (data.getLoadmore() == 0) {
                    orderAdapter.setFooterState(2);
                }

                // Saved for the next loadOrders(false) call.
                pageSize = data.getPagesize();
                pageNum = data.getPage();

                break;
            case 4185:
                PostResultBean response = (PostResultBean) msg.obj;

                // On success the list reloads from page 1; either way confirmations are accepted again.
                if (response.getErrno() == 0) {
                    loadOrders(true);
                }
                submitting = false;

                break;
        }
    }

    private void dispatchLazyLoad() {
        orderAdapter = new MatchOrderAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(orderAdapter);

        orderAdapter.setOnItemClickListener(new MatchOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int clickType, int position) {

                MatchOrderBean.Data.ListData data = orderAdapter.getItem(position);

                switch (clickType) {
                    case 1:
                        // The order's actual_amount is passed in as the pigeon count shown in the
                        // confirm message.
                        confirmPayment(data.getId(), data.getActual_amount());
                        break;
                    case 2:
                        dialPhone(data.getMobile());
                        break;
                    case 3:
                        // When is_role_unit is 1 the profile opened is user_id; otherwise it is
                        // unit_id.
                        int userId = data.getIs_role_unit() == 1 ? data.getUser_id() : data.getUnit_id();
                        openUserProfile(userId);
                        break;
                    default:
                        // Any other click type opens the order's pigeon page.
                        openPigeon(data.getId());
                        break;
                }
            }
        });

        orderAdapter.setOnLoadMoreListener(new MatchOrderAdapter.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // While refreshLayout.isRefreshing() is true, no page is requested. Otherwise the next
                // page is requested; its reply clears the adapter's loading flag.
                if (refreshLayout.isRefreshing()) {
                    orderAdapter.setLoading(false);
                } else {
                    loadOrders(false);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dialPhone(long phone) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 打开会员信息页面
     */
    private void openUserProfile(int us_id) {
        Intent intent = new Intent(hostActivity, UserIndexActivity.class);
        intent.putExtra("user_id", us_id);
        startActivityAnim(intent);
    }

    /**
     * 打开订单中的鸽子页面
     */
    private void openPigeon(long orderId) {
        Intent intent = new Intent(hostActivity, MatchOrderPigeonActivity.class);
        // Stored as a long under "id", which MatchOrderPigeonActivity reads back with
        // getLongExtra.
        intent.putExtra("id", orderId);
        startActivityAnim(intent);
    }

    /**
     * 确认订单
     */
    private void confirmPayment(final int orderId, int pigeons) {

        // A confirmation that was sent and not yet answered blocks a second dialog.
        if (submitting) {
            return;
        }

        String msg = "请确认当前订单信息:" + "\n" +
                "1." + "共有 " + pigeons + " 羽鸽子正常；" + "\n" +
                "2." + "这些鸽子已收到或已缴参赛费；";

        DialogUtils.showConfirmDialog(hostActivity, msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set only after the user accepts, so cancelling the dialog leaves later confirms
                // allowed.
                submitting = true;
                presenter.request(4185, orderId);
            }
        });
    }

}
