/*
 * Shows favourite goods in a two-column grid that pages through request 12307 and reloads on
 * pull-to-refresh. loadGoods sends the current pageNum and pageSize. onMessage either swaps in the
 * returned list (when isLoading marks a fresh load) or appends it, then keeps the page values from
 * the reply. BaseListActivity provides the recycler, refresh layout and paging fields. initViews
 * sets up the grid, and initData starts the first load using the presenter created in
 * initListeners.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer;

import android.content.Intent;
import android.os.Message;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.adapter.GoodsAdapter;
import cn.ralbevel.saigcn.app.auction.api.AuctionApiClient;
import cn.ralbevel.saigcn.app.auction.api.PresenterContract;
import cn.ralbevel.saigcn.app.auction.api.ViewContract;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.grid.GridSpacingItemDecoration;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsBean;
import cn.ralbevel.saigcn.util.DensityUtils;

/**
 * 买家中心-收藏的商品
 */
public class FavorGoodsActivity extends BaseListActivity implements ViewContract {

    private PresenterContract presenter;
    private GoodsAdapter goodsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_favor_goods;
    }

    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(this, 10.0F),
                true));
        goodsAdapter = new GoodsAdapter(this, recyclerView);
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new GoodsAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap opens the goods detail by id; an id of 0 is dropped in openGoodsDetail.
                openGoodsDetail(goodsAdapter.getItem(position).getId());
            }
        });
        goodsAdapter.setOnLoadMoreListener(new GoodsAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A load-more during an active pull refresh just clears the spinner, so no extra
                // page is requested.
                if (refreshLayout.isRefreshing()) {
                    goodsAdapter.setLoading(false);
                } else {
                    loadGoods(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Empties the grid before reloading from page 1.
        goodsAdapter.clearItems();
        loadGoods(true);
    }

    @Override
    protected void initData() {
        setRefreshingSafely(true);
        loadGoods(true);
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new AuctionApiClient(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initRecyclerView();
    }

    private void loadGoods(boolean refresh) {
        // A fresh load restarts at page 1 with 15 items and raises isLoading so the reply replaces
        // the list. Load-more keeps the page values stored from the previous reply.
        if (refresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(12307, pageNum,
                pageSize);
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 12307) {
            // The refresh and load-more indicators stop before the reply is checked, so a failed
            // reply also clears them.
            setRefreshingSafely(false);
            goodsAdapter.setLoading(false);
            AuctionGoodsBean bean = (AuctionGoodsBean) msg.obj;
            if (bean.getErrno() != 0
                    || bean.getData() == null) {
                // An error or empty payload sets footer state 2, the same state used when loadmore
                // is 0, which stops paging. isLoading is left unchanged, so the next successful
                // reply still replaces the list.
                goodsAdapter.setFooterState(2);
                return;
            }
            AuctionGoodsBean.Data data = bean.getData();
            if (isLoading) {
                goodsAdapter.setItems(data.getList());
                isLoading = false;
            } else {
                goodsAdapter.appendItems(data.getList());
            }
            if (data.getLoadmore() == 0) {
                goodsAdapter.setFooterState(2);
            }
            // The server's page and pagesize become the values sent with the next load-more
            // request.
            pageSize = data.getPagesize();
            pageNum = data.getPage();
        }
    }

    private void openGoodsDetail(long goodsId) {
        if (goodsId == 0) return;
        Intent intent = new Intent(this, AuctionGoodsDetailActivity.class);
        intent.putExtra("id", goodsId);
        startActivityAnim(intent);
    }
}
