/*
 * Lists auction goods for one tab in a two-column grid with 10dp spacing, loaded page by page
 * through the presenter under request code 12294. lazyLoad reads the tab value from the arguments
 * and requests the first page. search swaps the keyword and tab and reloads from page 1, and
 * pull-to-refresh clears the adapter and does the same. onMessage either replaces or appends the
 * list, depending on the isLoading flag that loadGoodsList sets. It also stores the page number
 * and size from the reply for the next load-more. Tapping an item opens AuctionGoodsDetailActivity
 * with that goods id.
 */
package cn.ralbevel.saigcn.app.appauction.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.adapter.GoodsAdapter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.grid.GridSpacingItemDecoration;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsBean;
import cn.ralbevel.saigcn.util.DensityUtils;

public class AuctionGoodsListFragment extends LazyLoadFragment implements AuctionGoodsView {

    private AuctionGoodsPresenter presenter;
    private GoodsAdapter goodsAdapter;
    /**
     * Tab value sent with every request. The tab fragment creates pages with 1 to 3, and search
     * can change it.
     */
    private int tag;
    /**
     * Null until search sets it. While null, it is sent as an empty string.
     */
    private String keyword;

    /**
     * The tab value travels in the arguments Bundle and is read only when lazyLoad runs.
     */
    public static AuctionGoodsListFragment newInstance(int tag) {
        AuctionGoodsListFragment fragment = new AuctionGoodsListFragment();
        Bundle args = new Bundle();
        args.putInt("paramTag", tag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up only the grid, adapter and listeners. No request is sent here; the first one comes
     * from lazyLoad.
     */
    private void dispatchLazyLoad() {
        GridLayoutManager layoutManager = new GridLayoutManager(hostActivity, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,
                DensityUtils.dp2px(hostActivity, 10.0F), true));

        goodsAdapter = new GoodsAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new GoodsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position indexes the adapter's goods. A goods id of 0 is ignored by
                // openGoodsDetail.
                openGoodsDetail(goodsAdapter.getGoodsAt(position).getId());
            }
        });

        goodsAdapter.setOnLoadMoreListener(new GoodsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a pull-to-refresh is running, load-more is skipped and the
                // adapter's loading flag is cleared.
                if (refreshLayout.isRefreshing()) {
                    goodsAdapter.setLoading(false);
                    return;
                }
                loadGoodsList(false);
            }
        });
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void initData() {
        // lazyLoad, search and onRefresh all call the presenter, so it has to exist before any of
        // them run.
        handler = new BaseFragment.FragmentHandler<>(this);
        presenter = new GoodsPresenter(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void lazyLoad() {
        Bundle bundle = getArguments();
        tag = bundle.getInt("paramTag");
        // The spinner stays on until the next 12294 reply clears it.
        setRefreshingSafely(true);
        loadGoodsList(true);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        dispatchLazyLoad();
    }

    public void search(String keyword, int type) {
        this.keyword = keyword;
        this.tag = type;
        loadGoodsList(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recyclerview;
    }

    @Override
    public void onRefresh() {
        // The list is emptied right away, so it stays blank until the first page returns.
        goodsAdapter.clearGoods();
        loadGoodsList(true);
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what != 12294) {
            return;
        }

        // Both the spinner and the adapter's loading flag are cleared on every 12294 reply,
        // success or failure.
        setRefreshingSafely(false);
        goodsAdapter.setLoading(false);
        AuctionGoodsBean resp = (AuctionGoodsBean) msg.obj;
        // A failed or empty reply only sets footer state 2 and leaves isLoading unchanged. After a
        // failed refresh, isLoading is still true, so the next successful reply replaces the list
        // rather than appending to it.
        if (resp.getErrno() != 0 || resp.getData() == null) {
            goodsAdapter.setFooterState(2);
            return;
        }
        AuctionGoodsBean.Data data = resp.getData();
        // Set only by a refresh-style load, so a first page replaces the list and load-more pages
        // are appended.
        if (isLoading) {
            goodsAdapter.setGoods(data.getList());
            isLoading = false;
        } else goodsAdapter.appendGoods(data.getList());

        // A loadmore value of 0 gives the same footer state 2 used for a failed reply.
        if (data.getLoadmore() == 0)
            goodsAdapter.setFooterState(2);
        // Load-more reuses these as they are. For example, a reply with page 2 and pagesize 15
        // makes the next load-more send 2 and 15.
        pageSize = data.getPagesize();
        pageNum = data.getPage();
    }

    // A refresh starts again from the first page and replaces the list
    private void loadGoodsList(boolean isRefresh) {
        // A refresh therefore always asks for page 1 with size 15.
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        // The last argument is 0 on every request made here.
        presenter.request(12294, pageNum, pageSize,
                keyword == null ? "" : keyword, tag, 0);
    }

    private void openGoodsDetail(long goodsId) {
        // An id of 0 opens nothing.
        if (goodsId == 0) {
            return;
        }
        Intent intent = new Intent(hostActivity, AuctionGoodsDetailActivity.class);
        intent.putExtra("id", goodsId);
        startActivityAnim(intent);
    }
}
