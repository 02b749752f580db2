/*
 * Shows a user's comment list: a header for the user passed in the intent, followed by comments
 * loaded page by page. loadComments sends request 4163 through the presenter, using minId as a
 * cursor and pageSize as the page size. The reply arrives in onMessage, which appends the rows,
 * saves the next cursor and closes the footer on the last page or on failure. Adding a comment
 * needs a login. A result of 20001 from the add screen reloads the list from the start.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.comment;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.list.adapter.CommentAdapter;
import cn.ralbevel.saigcn.app.appsaig.organization.shed.map.ShedLocationActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import java.util.ArrayList;

public class ShedCommentActivity extends BaseActivity implements ShedCommentView {
    /**
     * Request code for the add-comment screen, checked again in onActivityResult.
     */
    public final static Integer REQUEST_ADD_COMMENT = 20005;

    private CommentAdapter commentAdapter;
    private RecyclerView recyclerView;

    private ShedCommentPresenter pageLoader;
    private UserBean.Data.ListData userData;

    private int userId = 0; //用户Id
    private int pageSize; //条数数量
    /**
     * Paging cursor from the last reply; 0 means the first page.
     */
    private int minId = 0; //分页用的最小ID

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initData() {
        userData = (UserBean.Data.ListData) getIntent().getSerializableExtra("paramUserData");
        // Comments load only when the passed user has a positive id and a nonzero comment count;
        // otherwise the list stays empty.
        if (userData != null && userData.getId() > 0) {
            userId = userData.getId();

            if (userId > 0 && userData.getComment_count() > 0) {
                //加载咨询信息
                loadComments(true);
            }

            // Uses commentAdapter, which initViews creates, and loadComments uses pageLoader from
            // initListeners, so both must run before initData.
            commentAdapter.setUserInfo(userData);
            String shareUrl = "http://wx.app.example/#/moments/" + userId;
        }
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
        pageLoader = new ShedCommentPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        setupTitleBar();
        setupRecyclerView();
    }

    @Override
    protected void onMessage(Message message) {
        // 4163 matches the request code sent in loadComments.
        if (message.what == 4163) {
            // Clearing the loading flag first lets scrolling ask for another page once this reply
            // is handled.
            commentAdapter.setLoading(false);
            CommentBean response = (CommentBean) message.obj;
            //请求失败
            if (response.getErrno() != 0 || response.getData() == null) {
                // An empty list is shown only when the first page fails; on a later page the rows
                // already loaded are kept.
                if (minId == 0) commentAdapter.setComments(new ArrayList<CommentBean.Data.ListData>());
                commentAdapter.setListState(2); // 设置页脚状态为 2
                return;
            }
            //返回咨询数据
            CommentBean.Data datas = response.getData();
            commentAdapter.appendComments(datas.getList());

            // 加载最后一页
            if (datas.getLoadmore() == 0) {
                commentAdapter.setListState(2);
            }

            // The server's page size and minimum id become the cursor for the next
            // loadComments(false).
            pageSize = datas.getPagesize();
            minId = datas.getMinid();
        }
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                openAddComment();
            }
        });
    }

    private void setupRecyclerView() {
        recyclerView = findViewById(R.id.rv_comments);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);

        commentAdapter = new CommentAdapter(this, recyclerView);
        recyclerView.setAdapter(commentAdapter);

        commentAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, int position) {
                switch (type) {
                    case 1:
                        // 打开用户信息界面
                        int id = 0;
                        // Position 0 is the user header, so comment rows are offset by one:
                        // tapping position 3 opens comment index 2.
                        if (position == 0) {
                            id = userData.getId();
                        } else {
                            CommentBean.Data.ListData comment = commentAdapter.getComment(position - 1);
                            id = comment.getUser_id();
                            // Anonymous comments only show a toast and never open a profile.
                            if (comment.getAnonymous() == 1) {
                                ToastUtils.show(ShedCommentActivity.this, getResources().getString(R.string.anonymous_comment_cannot_view));
                                return;
                            }
                        }
                        openUserProfile(id);
                        break;
                    case 3:
                        /*  打开地图定位 */
                        openLocation();
                        break;

                    case 4:
                        // 拨打电话
                        dialPhone();
                        break;
                }
            }
        });

        commentAdapter.setOnLoadMoreListener(new CommentAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });
    }


    /**
     * 地图定位
     */
    private void openLocation() {
        Intent intent = new Intent(this, ShedLocationActivity.class);
        intent.putExtra("paramUserData", userData);
        startActivityAnim(intent);
    }

    /**
     * 调用系统电话
     */
    private void dialPhone() {
        // A phone value of 0 means no number, so the dialer is not opened.
        if (userData.getPhone()==0) return; //没电话就不要调用
        // ACTION_DIAL only fills in the dialer with the number; the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + userData.getPhone()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void openUserProfile(int userId) {
        // An id of 0 opens nothing.
        if (userId == 0) return;

        Intent intent = new Intent(this, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }


    private void goToLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void openAddComment() {
        // Users who are not logged in go to the login screen with request code 99 instead of the
        // add screen.
        if (!LoginChecker.isLoggedIn(this)) {
            goToLogin();
            return;
        }
        Intent intent = new Intent(this, ShedCommentAddActivity.class);
        intent.putExtra("user_id", userData.getId());
        intent.putExtra("paramUserRole", userData.getRole());
        intent.putExtra("paramUserNickName", userData.getNickname());
        startActivityForResultAnim(intent, REQUEST_ADD_COMMENT);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回 刷新咨询列表
        if (requestCode == REQUEST_ADD_COMMENT) {
            // Only result code 20001 from the add screen triggers a reload; other results leave
            // the list as it is.
            if (resultCode == 20001) {
                //刷新资讯列表
                loadComments(true);
            }
        }
    }

    private void loadComments(boolean reset) {
        // A reset starts at the first page with 15 rows and clears the adapter before sending the
        // request.
        if (reset) {
            pageSize = 15;
            minId = 0; // 最后一个ID
            commentAdapter.clearComments();
        }

        pageLoader.request(4163, "user", userId, minId, pageSize);
    }
}
