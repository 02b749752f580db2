/*
 * Shows one news item above its comment list in a RecyclerView, and lets the user comment,
 * bookmark, share and follow the author. The news id comes from the launching Intent. initData
 * asks the NewsDetailModel for the detail and a view count, and onMessage handles each response
 * under the same numeric request code. Comments are paged: a refresh resets mMinId and mPageSize,
 * and each comment response then replaces them for the next page. Bookmark and follow flip the
 * flag on mNewsDetail before the request is sent, and onMessage flips it back if the server
 * reports an error.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.newschannel.adapter.CommentAdapter;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.BaseBean;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.NewsDetailBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.extend.MySwipeBackActivity;
import cn.ralbevel.saigcn.thirdparty.weixin.share.ShareHelper;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.comment.InputDialog;
import cn.ralbevel.saigcn.widget.share.SharePickerDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import java.util.ArrayList;

public class NewsDetailActivity extends MySwipeBackActivity implements NewsDetailView, View.OnClickListener {

    /**
     * Taken from the "news_id" extra. 0 means none was passed, and then initData makes no request.
     */
    private int mNewsId;
    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    private NewsDetailModel mPresenter;
    private InputDialog mCommentDialog;
    /**
     * Detail from the last successful 4101 response, and null until it arrives. The collect and
     * follow flags are toggled in place on this object.
     */
    private NewsDetailBean.Data mNewsDetail;
    private ImageView mCollectIcon;
    private SharePickerDialog mShareDialog;
    /**
     * mShareUrl, mTitle, mIntro and mCover are copied from the detail response and stay null until
     * it arrives; shareTo passes them as they stand.
     */
    private String mShareUrl;
    private String mTitle;
    private String mIntro;
    private String mCover;
    /**
     * Adapter position of the last follow click, redrawn when the 4169 response succeeds.
     */
    private int mFollowPosition;
    /**
     * mPageSize and mMinId form the comment paging cursor. A refresh sets them to 15 and 0, and
     * each comment response replaces both with the server's pagesize and minid.
     */
    private int mPageSize;
    private int mMinId;

    private void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // The title bar's right action opens the same share picker as the share button.
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View view) {
                showShareDialog();
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new CommentAdapter(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new CommentAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int operation, int position) {
                // Operation 1 opens a user page and operation 2 toggles following the news author.
                switch (operation) {
                    case 1:
                        // Position 0 is the detail header, so it maps to the news author; any
                        // other position p maps to comment p - 1. For example, position 3 reads
                        // getComment(2).
                        int userId = position == 0 ? mNewsDetail.getUser_id() : mAdapter.getComment(position - 1).getUser_id();
                        openUserIndex(userId);
                        break;

                    case 2:
                        if (!LoginChecker.isLoggedIn(NewsDetailActivity.this)) {
                            openLogin();
                            return;
                        }

                        // Flipped before the request, so the new value is what gets sent: 0
                        // becomes 1 and follow=1 is posted. onMessage flips it back if the request
                        // fails.
                        mNewsDetail.setUser_isfollowed(mNewsDetail.getUser_isfollowed() == 0 ? 1 : 0);
                        mPresenter.request(4169,
                                mNewsDetail.getUser_id(),
                                mNewsDetail.getUser_isfollowed());
                        mFollowPosition = position;
                        break;

                    default:
                }
            }
        });


        // Fetches the next page with the cursor kept from the last comment response.
        mAdapter.setOnLoadMoreListener(new CommentAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadComments(false);
            }
        });

        // When the adapter reports the page has finished loading, the comment list starts over
        // from the first page.
        mAdapter.setOnPageLoadFinishedListener(new CommentAdapter.OnPageLoadFinishedListener() {
            @Override
            public void onPageLoadFinished() {
                loadComments(true);
            }
        });

    }

    /**
     * Reuses one SharePickerDialog across taps.
     */
    private void showShareDialog() {
        if (mShareDialog == null) {
            SharePickerDialog dialog = new SharePickerDialog();
            dialog.withContext(this);
            mShareDialog = dialog;
        }

        // An already-added dialog is not shown a second time when the user taps again quickly.
        if (mShareDialog.isAdded()) {
            return;
        }

        mShareDialog.show(getSupportFragmentManager(), "share_dialog");
        // The pick listener is set again on each show, and the picked name goes to shareTo.
        mShareDialog.setOnItemClickListener(new SharePickerDialog.OnPickListener() {
            @Override
            public void onPick(String name) {
                shareTo(name);
            }
        });
    }

    /**
     * Builds a new InputDialog on each call and stores it in mCommentDialog so the submit callback
     * can disable its confirm button.
     */
    private void showCommentDialog() {
        InputDialog dialog = new InputDialog();
        dialog.configure(this, R.layout.send_news_comment, "", "", new InputDialog.OnSubmitListener() {
            @Override
            public void onSubmit(String input) {
                // Whitespace-only input is dropped, and only the trimmed text is posted.
                if (input.trim().length() == 0) {
                    return;
                }

                if (!LoginChecker.isLoggedIn(NewsDetailActivity.this)) {
                    openLogin();
                    return;
                }

                mCommentDialog.disableConfirm();
                // The argument order id, type, content matches how the model reads code 4164. A
                // success reloads comments from the first page.
                mPresenter.request(4164, mNewsId, "news", input.trim());
            }
        });

        mCommentDialog = dialog;
        dialog.show(getSupportFragmentManager(), "comment_dialog");
    }

    private void openLogin() {
        // Login is started for a result with request code 99.
        startActivityForResultAnim(LoginActivity.class, 99);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_text_button:
                if (!LoginChecker.isLoggedIn(this)) {
                    openLogin();
                    return;
                }

                showCommentDialog();
                break;

            case R.id.button_collect:
                if (!LoginChecker.isLoggedIn(this)) {
                    openLogin();
                    return;
                }

                if (mNewsDetail == null) {
                    return;
                }

                // 1 becomes 0 and any other value becomes 1. The new value is sent as the collect
                // flag, and onMessage reverts it on an error.
                mNewsDetail.setIs_collected(mNewsDetail.getIs_collected() == 1 ? 0 : 1);

                if (mNewsId > 0) {
                    mPresenter.request(4161,
                            mNewsId,
                            "news",
                            mNewsDetail.getIs_collected());
                }

                break;

            case R.id.button_share:
                showShareDialog();
                break;

            case R.id.scroll_layout:
                // Jumps between the header and the comments.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastCompletelyVisibleItemPosition();

                // If only position 0 is on screen, scroll to position 1, which is the first
                // comment; otherwise return to the top.
                if (firstPosition == 0 && lastPosition == 0) {
                    mRecyclerView.scrollToPosition(1);
                } else {
                    mRecyclerView.scrollToPosition(0);
                }

                break;

            default:
        }
    }

    @Override
    protected int getLayoutId() {
        super.getLayoutId();
        return R.layout.activity_news_detail_comment;
    }

    @Override
    protected void initViews() {
        TextView textCommentButton = (TextView) findViewById(R.id.comment_text_button);
        ImageView shareButton = (ImageView) findViewById(R.id.button_share);
        mCollectIcon = (ImageView) findViewById(R.id.button_collect);
        // mRecyclerView must be assigned before initRecyclerView, which configures it.
        mRecyclerView = (RecyclerView) findViewById(R.id.news_recycler_view);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.scroll_layout);

        initTitleBar();
        initRecyclerView();

        getSwipeBackLayout().setEdgeTrackingEnabled(1);

        textCommentButton.setOnClickListener(this);
        mCollectIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // Creates the handler and the model, passing this activity to the model as its
        // NewsDetailView.
        handler = new BaseActivity.ActivityHandler<>(this);
        mPresenter = new NewsDetailModelImpl(this);
    }

    @Override
    protected void initData() {
        // mPresenter must already exist here because both requests below go through it.
        mNewsId = getIntent().getIntExtra("news_id", 0);

        if (mNewsId == 0) {
            return;
        }

        mPresenter.request(4101, mNewsId);
        // Posts a view count. onMessage has no case for 4166, so its result is ignored.
        mPresenter.request(4166, "news", mNewsId);
    }

    private void openUserIndex(int userId) {
        // A user id of 0 opens nothing.
        if (userId == 0) {
            return;
        }

        Intent intent = new Intent(this, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    /**
     * Shows the filled icon when is_collected is 1 and the outline icon otherwise. The toast is
     * shown only after a confirmed toggle, not when the detail first loads.
     */
    private void updateCollectIcon(boolean showToast) {
        if (mNewsDetail.getIs_collected() == 1) {
            mCollectIcon.setImageResource(R.drawable.ic_bookmark);
        } else {
            mCollectIcon.setImageResource(R.drawable.ic_bookmark_outline);
        }

        if (showToast) {
            ToastUtils.show(this, getResources().getString(mNewsDetail.getIs_collected() == 1 ? R.string.text_collection_added : R.string.text_collection_removed));
        }
    }

    private void loadComments(boolean refresh) {

        // A refresh clears the adapter and resets the cursor to size 15 and minid 0. Without a
        // refresh, the stored cursor asks for the page after the last one received.
        if (refresh) {
            mPageSize = 15;
            mMinId = 0;
            mAdapter.clearComments();
        }

        mPresenter.request(4163,
                "news",
                mNewsId,
                mMinId,
                mPageSize);
    }

    @Override
    protected void onMessage(Message msg) {
        BaseBean resultBean = null;

        switch (msg.what) {
            case 4101:
                NewsDetailBean newsDetailBean = (NewsDetailBean) msg.obj;

                // An error code or missing data leaves the screen unchanged.
                if (newsDetailBean.getErrno() != 0 ||
                        newsDetailBean.getData() == null) {
                    return;
                }

                mNewsDetail = newsDetailBean.getData();

                if (mNewsDetail == null) {
                    return;
                }

                mAdapter.setDetail(mNewsDetail);
                updateCollectIcon(false);

                // The share link is the portal path followed by the news id.
                mShareUrl = "http://wx.portal.example/#/news/" + mNewsDetail.getId();
                mTitle = mNewsDetail.getTitle();
                mIntro = mNewsDetail.getIntro();
                mCover = mNewsDetail.getCover_url();

                break;

            case 4163:
                // The loading flag is cleared first so that more pages can be requested even after
                // an empty response.
                mAdapter.setLoading(false);
                CommentBean commentBean = (CommentBean) msg.obj;

                if (commentBean.getData() == null) {
                    // With no data on the first page (mMinId still 0), an empty list is shown. In
                    // either case the footer is set to state 2, the same state used when loadmore
                    // is 0.
                    if (mMinId == 0) mAdapter.setComments(new ArrayList<>());
                    mAdapter.setFooterState(2);
                    return;
                }

                CommentBean.Data commentBeansData = commentBean.getData();
                mAdapter.appendComments(commentBeansData.getList());

                if (commentBeansData.getLoadmore() == 0) {
                    mAdapter.setFooterState(2);
                }

                // The server's pagesize and minid become the cursor for the next
                // loadComments(false).
                mPageSize = commentBeansData.getPagesize();
                mMinId = commentBeansData.getMinid();

                break;

            case 4164:
                resultBean = (PostResultBean) msg.obj;

                if (resultBean.getErrno() == 0) {
                    // A successful post reloads the whole list so the new comment appears.
                    loadComments(true);
                } else {
                    ToastUtils.show(this, resultBean.getErrmsg());
                }

                break;

            case 4161:
                resultBean = (PostResultBean) msg.obj;

                if (resultBean.getErrno() == 0) {
                    updateCollectIcon(true);
                } else {
                    // Undoes the toggle made in onClick. The icon was not changed yet, so it still
                    // matches.
                    mNewsDetail.setIs_collected(mNewsDetail.getIs_collected() == 1 ? 0 : 1);
                    ToastUtils.show(this, resultBean.getErrmsg());
                }

                break;

            case 4169:
                PostResultBean postResultBean = (PostResultBean) msg.obj;
                if (postResultBean.getErrno() == 0) {
                    // Pushes the flipped follow flag into the adapter and redraws only the clicked
                    // row with payload 1.
                    mAdapter.updateDetail(mNewsDetail, 0);
                    mAdapter.notifyItemChanged(mFollowPosition, 1);
                } else {
                    // Reverts the follow flag. A failure is only logged and shows no toast.
                    mNewsDetail.setUser_isfollowed(mNewsDetail.getUser_isfollowed() == 0 ? 1 : 0);
                    Log.e("ADD_FOLLOW", String.valueOf(postResultBean.getErrmsg()));
                }

                break;

            default:
        }
    }

    private void shareTo(String platform) {
        new ShareHelper(this, platform).share(mShareUrl, mTitle, mIntro, mCover);
    }

}
