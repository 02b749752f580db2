/*
 * Shows one seller's goods for one tag as a two-column grid with refresh and load-more. The
 * arguments from newInstance carry the seller id and tag. initData creates the handler and
 * presenter, initViews builds the grid and adapter, and lazyLoad reads the arguments and starts
 * the first load. loadGoods sends the request and onMessage takes the reply, replacing the grid
 * after a refresh and appending otherwise.
 */
package cn.ralbevel.saigcn.app.appauction.shop;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsView;
import cn.ralbevel.saigcn.app.appauction.goods.GoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.goods.adapter.GoodsAdapter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.grid.GridSpacingItemDecoration;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsBean;
import cn.ralbevel.saigcn.util.DensityUtils;

/**
 * 店铺商品列表 分类
 */
public class ShopGoodsFragment extends LazyLoadFragment implements AuctionGoodsView {
    /**
     * Read from the arguments in lazyLoad, so it stays 0 until then.
     */
    private long userId;
    /**
     * Sent with each request; AuctionShopActivity gives each of its tabs one of 1, 2, 3 or 0.
     */
    private int tag;

    private AuctionGoodsPresenter presenter;
    private GoodsAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycle_view;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

    }

    @Override
    protected void initData() {
        handler = new BaseFragment.FragmentHandler<>(this);
        presenter = new GoodsPresenter(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void lazyLoad() {
        // These are the arguments newInstance stored; both fall back to 0 when absent.
        userId = getArguments().getLong("user_id", 0);
        tag = getArguments().getInt("paramTag");
        setRefreshingSafely(true);
        loadGoods(true);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        dispatchLazyLoad();
    }

    /***
     * 初始化
     */
    private void dispatchLazyLoad() {
        // Two columns, with 10 dp of spacing converted to pixels for the decoration.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtils.dp2px(hostActivity, 10.0f), true));

        adapter = new GoodsAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);

        // Only the goods id is passed on, and openGoodsDetail ignores id 0.
        adapter.setOnItemClickListener(position -> openGoodsDetail(adapter.getGoodsAt(position).getId()));

        adapter.setOnLoadMoreListener(() -> {
            // No next page is requested while a refresh is running; the adapter's loading flag is
            // cleared instead.
            if (refreshLayout.isRefreshing()) {
                adapter.setLoading(false);
            } else {
                loadGoods(false);
            }
        });
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 12336:
                // Both indicators are reset before the error check, so a failed reply also stops
                // them.
                setRefreshingSafely(false);
                adapter.setLoading(false);

                AuctionGoodsBean goodsBean = (AuctionGoodsBean) msg.obj;
                if (goodsBean.getErrno() != 0 || goodsBean.getData() == null) {
                    adapter.setFooterState(2);
                    return;
                }
                AuctionGoodsBean.Data goodsData = goodsBean.getData();

                //load more
                pageSize = goodsData.getPagesize();
                pageNum = goodsData.getPage();
                // Only the first reply after a refresh replaces the grid, because isLoading is set
                // only by loadGoods(true).
                if (isLoading) {
                    isLoading = false;
                    adapter.setGoods(goodsData.getList());
                } else {
                    adapter.appendGoods(goodsData.getList());
                }
                //已经到底了
                if (goodsData.getLoadmore() == 0) {
                    adapter.setFooterState(2);
                }
                break;
            default:
                break;
        }
    }

    public static ShopGoodsFragment newInstance(long userId, int tag) {
        ShopGoodsFragment fragment = new ShopGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("user_id", userId);
        bundle.putInt("paramTag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onRefresh() {
        // The grid is emptied first, then paging restarts at page 1.
        adapter.clearGoods();
        loadGoods(true);
    }

    /***
     * 加载数据
     * @param isRefresh 是否刷新，刷新则 page 从 1 开始
     */
    private void loadGoods(boolean isRefresh) {
        // A load-more keeps the page number and size from the last reply.
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(12336, userId, tag, pageNum, pageSize);
    }

    /***
     * 打开商品详情
     * @param id id
     */
    private void openGoodsDetail(long id) {
        // Items with id 0 do not open a detail screen.
        if (id == 0)
            return;

        Intent intent = new Intent(hostActivity, AuctionGoodsDetailActivity.class);
        intent.putExtra("id", id);
        startActivityAnim(intent);
    }
}
