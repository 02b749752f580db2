/*
 * Shows one post, passed in through an intent extra, together with its comments, which load page
 * by page. The user can comment, follow or unfollow the author, open user profiles and share the
 * post. initData uses the list and adapter built in initViews and the presenter created in
 * initListeners, so both must run first. Comment pages use a minId cursor under code 4163. A new
 * comment is sent under 4164 and then triggers a reload from the first page. A follow change under
 * 4169 is applied to the post before the request and reverted if the request fails.
 */
package cn.ralbevel.saigcn.app.appsaig.moments.detail;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.moments.adapter.MomentDetailAdapter;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.thirdparty.weixin.share.ShareHelper;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.comment.InputDialog;
import cn.ralbevel.saigcn.widget.share.SharePickerDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import java.util.ArrayList;

/**
 * 动态详情
 */
public class MomentsDetailActivity extends BaseActivity implements MomentsDetailView {

    private MomentsDetailPresenterContract presenter;

    /**
     * Read from the intent extra. Its follow flag is changed in place when following or
     * unfollowing.
     */
    private MomentsBean.Data.ListData moments;
    private MomentDetailAdapter commentAdapter;
    private RecyclerView recyclerView;
    private InputDialog commentDialog;
    private SharePickerDialog shareDialog;

    /**
     * Stays 0 when the extra is missing or invalid, and then no comments are loaded.
     */
    private int momentsId;
    private int pageSize;
    /**
     * Paging cursor: 0 means the first page, and after each page it holds the minid the server
     * returned.
     */
    private int minId;
    private String shareUrl;
    private String userName;
    private String content;
    private String thumbnail;
    /**
     * Row index from the last follow tap, used to refresh that row when the 4169 result arrives.
     */
    private int itemPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.moments_detail_activity;
    }

    @Override
    protected void initData() {
        moments = (MomentsBean.Data.ListData) getIntent().getSerializableExtra("param_moments_data");
        // An early return here leaves the share fields null.
        if (moments == null || moments.getId() <= 0) {
            return;
        }
        momentsId = moments.getId();
        commentAdapter.setMoment(moments);
        // No comment request is sent when the post reports zero comments.
        if (momentsId > 0 && moments.getComment_count() > 0) {
            loadComments(true);
        }
        if (getIntent().getBooleanExtra("param_moments_jump_comment", false)) {
            // Row 0 holds the post itself, so position 1 is the first comment.
            recyclerView.scrollToPosition(1);
        }
        shareUrl = "http://wx.sharing-app.example/#/moments/" + momentsId;
        userName = moments.getUser_name();
        content = moments.getContent();
        // Uses the first thumbnail, or an empty string when the post has no photos.
        thumbnail = moments.getPhotos_thumb().size() > 0 ? (String) moments.getPhotos_thumb().get(0) : "";
    }

    @Override
    protected void initListeners() {
        handler = new ActivityHandler<>(this);
        presenter = new MomentsDetailPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        recyclerView = findViewById(R.id.bottom_sheet);
        TextView commentArea = findViewById(R.id.comment_area);
        initTitleBar();
        initRecyclerView();

        commentArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                showShareDialog();
            }
        });
    }

    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        commentAdapter = new MomentDetailAdapter(this, recyclerView);
        recyclerView.setAdapter(commentAdapter);

        commentAdapter.setOnItemClickListener(new MomentDetailAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(int viewId, int position) {
                // Position 0 is the post row, so for comment rows the comment index is position -
                // 1.
                switch (viewId) {
                    // 点击头像
                    case 1:
                        int userId;
                        if (position == 0) {
                            userId = moments.getUser_id();
                        } else {
                            userId = commentAdapter.getComment(position - 1).getUser_id();
                        }
                        openUserIndex(userId);
                        break;
                    // 关注/取消关注
                    case 2:
                        if (!LoginChecker.isLoggedIn(MomentsDetailActivity.this)) {
                            gotoLogin();
                        } else {
                            // The flag is flipped before the request and the new value is sent. It
                            // is flipped back in onMessage if the request fails.
                            moments.setUser_isfollowed(moments.getUser_isfollowed() == 0 ? 1 : 0);
                            presenter.request(4169, moments.getUser_id(), moments.getUser_isfollowed());
                            itemPosition = position;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        commentAdapter.setOnLoadMoreListener(new MomentDetailAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page using the cursor kept from the previous response.
                loadComments(false);
            }
        });
    }

    private void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new SharePickerDialog();
            shareDialog.withContext(this);
        }
        // Prevents showing the share dialog twice when the button is tapped quickly.
        if (shareDialog.isAdded()) {
            return;
        }
        shareDialog.show(getSupportFragmentManager(), "share_dialog");
        shareDialog.setOnItemClickListener(new SharePickerDialog.OnPickListener() {
            @Override
            public void onPick(String platformTag) {
                shareMoments(platformTag);
            }
        });
    }

    private void showCommentDialog() {
        // A new dialog is built on every tap.
        commentDialog = new InputDialog();
        commentDialog.configure(this, R.layout.send_moment_comment, "", "", new InputDialog.OnSubmitListener() {
            @Override
            public void onSubmit(String content) {
                // Blank input leaves the dialog open and sends nothing.
                if (content.trim().length() == 0) {
                    return;
                }
                if (!LoginChecker.isLoggedIn(MomentsDetailActivity.this)) {
                    gotoLogin();
                    return;
                }
                // The confirm button is disabled before the request and the dialog is then
                // dismissed. Argument order (id, type, content) must match the presenter's 4164
                // case.
                commentDialog.disableConfirm();
                presenter.request(4164, momentsId, "moments", content.trim());
                commentDialog.dismiss();
            }
        });
        commentDialog.show(MomentsDetailActivity.this.getSupportFragmentManager(), "comment_dialog");
    }

    private void gotoLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    private void openUserIndex(int userId) {
        // A user id of 0 is ignored.
        if (userId == 0) {
            return;
        }
        Intent intent = new Intent(MomentsDetailActivity.this, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4163:
                commentAdapter.setLoading(false);
                CommentBean commentResult = (CommentBean) msg.obj;
                // Success appends this page. Load state 2 is set when the server reports loadmore
                // 0 or when the request fails.
                if (commentResult.getErrno() == 0 && commentResult.getData() != null) {
                    CommentBean.Data data = commentResult.getData();
                    commentAdapter.appendComments(data.getList());
                    if (data.getLoadmore() == 0) {
                        commentAdapter.setLoadState(2);
                    }
                    // Saves the server's page size and cursor for the next loadComments(false)
                    // call.
                    pageSize = data.getPagesize();
                    minId = data.getMinid();
                } else {
                    // A failure or missing data on the first page leaves an empty list.
                    if (minId == 0) commentAdapter.setComments(new ArrayList<>());
                    commentAdapter.setLoadState(2);
                }
                break;
            case 4164:
                PostResultBean addCommentResult = (PostResultBean) msg.obj;
                if (addCommentResult.getErrno() == 0) {
                    // Reloads from the first page so the new comment appears.
                    loadComments(true);
                } else {
                    ToastUtils.show(MomentsDetailActivity.this, addCommentResult.getErrmsg());
                }
                break;
            case 4169:
                PostResultBean addFollowResult = (PostResultBean) msg.obj;
                if (addFollowResult.getErrno() == 0) {
                    // The new follow value was already written into moments; this refreshes the
                    // tapped row with payload 1.
                    commentAdapter.updateMoment(moments, 0);
                    commentAdapter.notifyItemChanged(itemPosition, 1);
                } else {
                    // Restores the follow flag flipped before the request.
                    moments.setUser_isfollowed(moments.getUser_isfollowed() == 0 ? 1 : 0);
                    Log.e("ADD_FOLLOW", String.valueOf(addFollowResult.getErrmsg()));
                }
                break;
            default:
                break;
        }
    }

    private void loadComments(boolean refresh) {
        if (refresh) {
            // A refresh resets the page size to 15 and the cursor to 0 and clears the current list
            // before sending the request.
            pageSize = 15;
            minId = 0;
            commentAdapter.clearComments();
        }
        // Argument order (type, id, minid, pagesize) must match the presenter's 4163 case.
        presenter.request(4163, "moments", momentsId, minId, pageSize);
    }

    private void shareMoments(String platformTag) {
        new ShareHelper(MomentsDetailActivity.this, platformTag).share(shareUrl, userName, content, thumbnail);
    }


}
