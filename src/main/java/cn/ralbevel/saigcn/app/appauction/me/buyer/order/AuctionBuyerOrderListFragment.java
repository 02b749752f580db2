/*
 * Lists the buyer's auction orders for one status in a paged RecyclerView, fetched through
 * AuctionApiClient. Requests go out through presenter.request with a code, and each response
 * arrives in onMessage under the same code: 12297 for order pages and 12337 for receipt
 * confirmation. The shared isLoading, pageNum and pageSize fields decide whether a response
 * replaces or extends the list and which page is requested next. Item buttons open the payment,
 * comment, shop or detail screens, and their results reload the first page.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.adapter.OrderAdapter;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.bean.auction.AuctionOrderBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;

public class AuctionBuyerOrderListFragment extends LazyLoadFragment implements ViewContract {

	private PresenterContract presenter;
	private OrderAdapter adapter;

	/**
	 * Read from the arguments in lazyLoad and sent with every page request; the values 0 to 4 come
	 * from the tabs built in AuctionBuyerOrderManageActivity.
	 */
	private int orderStatus;

	/**
	 * Order whose receipt confirmation is in flight, kept so its detail page can be opened when
	 * the 12337 response arrives.
	 */
	private long pendingOrderId;
	/**
	 * Set while a confirm request is pending so that another tap cannot send a second one; cleared
	 * on any 12337 response.
	 */
	private boolean confirming;

	private void loadOrders(boolean isFirstPage) {
		// 刷新的请求页直接赋值为1
		if (isFirstPage) {
			// Setting isLoading makes onMessage replace the list instead of appending to it.
			isLoading = true;
			pageSize = 15;
			pageNum = 1;
		}
		// For later pages, pageNum and pageSize are the values last copied from a response.
		presenter.request(12297, orderStatus, pageNum, pageSize);
	}

	private void dispatchLazyLoad() {
		// 1、实例化，绑定适配器
		adapter = new OrderAdapter(hostActivity, recyclerView);
		recyclerView.setAdapter(adapter);

		// 2、设置Item的点击事件
		adapter.setOnItemClickListener(new OrderAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int clickType, int position) {
				AuctionOrderBean.Data.ListData item = adapter.getItem(position);
				switch (clickType) {
					case 1:
						toPaymentPage(item.getId());
						break;
					case 2:
						confirmReceipt(item.getId());
						break;
					case 3:
						toCommentPage(item.getId());
						break;
					case 4:
						toShopPage(item.getSeller_id());
						break;
					default:
						toDetailPage(item.getId(), 0);
						break;
				}
			}
		});

		// 3、设置可上拉加载的监听器
		adapter.setOnLoadMoreListener(new OrderAdapter.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// While refreshLayout.isRefreshing() is true, no further page is requested.
				if (refreshLayout.isRefreshing()) {
					// Clearing the adapter's loading flag lets load-more fire again after the
					// refresh ends.
					adapter.setLoading(false);
					return;
				}
				loadOrders(false);
			}
		});
	}

	@Override
	protected void onViewReady() {
		super.onViewReady();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_auction_buyer_order_list;
	}

	@Override
	protected void initData() {
		handler = new BaseFragment.FragmentHandler<>(this);
		presenter = new AuctionApiClient(this);
		presenter.onAttach(hostActivity);
	}

	@Override
	protected void initViews(View view) {
		super.initViews(view);
		dispatchLazyLoad();
	}

	@Override
	protected void lazyLoad() {
		orderStatus = getArguments().getInt("orderStatus");
		// 需要设置刷新状态
		setRefreshingSafely(true);
		loadOrders(true);
	}

	@Override
	protected void onMessage(Message msg) {
		switch (msg.what) {
			case 12337:
				// The flag is cleared whatever the errno, so a failed confirmation can be tried
				// again.
				confirming = false;
				PostResultBean result = (PostResultBean) msg.obj;
				if (result.getErrno() == 0) {
					// paramRefresh 1 makes the detail screen's back button return 21015, which
					// onActivityResult below answers by reloading page one.
					toDetailPage(pendingOrderId, 1);
				}
				break;
			case 12297:
				// The refresh spinner and the adapter's loading flag are both reset before the
				// error check, so neither stays on after a failed response.
				setRefreshingSafely(false);
				adapter.setLoading(false);
				AuctionOrderBean data = (AuctionOrderBean) msg.obj;
				if (data.getErrno() != 0 || data.getData() == null) {
					adapter.setFooterState(2);
					return;
				}
				AuctionOrderBean.Data content = data.getData();
				if (isLoading) {
					isLoading = false;
					adapter.setItems(content.getList());
				} else {
					adapter.appendItems(content.getList());
				}
				// A loadmore of 0 marks the end of the data with footer state 2, the same state
				// used for errors.
				if (content.getLoadmore() == 0) {
					adapter.setFooterState(2);
				}
				// Because page and pagesize are copied from the response, the next
				// loadOrders(false) sends the page the server reported.
				pageSize = content.getPagesize();
				pageNum = content.getPage();
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page one when the detail screen closes with 21015, the payment screen with 19002
		// or the comment screen with 19003.
		if (requestCode == 11015 && resultCode == 21015
				|| requestCode == 21003 && resultCode == 19002
				|| requestCode == 21004 && resultCode == 19003) {
			loadOrders(true);
		}
	}

	@Override
	public void onRefresh() {
		adapter.clearItems();
		loadOrders(true);
	}

	public static AuctionBuyerOrderListFragment d(int orderStatus) {
		AuctionBuyerOrderListFragment fragment = new AuctionBuyerOrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("orderStatus", orderStatus);
		fragment.setArguments(bundle);
		return fragment;
	}

	private void toShopPage(long sellerId) {
		// A seller id of 0 is treated as absent and opens nothing.
		if (sellerId == 0) {
			return;
		}
		Intent shopIntent = new Intent(hostActivity, AuctionShopActivity.class);
		shopIntent.putExtra("user_id", sellerId);
		startActivityAnim(shopIntent);
	}

	private void toPaymentPage(long orderId) {
		Intent paymentIntent = new Intent(hostActivity, AuctionOrderPaymentActivity.class);
		paymentIntent.putExtra("id", orderId);
		startActivityForResultAnim(paymentIntent, 21003);
	}

	private void confirmReceipt(final long orderId) {
		if (confirming) {
			return;
		}
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				confirming = true;
				pendingOrderId = orderId;
				// The order id is kept in pendingOrderId because onMessage reads only the
				// PostResultBean from the 12337 response.
				presenter.request(12337, orderId);
			}
		};
		DialogUtils.showConfirmDialog(hostActivity, R.string.confirm_receipt, listener);
	}

	private void toCommentPage(long orderId) {
		Intent commentIntent = new Intent(hostActivity, AuctionOrderCommentActivity.class);
		commentIntent.putExtra("id", orderId);
		startActivityForResultAnim(commentIntent, 21004);
	}

	private void toDetailPage(long orderId, int paramRefresh) {
		Intent detailIntent = new Intent(hostActivity, AuctionBuyerOrderDetailActivity.class);
		detailIntent.putExtra("id", orderId);
		detailIntent.putExtra("paramRefresh", paramRefresh);
		startActivityForResultAnim(detailIntent, 11015);
	}
}
