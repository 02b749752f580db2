/*
 * Shows a paged list of users fetched with type 5, filtered by province, sort and a search
 * keyword; a tap on a row opens that user's page, and logged-in users can follow or unfollow.
 * First load, filter picks, search results and pull-to-refresh all call loadData(true), which
 * resets paging and requests page one from MasterPresenterImpl, while reaching the list end calls
 * loadData(false). onMessage handles replies by the same request codes the presenter is called
 * with, filling the list, binding filter options or settling a follow toggle. The province, sort
 * and keyword fields form the query every list request sends.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.master;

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
import cn.ralbevel.saigcn.app.appsaig.organization.association.adapter.AssociationMenuAdapter;
import cn.ralbevel.saigcn.app.appsaig.organization.master.fans.FanListAdapter;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.bean.saig.AssociationOptionsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.bean.saig.UserBean.Data;
import cn.ralbevel.saigcn.bean.saig.UserBean.Data.ListData;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.dropdownmenu.DropDownMenu;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;

public class MasterActivity extends BaseListActivity implements MasterView {
    /**
     * String resource shown in the search bar while the keyword is empty, and passed to the search
     * screen as its hint.
     */
    private int searchHintRes = R.string.user_master_search_hint;
    /**
     * Search term sent with each list request, where empty means no keyword filter; only the
     * search reply or the clear button changes it.
     */
    private String keyword = "";
    private TextView searchText;
    private ImageView clearButton;
    private DropDownMenu dropDownMenu;
    private MasterPresenterImpl presenter;
    private AssociationMenuAdapter optionsAdapter;
    /**
     * Sent with every list request: province comes from drop-down tab 0 and sort from tab 1, and
     * both start as "0".
     */
    private String province = "0";
    private String sort = "0";
    private FanListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initSearchBar();
        initDropDownMenu();
        initList();
    }

    private void initDropDownMenu() {
        dropDownMenu = findViewById(R.id.dropDownMenu);
        // Runs when an option is picked. It stores the pick, labels the tab, closes the menu and
        // reloads page one with the spinner on. The options themselves are bound later, when the
        // 4181 reply arrives.
        optionsAdapter = new AssociationMenuAdapter(this, TabConfig.organisationFilters, new SelectCallback() {
            @Override
            public void onSelected(int position, String text, String selectId) {
                // Tabs other than 0 and 1 set no query field, but they still relabel and reload.
                switch (position) {
                    case 0:
                        province = selectId;
                        break;
                    case 1:
                        sort = selectId;
                        break;
                }

                dropDownMenu.setTabText(position, text);
                dropDownMenu.closeMenu();

                // The spinner is turned on here because loadData only resets paging; while it is
                // on, onLoadMore skips fetching a page that would land on a list about to be
                // replaced.
                setRefreshingSafely(true);
                loadData(true);
            }
        });
        dropDownMenu.setMenuAdapter(optionsAdapter);
    }

    private void initSearchBar() {
        ((ImageView) findViewById(R.id.backBut)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });

        ((RelativeLayout) findViewById(R.id.searchBar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        searchText = findViewById(R.id.searchText);
        // The hint is shown first, since keyword starts empty.
        searchText.setText(getResources().getString(searchHintRes));
        clearButton = findViewById(R.id.clearBut);
        // Goes through the search-reply path with codes 103 and 40001 and an empty keyword, so the
        // hint comes back, this button hides and page one reloads, as after an empty search.
        clearButton.setOnClickListener(v -> onActivityResult(103, 40001, new Intent().putExtra("keyword", ""))); // clears the keyword
    }

    private void initList() {
        adapter = new FanListAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new FanListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int what, int position) {
                ListData data = adapter.getItem(position);
                // A what of 2 is the follow control; any other value opens the user's page.
                if (what == 2) {
                    // Guests are sent to login, and the flag stays unchanged.
                    if (!LoginChecker.isLoggedIn(MasterActivity.this)) {
                        openLogin();
                        return;
                    }
                    // 关注/取消
                    data.setIs_followed(data.getIs_followed() == 0 ? 1 : 0);
                    // The flag flips before the request, and the new value is sent as follow;
                    // onMessage adjusts the follower count on success or flips the flag back on
                    // failure. Position goes along so the reply can locate the row.
                    presenter.request(4169, data.getId(), data.getIs_followed(), position);
                } else {
                    openUserIndex(data.getId());
                }
            }
        });

        adapter.setOnLoadMoreListener(new FanListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // During a refresh the loading flag is cleared and no page is requested, so nothing is
                // appended to a list that is about to be replaced.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                    return;
                }
                loadData(false);
            }
        });
    }

    private void openLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        // The search screen gets the "userMaster" type and the current hint, and answers under
        // request code 103.
        intent.putExtra("type", "userMaster");
        intent.putExtra("paramSearchHint", getResources().getString(searchHintRes));
        startActivityForResultAnim(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the search reply is handled here, and data must then be non-null; the clear button
        // supplies its own Intent.
        if (requestCode == 103 && resultCode == 40001) {
            // 处理搜索返回结果
            keyword = data.getStringExtra("keyword");
            // TextUtils.isEmpty treats a null keyword like an empty one. For example, "abc" is
            // shown with the clear button visible, while "" or null shows the hint with the button
            // invisible.
            searchText.setText(TextUtils.isEmpty(keyword) ? getResources().getString(searchHintRes) : keyword);
            clearButton.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);

            loadData(true);
        }
    }

    @Override
    protected void initData() {
        // The list and the role-5 filter options load independently, so their replies can arrive
        // in either order.
        setRefreshingSafely(true);
        loadData(true);
        //加载筛选选项
        presenter.request(4181, 5);
    }

    @Override
    protected void initListeners() {
        // Must run before initData and before any list tap, because both call presenter.
        handler = new BaseActivity.ActivityHandler<MasterActivity>(this);
        presenter = new MasterPresenterImpl(this);
    }

    // 打开用户中心
    private void openUserIndex(int userId) {
        // A user id of 0 opens nothing.
        if (userId == 0) return;

        Intent intent = new Intent(this, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    @Override
    public void onRefresh() {
        // Rows are cleared before reloading, and the reply refills them through setItems because
        // loadData(true) sets isLoading.
        adapter.clear();
        loadData(true);
    }

    /**
     * A refresh resets to page 1 with 15 rows and sets isLoading so that the reply replaces the
     * rows. Otherwise, the request reuses the page and size from the last reply. Either way, type
     * 5, both filters and the keyword are sent.
     */
    private void loadData(boolean refresh) {
        if (refresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
            adapter.setFooterState(1); // a new first page may have more pages, whatever the last list had
        }

        presenter.request(4179, 5, province, sort, pageNum, pageSize, keyword);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4181:
                AssociationOptionsBean bean = (AssociationOptionsBean) msg.obj;
                if (bean.getErrno() == 0 && bean.getData() != null) {
                    optionsAdapter.bindOptions(bean.getData());
                }
                break;
            case 4179:
                // Both indicators are cleared for every reply, so a failed load never leaves them
                // spinning.
                setRefreshingSafely(false);
                adapter.setLoading(false);
                UserBean userBean = (UserBean) msg.obj;
                Data data = userBean.getData();
                // A reply without data ends paging and leaves the rows untouched.
                if (data == null) {
                    adapter.setFooterState(2);
                    return;
                }

                // The server's page and size replace the local counters, and the next
                // loadData(false) sends them back.
                pageSize = data.getPagesize();
                pageNum = data.getPage();

                // isLoading is true only for the first reply after loadData(true). For example, a
                // refresh sets rows 1-15 through setItems, and a later scroll adds rows through
                // addItems.
                if (isLoading) {
                    isLoading = false;
                    adapter.setItems(data.getList());
                } else {
                    adapter.addItems(data.getList());
                }

                // A loadmore of 0 ends paging; otherwise the footer keeps its state, which after a
                // refresh is 1.
                if (data.getLoadmore() == 0) {
                    adapter.setFooterState(2);
                }
                break;
            case 4169:
                PostResultBean result = (PostResultBean) msg.obj;
                if (result.getErrno() == 0) {
                    // 修改列表数据和更新视图
                    int what = result.getItemPosition();
                    ListData item = adapter.getItem(what);

                    // 修改关注/取消关注
                    int isFollowed = item.getIs_followed();
                    // is_followed already holds the value flipped at tap time. A value of 1 means
                    // a follow succeeded, so 10 becomes 11; a value of 0 means an unfollow
                    // succeeded, so 10 becomes 9.
                    item.setFollower_count(isFollowed == 1 ? item.getFollower_count() + 1 : item.getFollower_count() - 1);

                    adapter.setItem(what, item);
                    adapter.notifyItemChanged(what, 1);
                } else {
                    // The request was rejected, so the flag flipped at tap time is switched back
                    // for the row whose position the presenter stamped on the result.
                    int failedPos = result.getItemPosition();
                    ListData failedItem = adapter.getItem(failedPos);
                    failedItem.setIs_followed(failedItem.getIs_followed() == 0 ? 1 : 0);
                    adapter.notifyItemChanged(failedPos, 1);
                    // String.valueOf logs "null" instead of passing a null message when errmsg is
                    // missing.
                    Log.e("ADD_FOLLOW", String.valueOf(result.getErrmsg()));
                }
                break;
        }
    }
}
