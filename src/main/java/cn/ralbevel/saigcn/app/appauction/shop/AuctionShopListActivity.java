/*
 * Lists auction shops page by page, with a search header and a follow toggle on each row. Loads go
 * through loadShops, which resets paging on a refresh, and replies come back into onMessage: the
 * first reply after a refresh replaces the rows and later ones append. The search screen returns a
 * keyword that starts a fresh load. A shop opened from a row may return its changed follow state,
 * which is written back into that row. Follow taps flip the row's flag before sending, and
 * onMessage adjusts the count on success or flips the flag back on failure.
 */
package cn.ralbevel.saigcn.app.appauction.shop;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsPresenter;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsView;
import cn.ralbevel.saigcn.app.appauction.goods.GoodsPresenter;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.app.appauction.shop.adapter.ShopListAdapter;
import cn.ralbevel.saigcn.bean.auction.ShopBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.LoginChecker;

/**
 * 拍卖 商家列表
 */
public class AuctionShopListActivity extends BaseListActivity implements AuctionGoodsView {
    /**
     * Created in initListeners; the first load in initData needs it to exist already.
     */
    private AuctionGoodsPresenter presenter;
    private ShopListAdapter adapter;
    /**
     * Hint shown in the search bar whenever the keyword is empty, and also passed to the search
     * screen.
     */
    private int hintResId = R.string.search_hint_shop_list;//搜索 提示语 id
    /**
     * Sent with every shop request; it is the empty string until a search result sets it.
     */
    private String keyword = "";

    private TextView searchText;
    private ImageView clearIcon;//清空图标

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auction_shop_list;
    }

    @Override
    protected void initData() {
        // Turns on the refresh indicator for the first load; the 12295 reply turns it off.
        setRefreshingSafely(true);
        loadShops(true);
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new GoodsPresenter(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        initHeader();
        initList();
    }

    private void initHeader() {
        findViewById(R.id.iv_back).setOnClickListener(v -> AuctionShopListActivity.this.finishWithAnim());
        findViewById(R.id.layout_search).setOnClickListener(v -> openSearch());
        searchText =  findViewById(R.id.text_search);
        searchText.setText(getResources().getString(hintResId));
        clearIcon = findViewById(R.id.ic_clear);
    }

    private void initList() {
        adapter = new ShopListAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        //点击事件
        adapter.setOnItemClickListener((clickType, position) -> {
            // Negative positions are dropped before any item lookup.
            if (position < 0) {
                return;
            }
            ShopBean.Data.ListData listData = adapter.getItem(position);
            // default sits with case 1, so any click type other than 2 opens the shop.
            switch (clickType) {
                default:
                case 1:
                    openShopDetail(listData, position); //用 startActivityForResult
                    break;
                case 2://关注
                    if (!LoginChecker.isLoggedIn(this)) {
                        gotoLogin();
                        return;
                    }
                    // The new flag is sent together with the row position, and onMessage finds the
                    // row again by the item position on the reply.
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
            // While a pull-to-refresh is running, no next page is requested. The adapter's loading
            // flag is cleared instead.
            if (refreshLayout.isRefreshing()) {
                adapter.setLoading(false);
            } else {
                loadShops(false);
            }
        });
    }

    /***
     * 跳转到登录页面
     */
    private void gotoLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    /***
     * 打开搜索页面
     */
    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("type", "auctionShop");
        intent.putExtra("paramSearchHint", getResources().getString(hintResId));
        startActivityForResultAnim(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String paramKeyword;
        // After a search, an empty keyword brings back the hint and hides the clear icon. The rows
        // are not cleared here: loadShops(true) sets isLoading, so the reply replaces them instead
        // of appending.
        if (requestCode == 103 && resultCode == 40001) {
            paramKeyword = data.getStringExtra("keyword");
            keyword = paramKeyword;
            searchText.setText(TextUtils.isEmpty(paramKeyword) ? getResources().getString(hintResId) : keyword);
            clearIcon.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
            //reload data
            adapter.setFooterState(1);
            loadShops(true);
        } else if (requestCode == 900 && resultCode == 901) {
            // A shop opened from a row returned a changed follow state. The position defaults to 0
            // when the extra is absent.
            int position = data.getIntExtra("paramPosition", 0);
            int isFollowed = data.getIntExtra("paramIsFollowed", 0);
            int followerCount = data.getIntExtra("paramFollowerCount", 0);
            ShopBean.Data.ListData listData = adapter.getItem(position);
            listData.setIs_followed(isFollowed);
            listData.setFollower_count(followerCount);
            adapter.setItem(position, listData);
            adapter.notifyItemChanged(position, 1);
        }
    }

    @Override
    public void onRefresh() {
        // Rows are cleared first so the refresh starts from an empty list, and loadShops(true)
        // makes the reply go through setItems.
        adapter.clearItems();
        loadShops(true);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 12295:
                // Both loading indicators are reset before the error check, so they also stop on a
                // failed reply.
                setRefreshingSafely(false);
                adapter.setLoading(false);
                ShopBean shopBean = (ShopBean) msg.obj;
                // A failed or empty reply sets footer state 2 and returns before the paging values
                // change.
                if (shopBean.getErrno() != 0 || shopBean.getData() == null) {
                    adapter.setFooterState(2);
                    return;
                }

                ShopBean.Data shopData = shopBean.getData();

                // The page number and size are taken from the reply, and the next load-more
                // request sends them unchanged.
                pageSize = shopData.getPagesize();
                pageNum = shopData.getPage();

                // isLoading is set by a refresh load, so only the first reply after a refresh
                // replaces the rows; every other reply appends.
                if (isLoading) {
                    isLoading = false;
                    adapter.setItems(shopData.getList());
                } else {
                    adapter.addItems(shopData.getList());
                }

                // A loadmore value of 0 sets footer state 2 after the rows are stored.
                if (shopData.getLoadmore() == 0) {
                    adapter.setFooterState(2);
                }

                break;
            case 4169:
                PostResultBean resultBean = (PostResultBean) msg.obj;
                if (resultBean.getErrno() == 0) {
                    // On success the count follows the flag set at tap time, e.g. 7 followers with
                    // flag 1 gives 8, and with flag 0 gives 6.
                    int position = resultBean.getItemPosition();
                    ShopBean.Data.ListData listData = adapter.getItem(position);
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

    private void loadShops(boolean isRefresh) {
        // A refresh starts again at page 1 with 15 per page and sets isLoading so the reply
        // replaces the rows. A load-more keeps the values from the last reply.
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(12295, pageNum, pageSize, keyword);
    }

    /***
     * 打开店铺详情
     * @param listData data
     * @param position position
     */
    private void openShopDetail(ShopBean.Data.ListData listData, int position) {
        // Rows with user id 0 are not opened.
        if (listData.getUser_id() == 0)
            return;
        Intent intent = new Intent(this, AuctionShopActivity.class);
        intent.putExtra("user_id", listData.getUser_id());
        intent.putExtra("paramPosition", position);
        // The row position travels with request 900 so that a 901 result can name the row to
        // update.
        startActivityForResultAnim(intent, 900);
    }
}
