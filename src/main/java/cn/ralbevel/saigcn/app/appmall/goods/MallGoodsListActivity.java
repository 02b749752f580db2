/*
 * Lists mall goods in a paged, pull-to-refresh list with a drop-down filter menu and a keyword
 * search opened in SearchActivity. A filter pick, a new or cleared keyword, or a pull-to-refresh
 * resets paging to page 1. It then sends request 8199 with the current sort, category, category
 * filter, brand, page and keyword; load-more sends the same request with the page values from the
 * last response. Results arrive in onMessage: 8198 fills the filter menu, and 8199 either replaces
 * or appends list rows depending on isLoading. initData relies on presenter, which is created in
 * initListeners, so that method has to run first.
 */
package cn.ralbevel.saigcn.app.appmall.goods;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.app.appmall.goods.adapter.GoodsFilterAdapter;
import cn.ralbevel.saigcn.app.appmall.goods.adapter.GoodsListAdapter;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.mall.home.MallHomePresenter;
import cn.ralbevel.saigcn.app.mall.home.MallHomePresenterImpl;
import cn.ralbevel.saigcn.app.mall.home.MallHomeView;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.bean.mall.GoodsBean;
import cn.ralbevel.saigcn.bean.mall.GoodsOptionBean;
import cn.ralbevel.saigcn.widget.dropdownmenu.DropDownMenu;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;

public class MallGoodsListActivity extends BaseListActivity implements MallHomeView  {

    private MallHomePresenter   presenter;
    private GoodsFilterAdapter  filterAdapter;
    private GoodsListAdapter    goodsAdapter;

    private ImageView   clearSearchButton;
    private TextView    searchText;

