/*
 * Shows the followed users as a paged list with pull-to-refresh and scroll-triggered loading,
 * sending requests through FollowPresenterImpl and handling the replies in onMessage by request
 * code. Code 4177 fills or extends the adapter. Code 4169 confirms or reverts a follow toggle
 * whose flag was flipped on click, and the button is redrawn only when the server accepts it.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myfollow;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myfollow.adapter.FollowAdapter;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.FollowBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.LoginChecker;

public class MeFollowedActivity extends BaseListActivity implements FollowView {

    private FollowAdapter adapter;
    private FollowPresenter presenter;

    private void openUserIndex(int userid) {
        // An id of 0 means there is no user to open, so nothing happens.
        if(userid==0) return;

        Intent intent = new Intent(this, UserIndexActivity.class);
        intent.putExtra("user_id", userid);
        startActivityAnim(intent);
    }

    private void setupAdapter() {
        adapter = new FollowAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(
            new FollowAdapter.OnItemActionListener() {
                @Override
                public void onItemAction(int act_type, int position) {
                    FollowBean.Data.ListData itemData = adapter.getItem(position);
                    // 2: the follow button was clicked, otherwise the item itself
                    if(act_type!=2) {
                        openUserIndex(itemData.getUser_id());
                    } else {
                        if(!LoginChecker.isLoggedIn(MeFollowedActivity.this)) {
                            openLogin();
                            return;
                        }
                        // The flag is flipped before the request so the new value is what gets
                        // sent; for example, 0 becomes 1 to follow, and onMessage flips it back if
                        // the server refuses.
                        itemData.setUser_isfollowed((itemData.getUser_isfollowed()==0) ? 1 : 0);
                        // 4169: follow / unfollow request
                        presenter.request(4169, itemData.getUser_id(), itemData.getUser_isfollowed(), position);
                    }
                }
            });
        adapter.setOnLoadMoreListener(new FollowAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This is not a reset, so pageNum and pageSize keep the values from the last reply
                // and the rows that come back are appended.
                loadList(false);
            }
        });
    }

    @Override
    protected boolean needLogin() {
        return true;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_me_followed;
    }

    @Override
    protected void initListeners() {
        // The presenter gets this activity as its FollowView, so results come back to this class.
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new FollowPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupAdapter();
    }

    @Override
    protected void initData() {
        // The spinner stays on until the first 4177 reply clears it.
        setRefreshingSafely(true);
        loadList(true);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            // followed users list loaded
            case 4177: {
                // Both loading flags are cleared before the error check, so a failed page ends
                // loading too.
                setRefreshingSafely(false);
                adapter.setLoadingMore(false);
                FollowBean bean = (FollowBean)msg.obj;
                if(bean.getErrno()!=0 || bean.getData()==null) {
                    // Footer state 2 shows the end view and stops the adapter's scroll listener
                    // from asking for more.
                    adapter.setFooterState(2);
                    return;
                }
                FollowBean.Data data = bean.getData();
                this.pageSize = data.getPagesize();
                this.pageNum = data.getPage();

                // isLoading is true only after a reset, so the first page replaces the list and
                // later pages append.
                if(isLoading) {
                    isLoading = false;
                    adapter.setItems(data.getList());
                } else {
                    adapter.addItems(data.getList());
                }

                // A loadmore of 0 marks the last page.
                if(data.getLoadmore()==0) adapter.setFooterState(2);

                break;
            }
            // follow / unfollow result
            case 4169: {
                PostResultBean bean = (PostResultBean)msg.obj;
                if(bean.getErrno()==0) {
                    int idx = bean.getItemPosition();
                    FollowBean.Data.ListData itemData = adapter.getItem(idx);
                    // The flag was already flipped on click; payload 1 makes the adapter redraw
                    // just the follow button.
                    adapter.setItem(idx, itemData);
                    adapter.notifyItemChanged(idx, 1);
                } else {
                    Log.e("ADD_FOLLOW", String.valueOf(bean.getErrmsg()));
                    FollowBean.Data.ListData failedItem = adapter.getItem(bean.getItemPosition());
                    // The request failed, so the flip made on click is undone; no redraw is
                    // requested.
                    failedItem.setUser_isfollowed((failedItem.getUser_isfollowed()==0) ? 1 : 0);
                }
                break;
            }
        }
    }

    /**
     * A reset starts from page 1 with 15 rows and sets isLoading so that the reply replaces the
     * list; otherwise the current values are reused.
     */
    private void loadList(boolean isReset) {
        if(isReset) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(4177, pageNum, pageSize);
    }

    @Override
    public void onRefresh() {
        // Clearing also resets the footer to its loading state before page 1 is requested again.
        adapter.clearItems();
        loadList(true);
    }

    private void openLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }
}
