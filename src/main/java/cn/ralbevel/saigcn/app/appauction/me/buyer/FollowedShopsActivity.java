/*
 * Shows the buyer's followed shops as a paged list with pull-to-refresh and scroll-triggered
 * loading. setupAdapter wires a ShopAdapter whose load-more callback calls requestShops, which
 * sends request code 12308 through the presenter. The result comes back in onMessage, which either
 * replaces the list after a refresh or appends to it, then updates the footer and paging values.
 * Tapping a row opens that shop's page. requestShops needs presenter, which initListeners creates,
 * so initListeners must run before initData.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer;

import android.content.Intent;
import android.os.Message;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.adapter.ShopAdapter;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.bean.auction.ShopBean;

/**
 * 买家中心 - 关注店铺
 */
public class FollowedShopsActivity extends BaseListActivity 
		implements ViewContract {

	private PresenterContract presenter;
	private ShopAdapter adapter;


	@Override
	protected int getLayoutId() {
		return R.layout.act_buyer_list;
	}

	private void setupAdapter() {
		adapter = new ShopAdapter(this, recyclerView);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new ShopAdapter.ItemClickListener() {
			@Override
			public void onItemClick(int pos) {
				openShop(adapter.getItem(pos).getUser_id());
			}
		});
		adapter.setOnLoadMoreListener(new ShopAdapter.LoadMoreListener() {
			@Override
			public void onLoadMore() {
				// While refreshLayout.isRefreshing() holds, no page is requested.
				if(refreshLayout.isRefreshing()) {
					// The adapter set its loading flag before calling back, so it is cleared here;
					// otherwise no later scroll could trigger another load.
					adapter.setLoading(false);
				} else {
					requestShops(false);
				}
			}
		});
	}


	@Override
	public void onRefresh() {
		adapter.clearItems();
		requestShops(true);
	}


	@Override
	protected void initData() {
		setRefreshingSafely(true);
		requestShops(true);
	}

	@Override
	protected void initListeners() {
		handler = new BaseActivity.ActivityHandler<>(this);
		presenter = new AuctionApiClient(this);
	}

	@Override
	protected void initViews() {
		super.initViews();
		setupAdapter();
	}


	/**
	 * 获取关注店铺列表
	 */
	private void requestShops(final boolean refresh) {
		// A refresh restarts at page 1 with 15 rows and sets isLoading, so onMessage replaces the
		// list instead of appending.
		if(refresh) {
			isLoading = true;
			pageSize = 15;
			pageNum = 1;
		}

		// 12308: request code of the followed shops list
		presenter.request(
				12308,
				pageNum,
				pageSize
		);
	}

	@Override
	protected void onMessage(Message msg) {
		if(msg.what == 12308) {
			setRefreshingSafely(false);
			adapter.setLoading(false);
			ShopBean resp = (ShopBean) msg.obj;

			if(resp.getErrno() == 0 && resp.getData() != null) {
				ShopBean.Data data = resp.getData();
				if(isLoading) {
					adapter.setItems(data.getList());
					isLoading = false;
				} else {
					adapter.appendItems(data.getList());
				}

				// A loadmore of 0 switches the footer to state 2, which stops the adapter's scroll
				// trigger from asking for more.
				if(data.getLoadmore() == 0)
					adapter.setFooterState(2);

				pageSize = 	data.getPagesize();
				pageNum 	= 	data.getPage();
			} else {
				// An error or missing data also sets state 2, so no further page is requested
				// until onRefresh's clearItems puts the footer back to state 1.
				adapter.setFooterState(2);
			}
		}
	}


	private void openShop(long user_id) {
		if(user_id == 0) return;

		Intent intent = new Intent(this, AuctionShopActivity.class);
		intent.putExtra("user_id", user_id);
		startActivityAnim(intent);
	}
}
