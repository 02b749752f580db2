/*
 * Shows a paged ranking list with four drop-down filters. initData requests the filter options
 * (code 4112) and the first page (code 4113) through RankModelImpl, and both replies arrive in
 * onMessage. A filter choice, a pull to refresh or scrolling to the end calls loadRanks. It either
 * restarts at page 1 or continues with the page, size and last rank stored from the previous
 * reply. Tapping a row opens either the user's match details or their home page.
 */
package cn.ralbevel.saigcn.app.appsaig.rank.list;

import android.content.Intent;
import android.os.Message;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.rank.detail.RankDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.rank.filter.RankFilterAdapter;
import cn.ralbevel.saigcn.app.rank.filter.RankListAdapter;
import cn.ralbevel.saigcn.bean.saig.RankBean;
import cn.ralbevel.saigcn.bean.saig.RankOptionsBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.widget.dropdownmenu.DropDownMenu;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;

import java.util.ArrayList;

/**
 * 排名列表
 *
 */
public class RankActivity extends BaseListActivity implements RankView {

    private DropDownMenu dropDownMenu;
    private RankFilterAdapter menuAdapter;
    private RankListAdapter rankAdapter;
    private RankModel presenter;

    // 省份筛选值
    private String province = "0";
    // 年份筛选值
    private String year = "0";
    // 分组筛选值
    private String category = "0";
    // 空距筛选值
    private String distance = "0";

    /**
     * The last rank returned by the server. It is sent with the next page request and reset to 0
     * on every refresh.
     */
    private int lastRank = 0;


    /**
     * 打开用户比赛详情
     *
     */
    private void openRankDetail(int userId) {
        // An id of 0 is treated as "no user", so nothing opens.
        if (userId == 0) return;
        Intent intent = new Intent(this, RankDetailActivity.class);
        intent.putExtra("user_id",userId);
        startActivityAnim(intent);
    }

    /**
     * 打开他人主页
     *
     */
    private void openUserIndex(int userId) {
        if (userId == 0) return;
        Intent intent = new Intent(this, UserIndexActivity.class);
        intent.putExtra("user_id",userId);
        startActivityAnim(intent);
    }

    /**
     * 初始化排名筛选菜单
     */
    private void initDropDownMenu(){
        dropDownMenu =  findViewById(R.id.ddm_rank);
        // Menu positions 0 to 3 set province, year, category and distance. Any other position only
        // changes the tab text, then reloads.
        menuAdapter = new RankFilterAdapter(this, TabConfig.rankFilters, new SelectCallback() {
            @Override
            public void onSelected(int position, String title, String value) {
                switch (position) {
                    case 0:
                        province = value;
                        break;
                    case 1:
                        year = value;
                        break;
                    case 2:
                        category = value;
                        break;
                    case 3:
                        distance = value;
                        break;
                }
                // The chosen title is shown on the tab and the menu is closed before the list
                // reloads from page 1.
                dropDownMenu.setTabText(position,title);
                dropDownMenu.closeMenu();
                // 请求重新加载动画效果
                setRefreshingSafely(true);
                loadRanks(true);
            }
        });
        dropDownMenu.setMenuAdapter(menuAdapter);
    }

    /**
     * 初始化排名列表
     */
    private void initRankList(){
        rankAdapter = new RankListAdapter(this, recyclerView);
        recyclerView.setAdapter(rankAdapter);
        rankAdapter.setOnItemClickListener(new RankListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int action, int position) {
                // Both actions use the tapped row's user id. Action 2 is the score click and opens
                // the details; any other action opens the home page.
                int userId = rankAdapter.getItem(position).getUser_id();
                switch (action) {
                    // 点击成绩
                    case 2:
                        openRankDetail(userId);
                        break;
                    // 其他点击打开用户主页
                    default:
                        openUserIndex(userId);
                        break;
                }
            }
        });
        rankAdapter.setOnLoadMoreListener(new RankListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a pull refresh is running, load-more only clears its loading state. This
                // keeps a next-page request from being sent alongside the refresh.
                if (refreshLayout.isRefreshing()) {
                    rankAdapter.setLoadingMore(false);
                } else {
                    loadRanks(false);
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The options and the first page are requested together. Their replies are handled by
        // separate cases, so they may arrive in either order.
        setRefreshingSafely(true);
        presenter.request(4112);
        loadRanks(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initDropDownMenu();
        initRankList();
    }

    @Override
    protected void initListeners() {
        // presenter is created here, and initData depends on it being set.
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new RankModelImpl(this);
    }

    @Override
    public void onRefresh() {
        // Old rows are cleared first, so the list is empty until page 1 arrives.
        rankAdapter.clearItems();
        loadRanks(true);
    }

    // 加载排名列表
    private void loadRanks(boolean isRefresh) {
        // A refresh resets paging to page 1 of 15 with lastRank 0. It also sets isLoading, so the
        // reply replaces the list instead of appending to it. A load-more skips this block and
        // sends the values stored from the last reply.
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
            lastRank = 0;
        }
        // The argument order must match RankModelImpl: page, page size and last rank as ints, then
        // the four filter strings.
        presenter.request(4113,
                pageNum,
                pageSize,
                lastRank,
                province,
                year,
                category,
                distance);
    }

    @Override
    protected void onMessage(Message message) {
        RankOptionsBean rankOptionsBean;
        RankBean rankBean;
        switch (message.what) {
            // 筛选项目
            case 4112:
                rankOptionsBean = (RankOptionsBean) message.obj;
                if (rankOptionsBean.getErrno() == 0 && rankOptionsBean.getData() != null) {
                    menuAdapter.bindData(rankOptionsBean.getData());
                }
                break;
            // 排名列表
            case 4113:
                // 请求完成后恢复刷新动画效果
                setRefreshingSafely(false);
                // The refresh spinner and the load-more state are cleared on every reply, whether
                // it succeeded or failed.
                rankAdapter.setLoadingMore(false);
                rankBean = (RankBean) message.obj;
                // 为空时响应
                if (rankBean.getData() == null) {
                    if (isLoading) {
                        rankAdapter.setItems(new ArrayList<RankBean.Data.ListData>());
                    }
                    rankAdapter.setFooterState(2);
                } else {
                    RankBean.Data data = rankBean.getData();
                    // isLoading, set by a refresh such as a new filter choice, makes this reply
                    // replace the items. Later pages are appended instead.
                    if (isLoading) {
                        isLoading = false;
                        rankAdapter.setItems(data.getList());
                    } else {
                        rankAdapter.appendItems(data.getList());
                    }
                    // 没有更多数据
                    if (data.getLoadmore() == 0) {
                        // A loadmore value of 0 marks the last page.
                        rankAdapter.setFooterState(2);
                    }
                    // The next load-more sends these values unchanged, so the page number and last
                    // rank are exactly what this reply returned.
                    pageSize = data.getPagesize();
                    pageNum = data.getPage();
                    lastRank = data.getLastrank();
                }
                break;
        }
    }
}
