/*
 * Shows a paged list of users that can be filtered by area and sort from a drop-down menu,
 * narrowed by a search keyword, opened for comments, or followed and unfollowed. User actions
 * change the shared filter and paging fields and then call loadData or model.request with a
 * request code (4179 list, 4181 menu options, 4169 follow). AssociationModelImpl sends each
 * request, and the reply is handled in onMessage under the same code. That handler replaces or
 * appends rows, fills the menu, or updates one row's follow state. The model must exist, which
 * initListeners ensures, before initData or any callback sends a request.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.association;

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
import cn.ralbevel.saigcn.app.appsaig.organization.shed.comment.ShedCommentActivity;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.list.adapter.UserListAdapter;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.bean.saig.AssociationOptionsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.dropdownmenu.DropDownMenu;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;

public class AssociationActivity extends BaseListActivity implements AssociationView {

    private DropDownMenu dropDownMenu;
    private AssociationMenuAdapter menuAdapter;
    private UserListAdapter listAdapter;
    private AssociationModelImpl model;
    private TextView searchLabel;
    private ImageView clearIcon;

    /**
     * Used both as the search bar's hint and as its label whenever no keyword is set.
     */
    private int titleRes = R.string.tips_search_assoc;
    /**
     * The province and sort values hold the ids last chosen in the drop-down, and keyword holds
     * the last search text, with "" meaning none. All three are sent with every list request, so a
     * refresh or page load keeps the current filters.
     */
    private String province = "0";
    private String sort = "0";
    private String keyword = "";

    @Override
    public void onRefresh() {
        // Rows are dropped at once. loadData(true) also resets paging, so the reply replaces the
        // list instead of appending to it.
        listAdapter.clearItems();
        loadData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_association;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initTitleBar();
        initDropDownMenu();
        initList();
    }

    private void initDropDownMenu() {
        dropDownMenu = this.findViewById(R.id.dropDownMenu);
        // Tab 0 selections go into province and tab 1 selections into sort. The model sends
        // these as the province and sort parameters.
        menuAdapter = new AssociationMenuAdapter(this, TabConfig.organisationFilters, new SelectCallback() {
            @Override
            public void onSelected(int position, String showText, String selectedId) {
                switch (position) {
                    case 0:
                        province = selectedId;
                        break;
                    case 1:
                        sort = selectedId;
                        break;
                }

                dropDownMenu.setTabText(position, showText);
                dropDownMenu.closeMenu();
                // The spinner is shown because the whole list is about to be replaced. The 4179
                // branch of onMessage hides it again.
                setRefreshingSafely(true);
                loadData(true);
            }
        });
        dropDownMenu.setMenuAdapter(menuAdapter);
    }

    private void initList() {
        listAdapter = new UserListAdapter(this, recyclerView);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new UserListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int clickType, int position) {
                UserBean.Data.ListData data = listAdapter.getItem(position);
                // click type 2 toggles following, anything else opens the item
                if (clickType != 2) {
                    openComment(data);
                } else {
                    if (!LoginChecker.isLoggedIn(AssociationActivity.this)) {
                        openLogin();
                        return;
                    }
                    // The request carries the new follow state. The local flag is flipped by the
                    // 4169 handler only once the server accepts it.
                    // Args are the user id, the new follow flag and the row position, in the order
                    // AssociationModelImpl casts them.
                    model.request(4169, data.getId(), data.getIs_followed() == 0 ? 1 : 0, position);
                }
            }
        });
        listAdapter.setOnLoadMoreListener(new UserListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a pull refresh runs, because the refresh has already
                // reset paging and set isLoading, and a second request would overlap it. Clearing
                // the footer's loading state keeps it from staying stuck.
                if (refreshLayout.isRefreshing()) {
                    listAdapter.setLoadingMore(false);
                    return;
                }
                loadData(false);
            }
        });
    }

    private void initTitleBar() {
        ImageView backIcon = findViewById(R.id.ivBack);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });

        RelativeLayout searchBar = findViewById(R.id.rlSearchBar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        searchLabel = findViewById(R.id.tvSearch);
        searchLabel.setText(getResources().getString(titleRes));
        // Tapping the clear icon reuses the search-result path with an empty keyword. The label
        // goes back to the hint, the icon hides and the list reloads with no keyword.
        clearIcon = findViewById(R.id.ivClear);
        clearIcon.setOnClickListener(v -> onActivityResult(103, 40001, new Intent().putExtra("keyword", ""))); // clears the keyword
    }

    private void openLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void openSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        // Only a result with code 40001 for request 103 is acted on in onActivityResult.
        intent.putExtra("type", "userAssoc");
        intent.putExtra("paramSearchHint", getResources().getString(titleRes));
        startActivityForResultAnim(intent, 103);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == 40001) {
            // TextUtils.isEmpty treats a null extra and "" alike, so both show the hint and hide
            // the clear icon.
            keyword = data.getStringExtra("keyword");
            searchLabel.setText(TextUtils.isEmpty(keyword) ? getResources().getString(titleRes) : keyword);
            clearIcon.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
            // No rows are cleared here. Because isLoading is now true, the reply replaces the list
            // when it arrives.
            loadData(true);
        }
    }

    @Override
    protected void initData() {
        // The first page and the drop-down options (role 1) are requested together. The options
        // reach the menu through bindOptions in the 4181 branch.
        setRefreshingSafely(true);
        loadData(true);
        model.request(4181, 1);
    }

    @Override
    protected void initListeners() {
        // The model is created here because initData, the list callbacks and the menu callback all
        // send requests through it.
        handler = new BaseActivity.ActivityHandler<>(this);
        model = new AssociationModelImpl(this);
    }

    /**
     * With clear set, the request restarts at page 1 with size 15 and marks isLoading, so the
     * reply replaces the rows. With clear unset, the current pageNum and pageSize are sent and the
     * reply is appended. The argument order is type, province, sort, page, pagesize, keyword,
     * matching the casts in AssociationModelImpl.
     */
    private void loadData(boolean clear) {
        if (clear) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
            listAdapter.setMode(1); // a new first page may have more pages, whatever the last list had
        }
        model.request(4179, 1, province, sort, pageNum, pageSize, keyword);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4179:
                // The spinner and footer are stopped before any check, so a failed request, which
                // the model reports with an empty UserBean, does not leave them running.
                setRefreshingSafely(false);
                listAdapter.setLoadingMore(false);
                UserBean userBean = (UserBean)msg.obj;
                if(userBean.getData() == null) {
                    listAdapter.setMode(2);
                    return;
                }
                UserBean.Data data = userBean.getData();
                // Paging is taken from the reply, and the next loadData(false) sends these values
                // unchanged.
                pageSize = data.getPagesize();
                pageNum = data.getPage();
                if (isLoading) {
                    isLoading = false;
                    listAdapter.setItems(data.getList());
                } else {
                    listAdapter.appendItems(data.getList());
                }
                // A reply with loadmore 0 puts the adapter in mode 2, the same mode used when the
                // reply has no data.
                if (data.getLoadmore() == 0) {
                    listAdapter.setMode(2);
                }
                break;
            case 4181:
                AssociationOptionsBean optionsBean = (AssociationOptionsBean)msg.obj;
                // A non-zero errno or missing data leaves the menu without options and changes
                // nothing else.
                if(optionsBean.getErrno() != 0 || optionsBean.getData() == null) {
                    return;
                }
                menuAdapter.bindOptions(optionsBean.getData());
                break;
            case 4169:
                PostResultBean resultBean = (PostResultBean)msg.obj;
                if(resultBean.getErrno() == 0) {
                    // The row index comes from the bean, where requestFollow stored the position
                    // it was given.
                    int i = resultBean.getItemPosition();
                    UserBean.Data.ListData listData = listAdapter.getItem(i);
                    // is_followed is flipped to the new state first, so 1 adds one follower and 0
                    // removes one. For example, 10 followers becomes 11 after a follow.
                    listData.setIs_followed(listData.getIs_followed() == 0 ? 1 : 0);
                    listData.setFollower_count(listData.getIs_followed() == 1 ? listData.getFollower_count() + 1 : listData.getFollower_count() - 1);
                    listAdapter.setItem(i, listData);
                    // Passing a non-null payload lets a payload-aware bind refresh only this row's
                    // follow state instead of rebinding it fully.
                    listAdapter.notifyItemChanged(i, 1);
                } else {
                    // On failure the row keeps its old state and follower count, and only the
                    // error message is logged.
                    Log.e("ADD_FOLLOW", String.valueOf(resultBean.getErrmsg()));
                }
                break;
        }
    }

    private void openComment(UserBean.Data.ListData data) {
        // Rows with id 0 do not open the comment screen.
        if (data.getId() == 0) {
            return;
        }
        Intent intent = new Intent(this, ShedCommentActivity.class);
        intent.putExtra("paramUserData", data);
        startActivityAnim(intent);
    }
}
