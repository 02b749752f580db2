/*
 * Shows a paged list of matches for the id passed in the fragment arguments. initData builds a
 * FragmentHandler and a UserModelImpl attached to the host activity. lazyLoad, pull-to-refresh and
 * load-more all go through requestData, which calls the model with message code 4152. onMessage
 * handles that code: it replaces the list after a refresh and appends otherwise, then copies the
 * reply's page and page size for the next request. Item taps open the sign page, the online detail
 * page or the normal detail page.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailNormalActivity;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchSignActivity;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.match.MatchListAdapter;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.MatchBean;
import cn.ralbevel.saigcn.util.LoginChecker;

public class MatchListFragment extends LazyLoadFragment implements UserView {
    private MatchListAdapter adapter;
    private UserModel requester;
    /**
     * Value of the "id" argument, set in lazyLoad and sent with every request.
     */
    private int matchId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_match_list;
    }

    /**
     * Stores the id under the key "id", which lazyLoad reads back with getArguments(); that call
     * returns null for a fragment built without this factory.
     */
    public static MatchListFragment newInstance(int id) {
        MatchListFragment fragment = new MatchListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void initData() {
        handler = new FragmentHandler<>(this);
        // The model is given this fragment and attached to the host activity here, because
        // requestData calls it directly.
        requester = new UserModelImpl(this);
        requester.onAttach(hostActivity);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        setupAdapter();
    }

    @Override
    protected void lazyLoad() {
        matchId = getArguments().getInt("id");
        setRefreshingSafely(true);
        requestData(true);
    }

    /**
     * refresh true restarts from page 1 with 15 items and sets isLoading so the reply replaces the
     * list. refresh false reuses the page number and size copied from the last reply.
     */
    private void requestData(boolean refresh) {
        if (refresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        requester.request(4152, matchId, "match", pageNum, pageSize);
    }

    private void setupAdapter() {
        adapter = new MatchListAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MatchListAdapter.OnMatchClickListener() {
            @Override
            public void onItemClick(int position, int viewType) {
                MatchBean.Data.ListData match = adapter.getMatch(position);
                // viewType 2 always opens the sign page. For other types, can_sign_online 1 picks
                // the online detail page and any other value picks the normal detail page.
                if (viewType == 2) {
                    openSign(match.getId());
                } else if (match.getCan_sign_online() == 1) {
                    openDetail(match.getId());
                } else {
                    openNormalDetail(match.getId());
                }
            }
        });
        adapter.setOnLoadMoreListener(new MatchListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While refreshLayout.isRefreshing() is true, no page is requested and the loading flag is
                // cleared instead.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                    return;
                }
                requestData(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // The shown items are cleared first, so the list stays empty until the refresh reply
        // arrives.
        adapter.clearMatches();
        requestData(true);
    }

    @Override
    protected void onMessage(Message msg) {
        if (msg.what == 4152) {
            // The spinner and the adapter's loading flag are cleared on every 4152 reply, before
            // the error check, so a failed page does not leave them set.
            setRefreshingSafely(false);
            adapter.setLoading(false);
            MatchBean response = (MatchBean) msg.obj;
            // A non-zero errno or missing data sets status 2, the same status used below when no
            // more pages exist. It then returns without touching the list or the paging values.
            if (response.getErrno() != 0 || response.getData() == null) {
                adapter.setStatus(2);
                return;
            }
            MatchBean.Data data = response.getData();
            pageSize = data.getPagesize();
            pageNum = data.getPage();
            // Example: a refresh sets isLoading, so its reply calls setMatches and clears the
            // flag. The following load-more replies find the flag false and append.
            if (isLoading) {
                isLoading = false;
                adapter.setMatches(data.getList());
            } else {
                adapter.appendMatches(data.getList());
            }
            // loadmore 0 from the reply sets status 2 after the items are shown.
            if (data.getLoadmore() == 0) {
                adapter.setStatus(2);
            }
        }
    }

    // 打开报名页面，未登录时先打开登录页面
    private void openSign(long matchId) {
        // Signing needs a login. Without one, the login page opens with request code 99 and the
        // sign page is not opened.
        if (!LoginChecker.isLoggedIn(hostActivity)) {
            openLogin();
            return;
        }
        Intent intent = new Intent(hostActivity, MatchSignActivity.class);
        intent.putExtra("paramMatchId", matchId);
        startActivityAnim(intent);
    }

    // 打开登录页面
    private void openLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    // 打开比赛详情页
    private void openDetail(int matchId) {
        // An id of 0 is ignored and nothing opens.
        if (matchId == 0) {
            return;
        }
        Intent intent = new Intent(hostActivity, MatchDetailActivity.class);
        intent.putExtra("id", matchId);
        startActivityAnim(intent);
    }

    // 打开普通赛详情页
    private void openNormalDetail(int matchId) {
        Intent intent = new Intent(hostActivity, MatchDetailNormalActivity.class);
        intent.putExtra("id", matchId);
        startActivityAnim(intent);
    }
}