    //筛选项
    private DropDownMenu dropDownMenu;
    /**
     * Each filter holds the chosen option id as a string, starting at "0"; the menu also reports
     * "0" when the chosen option's id is 0.
     */
    private String sortFilter = "0";
    /**
     * Category passed in by the launching screen; it is sent alongside categoryFilter, the
     * category picked in the menu, and is also used to request the filter options.
     */
    private String categoryId = "0";
    private String categoryFilter = "0";
    private String brandFilter = "0";
    private String keyword    = "";//输入的搜索关键字
    /**
     * Resource id of the hint, shown in the search box whenever the keyword is empty and also
     * handed to the search screen.
     */
    private int defaultSearchHintRes = R.string.mall_search_goods_hint;//输入框默认显示的提示文字

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_goods_list;
    }

    @Override
    protected void initViews() {
        super.initViews();

        bindViews();

        initFilterMenu();
        initGoodsList();
    }

    private void bindViews() {
        ImageView backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });
        RelativeLayout searchBox = findViewById(R.id.searchBox);
        searchBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        searchText = findViewById(R.id.searchText);
        searchText.setText(getResources().getString(defaultSearchHintRes));

        // The clear button goes through onActivityResult with the search screen's own codes, so
        // the text, the button's visibility and the reload follow the same path as a real search.
        clearSearchButton = findViewById(R.id.clearSearchButton);
        // 清除关键词：如同搜索页返回空关键词
        clearSearchButton.setOnClickListener(v -> onActivityResult(30010, 40001, new Intent().putExtra("keyword", "")));
    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        intent.putExtra("type", "mallGoods");//搜索对象类型
        intent.putExtra("paramSearchHint", getResources().getString(defaultSearchHintRes));//搜索框提示(为搜索对象类型如商品等)
        // Request code 30010 is the one onActivityResult checks for.
        startActivityForResultAnim(intent, 30010);//搜索后返回本界面
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result 40001 for request 30010 changes the keyword; any other result leaves the
        // keyword and the list as they are.
        if (requestCode == 30010 ){
            if (resultCode == 40001){//返回的结果码40001
                keyword = data.getStringExtra("keyword");

                // TextUtils.isEmpty treats both null and "" as empty, so either shows the hint and
                // hides the clear button.
                searchText.setText(TextUtils.isEmpty(keyword) ? getResources().getString(defaultSearchHintRes) : keyword);
                clearSearchButton.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
                loadGoods(true);
            }
        }
    }


    private void initFilterMenu() {
        dropDownMenu = findViewById(R.id.dropDownMenu);

        //设置适配器
        filterAdapter = new GoodsFilterAdapter(this, TabConfig.mallGoodsFilters, new SelectCallback() {
            @Override
            public void onSelected(int type, String result, String value) {
                // type is the tab index reported by GoodsFilterAdapter: 0 sort, 1 category, 2
                // brand; any other type only updates the tab text and reloads.
                switch (type) {
                    case 0:
                        sortFilter = value;
                        break;
                    case 1:
                        categoryFilter = value;
                        break;
                    case 2:
                        brandFilter = value;
                        break;
                }
                // result is the option name, or the tab's own title when the option id is 0.
                dropDownMenu.setTabText(type, result);
                dropDownMenu.closeMenu();
                setRefreshingSafely(true);
                loadGoods(true);
            }
        });
        dropDownMenu.setMenuAdapter(filterAdapter);
    }

    @Override
    protected void initData() {
        // The int extra becomes a string; a missing extra gives "0".
        categoryId = "" + getIntent().getIntExtra("categoryId", 0);

        setRefreshingSafely(true);
        loadGoods(true);
        // Fetches the filter options for this category; the reply is handled in onMessage under
        // 8198.
        presenter.request(8198, categoryId);
    }

    @Override
    protected void initListeners() {
        // Both objects are created here because initData sends requests through presenter.
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new MallHomePresenterImpl(this);
    }

    //初始化商品列表
    private void initGoodsList() {
        goodsAdapter = new GoodsListAdapter(this, recyclerView);
        recyclerView.setAdapter(goodsAdapter);

        goodsAdapter.setOnItemClickListener(new GoodsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Log.d("Click", "" + index);
                // index is the adapter position, which equals the index in the goods list because
                // the footer is the last row.
                openGoodsDetail(goodsAdapter.getGoods(index).getId());
            }
        });
        goodsAdapter.setOnLoadMoreListener(new GoodsListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //下拉刷新中则不加载更多
                if (refreshLayout.isRefreshing()) {
                    // Clearing the flag lets the adapter's scroll listener fire again once the
                    // refresh is done.
                    goodsAdapter.setLoadingMore(false);
                    return;
                }
                loadGoods(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // clearGoods also resets the footer to its loading state, so load-more works again after
        // the new first page arrives.
        goodsAdapter.clearGoods();
        loadGoods(true);
    }

    private void loadGoods(boolean refresh) {
        if (refresh) {
            // isLoading makes the next 8199 reply replace the list instead of appending to it; a
            // fresh query always starts at page 1 with 15 items.
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }

        // With refresh false, pageNum and pageSize are the values taken from the previous 8199
        // reply.
        presenter.request(8199, sortFilter, categoryId, categoryFilter, brandFilter,
                pageNum, pageSize, keyword);
    }

    private void openGoodsDetail(Long goodsId) {
        Intent intent = new Intent(this, MallGoodsDetailActivity.class);
        intent.putExtra("id", goodsId);
        startActivityAnim(intent);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 8198:
                GoodsOptionBean optionBean = (GoodsOptionBean) msg.obj;
                // Options are bound only when errno is 0 and data is present; otherwise the menu
                // panels keep whatever they showed before.
                if (optionBean.getErrno() == 0 && optionBean.getData() != null) {
                    filterAdapter.bindOptions(optionBean.getData());
                }
                break;
            case 8199:
                // The refresh spinner and the load-more flag are cleared before the reply is
                // checked, so neither stays on when the reply has no data.
                setRefreshingSafely(false);
                goodsAdapter.setLoadingMore(false);
                GoodsBean goodsBean = (GoodsBean) msg.obj;
                // A reply without data is treated as the end of the list; isLoading is left as it
                // is, so after a refresh the next reply with data still replaces the list.
                if (goodsBean.getData() == null) {
                    goodsAdapter.setFooterState(GoodsListAdapter.FOOTER_STATE_END);
                    return;
                }
                GoodsBean.Data data = goodsBean.getData();
                // The server's page and page size are the values the next load-more request sends.
                pageSize = data.getPagesize();
                pageNum = data.getPage();
                if (isLoading) {
                    isLoading = false;
                    goodsAdapter.setGoods(data.getList());
                } else {
                    goodsAdapter.appendGoods(data.getList());
                }
                // loadmore 0 means no further pages; the END footer stops the scroll listener from
                // asking for more.
                if (data.getLoadmore() == 0) {
                    goodsAdapter.setFooterState(GoodsListAdapter.FOOTER_STATE_END);
                }
                break;
        }
    }
}
