/*
 * Shows a paged list of matches that can be filtered, and sends taps to the detail, normal-detail
 * or sign-up screens. Four drop-down tabs set the province, year, month and category filters. Any
 * filter change, a pull-to-refresh or the first start reloads page one, while scrolling to the end
 * asks for the next page. Requests go through the presenter under code 4103 for filter options and
 * 4104 for the list, and onMessage switches on those same codes. The isLoading flag decides
 * whether a list reply replaces the adapter's items or is appended to them.
 */
package cn.ralbevel.saigcn.app.appsaig.match.list;

import android.content.Intent;
import android.os.Message;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailNormalActivity;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchSignActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.match.FilterMenuAdapter;
import cn.ralbevel.saigcn.app.match.MatchListAdapter;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.MatchBean;
import cn.ralbevel.saigcn.bean.saig.MatchOptionsBean;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.dropdownmenu.DropDownMenu;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;

import java.util.ArrayList;

public class MatchActivity extends BaseListActivity implements MatchView {

    /**
     * Filter values are sent with every list request; each starts as "0" and is replaced by the
     * value its tab reports.
     */
    private String province = "0", year = "0", month = "0", category = "0";

    private DropDownMenu dropDownMenu;
    private FilterMenuAdapter dropDownMenuAdapter;
    private MatchPresenter presenter;
    private MatchListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match;
    }

    private void initAdapter() {
        adapter = new MatchListAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MatchListAdapter.OnMatchClickListener() {
            @Override
            public void onItemClick(int position, int flag) {
                MatchBean.Data.ListData match = adapter.getMatch(position);
                // flag 2: the sign-up button of the item was clicked
                if (flag == 2) {
                    startMatchSign(match.getId());
                } else {
                    // Any other flag opens a detail screen: matches whose can_sign_online is 1 get
                    // the full detail screen, and all others get the normal one.
                    if (match.getCan_sign_online() == 1) {
                        startMatchDetail(match.getId());
                    } else {
                        startNormalDetail(match.getId());
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new MatchListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a pull-to-refresh is reloading page one, the load-more request is dropped
                // and the adapter's loading state is cleared, so a next-page reply is not appended
                // to the list being replaced.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                } else {
                    loadMatches(false);
                }
            }
        });
    }

    private void startNormalDetail(int id) {
        Intent intent = new Intent(this, MatchDetailNormalActivity.class);
        intent.putExtra("id", id);
        startActivityAnim(intent);
    }

    private void startMatchDetail(int id) {
        // An id of 0 opens nothing.
        if (id == 0) {
            return;
        }
        Intent intent = new Intent(this, MatchDetailActivity.class);
        intent.putExtra("id", id);
        startActivityAnim(intent);
    }

    private void startLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void startMatchSign(int id) {
        // Without a login the user is sent to the login screen with request code 99, and the
        // sign-up screen is not opened on this tap.
        if (!LoginChecker.isLoggedIn(this)) {
            startLogin();
            return;
        }
        Intent intent = new Intent(this, MatchSignActivity.class);
        // The sign-up screen reads the match id under paramMatchId, while the detail screens use
        // id.
        intent.putExtra("paramMatchId", id);
        startActivityAnim(intent);
    }

    private void initDropDownMenu() {
        dropDownMenu = findViewById(R.id.dropdown_menu);
        dropDownMenuAdapter = new FilterMenuAdapter(this, TabConfig.matchFilters, new SelectCallback() {
            @Override
            public void onSelected(int whichTab, String showName, String value) {
                // Tab indexes 0 to 3 map to province, year, month and category; any other index
                // changes no filter but still retitles the tab and reloads.
                switch (whichTab) {
                    case 0:
                        province = value;
                        break;
                    case 1:
                        year = value;
                        break;
                    case 2:
                        month = value;
                        break;
                    case 3:
                        category = value;
                        break;
                }
                dropDownMenu.setTabText(whichTab, showName);
                dropDownMenu.closeMenu();
                // A filter change always restarts from page one with the refresh indicator shown.
                setRefreshingSafely(true);
                loadMatches(true);
            }
        });
        dropDownMenu.setMenuAdapter(dropDownMenuAdapter);
    }

    @Override
    protected void initData() {
        setRefreshingSafely(true);
        loadMatches(true);

        // Filter options are fetched once, alongside the first page; onMessage handles each code
        // on its own, so the two replies may arrive in either order.
        presenter.request(4103);
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        // The presenter keeps this activity as its view and must exist before initData sends its
        // requests.
        presenter = new MatchPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        initDropDownMenu();
        initAdapter();
    }

    /* 刷新列表 */
    @Override
    public void onRefresh() {
        // The adapter is emptied before page one is requested again.
        adapter.clearMatches();
        this.loadMatches(true);
    }

    /* 加载列表 */
    private void loadMatches(boolean isFirst) {
        // A first load resets paging to page 1 with 15 items and sets isLoading so the reply
        // replaces the list. Otherwise pageNum and pageSize are sent exactly as the last reply
        // reported them; this class never increments them.
        if (isFirst) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(4104, pageNum, pageSize, province, year, month, category);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4103:
                MatchOptionsBean optionsBean = (MatchOptionsBean) msg.obj;
                // An options reply with a nonzero errno or no data is ignored, and the menu keeps
                // its current options.
                if (optionsBean.getErrno() != 0 || optionsBean.getData() == null) {
                    return;
                }
                dropDownMenuAdapter.setOptions(optionsBean.getData());
                break;
            case 4104:
                // The refresh indicator and load-more state are cleared on every list reply,
                // including failures, which the presenter delivers as a newly constructed
                // MatchBean.
                setRefreshingSafely(false);
                adapter.setLoading(false);
                MatchBean matchBean = (MatchBean) msg.obj;
                // With no data, a first load shows an empty list and a later load keeps its items;
                // both set status 2, the same status used when the server reports loadmore 0.
                if (matchBean.getData() == null) {
                    if (isLoading) {
                        adapter.setMatches(new ArrayList<MatchBean.Data.ListData>());
                    }
                    adapter.setStatus(2);
                    return;
                }

                MatchBean.Data dataBean = matchBean.getData();
                if (isLoading) {
                    adapter.setMatches(dataBean.getList());
                    isLoading = false;
                } else {
                    adapter.appendMatches(dataBean.getList());
                }

                if (dataBean.getLoadmore() == 0) {
                    adapter.setStatus(2);
                }
                // The next load-more request reuses these server values; for example, a reply
                // reporting page 3 and pagesize 15 makes the next loadMatches(false) send page=3
                // and pagesize=15.
                pageSize = dataBean.getPagesize();
                pageNum = dataBean.getPage();
                break;
        }
    }
}
