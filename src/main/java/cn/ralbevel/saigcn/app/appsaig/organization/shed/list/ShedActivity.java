/*
 * Shows a paged, filterable and searchable list of users (request type 2), where each row can be
 * followed or opened on a comment screen. The drop-down filters, the keyword returned by
 * SearchActivity and the page counters all feed loadList, which asks ShedDataLoader for code 4179.
 * onMessage then replaces or appends rows depending on isLoading. Filter options arrive under 4181
 * and fill the menu adapter. Follow toggles go out under 4169 after the row has already been
 * flipped locally, and onMessage keeps or undoes that flip; initData relies on the loader created
 * in initListeners.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.list;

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
import cn.ralbevel.saigcn.app.appsaig.organization.shed.comment.ShedCommentActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.list.adapter.ShedFilterMenuAdapter;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.list.adapter.UserListAdapter;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.ShedOptionsBean;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.dropdownmenu.DropDownMenu;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;

public class ShedActivity extends BaseListActivity implements ShedView {
    private ShedDataLoader dataLoader;
    private UserListAdapter shedAdapter;

    private DropDownMenu dropDownMenu;
    private ShedFilterMenuAdapter optionsAdapter;
    private TextView searchTextView;
    private ImageView clearSearchIcon;
    /**
     * String resource used as the header hint, as the hint passed to SearchActivity, and again
     * whenever the keyword becomes empty.
     */
    private int searchHintResId = R.string.label_ss_shed;

    /**
     * Current query filters, each starting as "0", with an empty keyword meaning no search; they
     * persist across pages and refreshes until the menu or the search changes them.
     */
    private String province = "0", sort = "0", shedType = "0", keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shed_list;
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        // initData and every list action call through this loader, so it must be created before
        // any of them run.
        dataLoader = new ShedDataLoader(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initHeader();
        initDropDownMenu();
        initList();
    }

    private void initDropDownMenu() {
        dropDownMenu = findViewById(R.id.drop_down_menu);

        optionsAdapter = new ShedFilterMenuAdapter(this, TabConfig.shedFilters,
                new SelectCallback() {
                    @Override
                    public void onSelected(int index, String title, String value) {
                        // The tab index selects which filter the chosen value replaces: 0
                        // province, 1 sort, 2 shed type. Any other index still relabels the tab
                        // and reloads without changing a filter.
                        switch (index) {
                            case 0:
                                province = value;
                                break;
                            case 1:
                                sort = value;
                                break;
                            case 2:
                                shedType = value;
                                break;
                            default:
                                break;
                        }

                        dropDownMenu.setTabText(index, title);
                        dropDownMenu.closeMenu();
                        // The spinner is shown and loadList(true) restarts at page 1, so the reply
                        // replaces the old rows instead of mixing the new filter with them.
                        setRefreshingSafely(true);
                        loadList(true);
                    }
                });
        dropDownMenu.setMenuAdapter(optionsAdapter);
    }

    private void initHeader() {
        // 返回按钮
        ImageView backBtn = findViewById(R.id.header_btn_left);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });

        // 搜索框
        RelativeLayout searchLayout = findViewById(R.id.search_hint);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSearch();
            }
        });
        searchTextView = findViewById(R.id.et_search_hint);
        searchTextView.setText(getResources().getString(searchHintResId));

        clearSearchIcon = findViewById(R.id.clear_icon);
        // Replays a search-result return with an empty keyword, so the hint text, the icon
        // visibility and the reload all go through onActivityResult's one path.
        clearSearchIcon.setOnClickListener(v -> onActivityResult(103, 40001, new Intent().putExtra("keyword", ""))); // clears the keyword
    }

    private void initList() {
        shedAdapter = new UserListAdapter(this, recyclerView);
        recyclerView.setAdapter(shedAdapter);

        shedAdapter.setOnItemClickListener(new UserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, int position) {
                // position is the adapter position; viewId 2 is the follow control, and every
                // other id opens the comment screen.
                UserBean.Data.ListData item = shedAdapter.getItem(position);
                switch (viewId) {
                    case 2:// 关注
                        // Guests are sent to login and the row is left unchanged.
                        if (!LoginChecker.isLoggedIn(ShedActivity.this)) {
                            openLogin();
                            return;
                        }
                        // The follow flag is flipped before the request, and the new value is what
                        // gets sent. Example: is_followed 0 becomes 1, and the request asks to
                        // follow. The position rides along so the 4169 reply can find this row
                        // again.
                        item.setIs_followed(item.getIs_followed() == 0 ? 1 : 0);
                        dataLoader.request(4169, item.getId(),
                                item.getIs_followed(), position);
                        break;
                    case 1:
                    default:
                        openComment(item);
                        break;
                }
            }
        });
        shedAdapter.setOnLoadMoreListener(new UserListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a pull-to-refresh is running, the loading flag is cleared instead of
                // requesting another page.
                if (refreshLayout.isRefreshing()) {
                    shedAdapter.setLoadingMore(false);
                } else {
                    // No page is added here. The request reuses the pageNum and pageSize from the
                    // last list response.
                    loadList(false);
                }
            }
        });
    }

    private void openLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        // Request code 103 marks the search return in onActivityResult; the "userShed" type and
        // the current hint are passed to the search screen.
        intent.putExtra("type", "userShed");
        intent.putExtra("paramSearchHint", getResources().getString(searchHintResId));
        startActivityForResultAnim(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 搜索页面返回
        if (requestCode == 103 && resultCode == 40001) {
            keyword = data.getStringExtra("keyword");
            // A null or empty keyword restores the hint and hides the clear icon, because
            // TextUtils.isEmpty treats null as empty.
            searchTextView.setText(TextUtils.isEmpty(keyword) ?
                    getResources().getString(searchHintResId) : keyword);
            clearSearchIcon.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
            loadList(true);
        }
    }

    @Override
    protected void initData() {
        setRefreshingSafely(true);
        loadList(true);
        // Filter options are requested alongside the first page, and their reply fills the
        // drop-down menu.
        dataLoader.request(4181, 2);
    }

    @Override
    public void onRefresh() {
        // Rows are cleared at once, and page 1 is requested; because loadList(true) sets
        // isLoading, the reply goes through setItems.
        shedAdapter.clearItems();
        loadList(true);
    }

    private void loadList(boolean refresh) {
        if (refresh) {
            // isLoading marks the next 4179 reply as a replacement rather than an append, while
            // pageSize and pageNum reset to 15 and 1.
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
            shedAdapter.setMode(1); // a new first page may have more pages, whatever the last list had
        }
        dataLoader.request(4179, 2, province, sort, shedType,
                pageNum, pageSize, keyword);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            // user list loaded
            case 4179:
                // Both the refresh spinner and the load-more flag stop, whatever the outcome.
                setRefreshingSafely(false);
                shedAdapter.setLoadingMore(false);
                UserBean dataBean = (UserBean) msg.obj;
                // With no data there is nothing to show or append, so the adapter switches to mode
                // 2 and stops asking for more.
                if (dataBean.getData() == null) {
                    shedAdapter.setMode(2);
                } else {
                    UserBean.Data data = dataBean.getData();
                    // The server's page and pagesize are kept as given and reused by the next
                    // load-more request.
                    pageSize = data.getPagesize();
                    pageNum = data.getPage();
                    // Example: after a refresh isLoading is true, so the first reply replaces the
                    // list and clears the flag, and later load-more replies append.
                    if (isLoading) {
                        isLoading = false;
                        shedAdapter.setItems(data.getList());
                    } else {
                        shedAdapter.appendItems(data.getList());
                    }
                    // A loadmore of 0 ends paging; otherwise mode 1, set on refresh, stays,
                    // letting the adapter keep asking.
                    if (data.getLoadmore() == 0) {
                        shedAdapter.setMode(2);
                    }
                }
                break;
            // filter options loaded
            case 4181:
                ShedOptionsBean optionsBean = (ShedOptionsBean) msg.obj;
                // A failed or empty options reply leaves the menu's current options as they are.
                if (optionsBean.getErrno() != 0 || optionsBean.getData() == null) {
                    return;
                }
                optionsAdapter.setOptions(optionsBean.getData());
                break;
            // follow state changed
            case 4169:
                PostResultBean result = (PostResultBean) msg.obj;
                // On success the flipped flag stays, and the follower count follows it: +1 if now
                // followed, -1 if now unfollowed, so 10 becomes 11 after a follow.
                if (result.getErrno() == 0) {
                    int position = result.getItemPosition();
                    UserBean.Data.ListData item = shedAdapter.getItem(position);
                    item.setFollower_count(item.getIs_followed() == 1 ?
                            item.getFollower_count() + 1 : item.getFollower_count() - 1);
                    shedAdapter.setItem(position, item);
                    shedAdapter.notifyItemChanged(position, 1);
                } else {
                    Log.e("ADD_FOLLOW", String.valueOf(result.getErrmsg()));
                    int position = result.getItemPosition();
                    UserBean.Data.ListData item = shedAdapter.getItem(position);
                    // On failure the flag is flipped back, undoing the toggle made before the
                    // request, and the follower count is left alone.
                    item.setIs_followed(item.getIs_followed() == 0 ? 1 : 0);
                    shedAdapter.setItem(position, item);
                    shedAdapter.notifyItemChanged(position, 1);
                }
                break;
        }
    }

    private void openComment(UserBean.Data.ListData item) {
        // A row with id 0 opens nothing.
        if (item.getId() == 0) {
            return;
        }
        Intent intent = new Intent(this, ShedCommentActivity.class);
        intent.putExtra("paramUserData", item);
        startActivityAnim(intent);
    }

}
