/*
 * Shows a paged list of the users who follow a given user, whose id comes in the "user_id" extra,
 * and lets the viewer open any of them or toggle following them. Requests go through UserModelImpl
 * with a request code, and each reply is handled in onMessage under that same code: 4176 carries a
 * page of followers and 4169 a follow result. Paging state (pageNum, pageSize, isLoading) is
 * shared between loadFollowers and the 4176 handler. A follow toggle changes the row at once and
 * is undone if the server reports an error.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.content.Intent;
import android.os.Message;
import android.util.Log;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myfollow.adapter.FollowAdapter;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.FollowBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.LoginChecker;

public class UserFollowerActivity extends BaseListActivity implements UserView {

    /**
     * Id of the user whose followers are listed; 0 means no id was passed, and then nothing is
     * loaded.
     */
    private int userId;
    private UserModel model;
    private FollowAdapter adapter;

    /**
     * Id 0 is ignored, so a row without a user id opens nothing; UserIndexActivity reads the id
     * back from the same "user_id" extra.
     */
    private void openUserIndex(int categoryId){
        if(categoryId==0){
            return;
        }
        Intent intent=new Intent(this, UserIndexActivity.class);
        intent.putExtra("user_id",categoryId);
        startActivityAnim(intent);
    }

    private void openLogin(){
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void initFollowerList(){
        adapter=new FollowAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new FollowAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int action, int position) {
                FollowBean.Data.ListData item=adapter.getItem(position);
                // action 2 is the follow toggle, anything else opens the user's page
                if(action!=2){
                    openUserIndex(item.getUser_id());
                }else if(LoginChecker.isLoggedIn(UserFollowerActivity.this)){
                    // The flag is flipped before the request so the row changes at once; the
                    // position goes out with the request and comes back in the result, so the 4169
                    // handler can find this row again.
                    item.setUser_isfollowed(item.getUser_isfollowed()==0?1:0);
                    model.request(4169, item.getUser_id(), item.getUser_isfollowed(), position);
                }else{
                    openLogin();
                }
            }
        });
        adapter.setOnLoadMoreListener(new FollowAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadFollowers(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Clearing first and then loading with isFirst true makes the reply replace the list
        // instead of being appended to it.
        adapter.clearItems();
        loadFollowers(true);
    }

    @Override
    protected void initData() {
        userId=getIntent().getIntExtra("user_id", 0);
        if(userId==0){
            return;
        }
        setRefreshingSafely(true);
        loadFollowers(true);
    }

    @Override
    protected void initListeners() {
        handler=new ActivityHandler<>(this);
        model=new UserModelImpl(this);
    }

    @Override
    protected boolean needLogin() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_follower;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initFollowerList();
    }

    /**
     * A first load resets to page 1 with 15 rows and sets isLoading so the reply replaces the
     * list. A load-more call sends the page and pagesize the server last reported, unchanged,
     * because nothing here increments pageNum.
     */
    private void loadFollowers(boolean isFirst){
        if(isFirst){
            isLoading=true;
            pageSize=15;
            pageNum=1;
        }
        model.request(4176, userId,pageNum,pageSize);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what){
            case 4176:
                setRefreshingSafely(false);
                adapter.setLoadingMore(false);
                FollowBean followListBean=(FollowBean)msg.obj;
                // A failed fetch or a reply without data ends paging with footer state 2, the same
                // state set when the server reports no more rows.
                if(followListBean.getErrno()!=0||followListBean.getData()==null){
                    adapter.setFooterState(2);
                    return;
                }
                FollowBean.Data followList=followListBean.getData();
                // The server's page and pagesize overwrite the local ones, so if a reply reports
                // page 2 and pagesize 15, the next load-more request sends exactly those.
                pageSize=followList.getPagesize();
                pageNum=followList.getPage();
                if(isLoading){
                    isLoading=false;
                    adapter.setItems(followList.getList());
                }else{
                    adapter.addItems(followList.getList());
                }
                if(followList.getLoadmore()==0){
                    adapter.setFooterState(2);
                }

                break;
            case 4169:
                PostResultBean addFollowResultBean=(PostResultBean)msg.obj;
                if(addFollowResultBean.getErrno()==0){
                    int position=addFollowResultBean.getItemPosition();
                    FollowBean.Data.ListData oldUserBean=adapter.getItem(position);
                    adapter.setItem(position,oldUserBean);
                    adapter.notifyItemChanged(position, 1);
                }else {
                    int position=addFollowResultBean.getItemPosition();
                    FollowBean.Data.ListData failedUserBean=adapter.getItem(position);
                    // Reverts the flip made in the click listener so the row again shows the state
                    // the server still holds.
                    failedUserBean.setUser_isfollowed(failedUserBean.getUser_isfollowed()==0?1:0);
                    adapter.notifyItemChanged(position, 1);
                    Log.e("ADD_FOLLOW",String.valueOf(addFollowResultBean.getErrmsg()));
                }
                break;
        }
    }


}
