/*
 * Shows a searchable, paged list of shops inside a host activity, with a follow toggle on each
 * row. The host sets the search text through setKeyword, which restarts paging. loadData sends the
 * request, and onMessage fills the list, replacing rows on the first reply after a refresh and
 * appending later ones. Follow taps flip the row's flag before sending, and onMessage keeps or
 * reverts it. A shop opened from a row can return its changed follow state, which onActivityResult
 * copies into that row.
 */
package cn.ralbevel.saigcn.app.appauction.shop;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsView;
import cn.ralbevel.saigcn.app.appauction.goods.GoodsPresenter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.appauction.shop.adapter.ShopListAdapter;
import cn.ralbevel.saigcn.bean.auction.ShopBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.LoginChecker;

public class ShopListFragment extends LazyLoadFragment implements AuctionGoodsView {

    private AuctionGoodsPresenter presenter;
    private ShopListAdapter adapter;

    /**
     * Null until setKeyword is called; loadData sends null as an empty string.
     */
    private String keyword;

    /**
     * A refresh restarts at page 1 with 15 per page and sets isLoading so the reply replaces the
     * rows. A load-more sends the values from the last reply.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(12295, pageNum, pageSize, keyword == null ? "" : keyword);
    }

    /**
     * Opens login for result with request code 99. It is called only when a follow is tapped while
     * logged out.
     */
    private void dispatchLazyLoad() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void initList() {
        adapter = new ShopListAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener((clickType, position) -> {
            // Negative positions are dropped before any item lookup.
            if (position < 0) {
                return;
            }
            ShopBean.Data.ListData listData = adapter.getItem(position);
            switch (clickType) {
                // default sits with case 1, so any click type other than 2 opens the shop.
                default:
                case 1:
                    openShopDetail(listData, position); //用 startActivityForResult
                    break;
                case 2://关注
                    if (!LoginChecker.isLoggedIn(hostActivity)) {
                        dispatchLazyLoad();
                        return;
                    }
                    // The flag is flipped and sent along with the row position. The row is redrawn
                    // only after a successful reply.
                    listData.setIs_followed(listData.getIs_followed() == 0 ? 1 : 0);
                    presenter.request(
                            4169,
                            listData.getUser_id(),
                            listData.getIs_followed(),
                            position
                    );
                    break;
            }
        });

        //load more list
        adapter.setOnLoadMoreListener(() -> {
            // No next page is requested while a refresh is running; the adapter's loading flag is
            // cleared instead.
            if (refreshLayout.isRefreshing()) {
                adapter.setLoading(false);
            } else {
                loadData(false);
            }
        });
    }

    public static ShopListFragment newInstance() {
        return new ShopListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_list;
    }

    @Override
    protected void initData() {
        // The handler and presenter are created here; lazyLoad, setKeyword and every list action
        // depend on them.
        handler = new BaseFragment.FragmentHandler<>(this);

        presenter = new GoodsPresenter(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void lazyLoad() {
        // Turns on the refresh indicator for the first load; the 12295 reply turns it off.
        setRefreshingSafely(true);
        loadData(true);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        initList();
    }

    /**
     * Uses the adapter, so initViews must have run first. It sets footer state 1 and restarts from
     * page 1 with the new keyword; the reply then replaces the current rows.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        adapter.setFooterState(1);
        loadData(true);
    }

    /***
     * 打开店铺详情
     *
     * @param listData data
     * @param position position
     */
    private void openShopDetail(ShopBean.Data.ListData listData, int position) {
        // Rows with user id 0 are not opened.
        if (listData.getUser_id() == 0)
            return;
        Intent intent = new Intent(hostActivity, AuctionShopActivity.class);
        intent.putExtra("user_id", listData.getUser_id());
        // The position travels with request 900 so that a 901 result can name the row.
        intent.putExtra("paramPosition", position);
        startActivityForResultAnim(intent, 900);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 12295:
                // Both indicators are reset before the error check, so a failed reply also stops
                // them.
                setRefreshingSafely(false);
                adapter.setLoading(false);
                ShopBean shopBean = (ShopBean) msg.obj;
                if (shopBean.getErrno() != 0 || shopBean.getData() == null) {
                    adapter.setFooterState(2);
                    return;
                }

                ShopBean.Data shopData = shopBean.getData();

                // The page number and size come from the reply and are sent unchanged by the next
                // load-more.
                pageSize = shopData.getPagesize();
                pageNum = shopData.getPage();

                // Only the first reply after a refresh replaces the rows; every other reply
                // appends.
                if (isLoading) {
                    isLoading = false;
                    adapter.setItems(shopData.getList());
                } else {
                    adapter.addItems(shopData.getList());
                }

                if (shopData.getLoadmore() == 0) {
                    adapter.setFooterState(2);
                }
                break;
            case 4169:
                PostResultBean resultBean = (PostResultBean) msg.obj;
                if (resultBean.getErrno() == 0) {
                    int position = resultBean.getItemPosition();
                    ShopBean.Data.ListData listData = adapter.getItem(position);
                    // The count follows the flag set at tap time, e.g. 7 followers with flag 1
                    // gives 8, and with flag 0 gives 6.
                    listData.setFollower_count(
                            listData.getIs_followed() == 1
                                    ? listData.getFollower_count() + 1
                                    : listData.getFollower_count() - 1
                    );
                    adapter.setItem(position, listData);
                    adapter.notifyItemChanged(position, 1);
                } else {
                    // The flag flipped for the request is put back: the row still shows the old state.
                    ShopBean.Data.ListData failed = adapter.getItem(resultBean.getItemPosition());
                    failed.setIs_followed(1 - failed.getIs_followed());
                    Log.e("ADD_FOLLOW", String.valueOf(resultBean.getErrmsg()));
                }
                break;
        }
    }

    /**
     * The shop opened for 900 answers 901 when its follow state changed: the row takes it over.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 900 && resultCode == 901) {
            // The position defaults to 0 when absent. Unlike the follow reply, the row object is
            // changed in place and only notified, without setItem.
            int position = data.getIntExtra("paramPosition", 0);
            ShopBean.Data.ListData listData = adapter.getItem(position);
            listData.setIs_followed(data.getIntExtra("paramIsFollowed", 0));
            listData.setFollower_count(data.getIntExtra("paramFollowerCount", 0));
            adapter.notifyItemChanged(position, 1);
        }
    }

    @Override
    public void onRefresh() {
        // Rows are cleared first so the refresh starts empty, and loadData(true) makes the reply
        // replace them.
        adapter.clearItems();
        loadData(true);
    }
}
