/*
 * Lists videos in a lazily loaded fragment, paging through a keyword search and letting the user
 * open a video, open its author's page or follow the author. Inherited fields such as isLoading,
 * pageNum, pageSize, recyclerView and refreshLayout hold the paging and view state. A refresh sets
 * isLoading and asks for page 1 of 15, and onMessage replaces the list while isLoading is set and
 * appends otherwise. Follow flips the item's flag before the request, and the model echoes the
 * item position back so onMessage can find the same item again. mPresenter is created in initData
 * and every load goes through it.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.videolist;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.newschannel.video.detail.VideoDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.newschannel.videoadapter.VideoLoadMoreAdapter;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.bean.saig.VideoBean;
import cn.ralbevel.saigcn.util.LoginChecker;

public class VideoListFragment extends LazyLoadFragment implements VideoListView {

    private VideoLoadMoreAdapter mAdapter;
    private String mKeyword;

    private void loadVideos(boolean isRefresh) {
        // A refresh resets to page 1 with size 15 and marks isLoading so the result replaces the
        // list. Otherwise pageNum and pageSize are sent as the last response set them.
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }

        // A null keyword is sent as an empty string.
        mPresenter.request(4102, pageNum, pageSize, mKeyword == null ? "" : mKeyword);
    }

    private void openLogin() {
        startActivityForResultAnim(LoginActivity.class, 99);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);

        initAdapter();
    }

    private VideoListModel mPresenter;

    private void initAdapter() {
        mAdapter = new VideoLoadMoreAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new VideoLoadMoreAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int operation, int position) {
                // The item is read once, before the switch, so every operation acts on the same
                // object.
                VideoBean.Data.ListData video = mAdapter.getItem(position);

                switch (operation) {
                    case 1:
                        openVideoDetail(video);
                        break;

                    case 2:
                        openUserPage(video.getUser_id());
                        break;

                    case 3:
                        if (!LoginChecker.isLoggedIn(hostActivity)) {
                            openLogin();
                            return;
                        }

                        // Flipped before sending. The position goes as a third param so the
                        // response can be matched back to this item.
                        video.setUser_isfollowed(video.getUser_isfollowed() == 0 ? 1 : 0);
                        mPresenter.request(4169,
                                video.getUser_id(),
                                video.getUser_isfollowed(),
                                position);
                        break;

                    default:
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new VideoLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a pull-to-refresh is running, load-more is skipped. The adapter's loading
                // flag is cleared so a later scroll can try again.
                if (refreshLayout.isRefreshing()) {
                    mAdapter.setLoadingMore(false);
                    return;
                }

                loadVideos(false);
            }
        });
    }

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }


    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void initData() {
        handler = new BaseFragment.FragmentHandler<>(this);
        mPresenter = new VideoListModelImpl(this);
    }

    @Override
    protected void lazyLoad() {
        // The first visible load shows the refresh indicator and fetches page 1.
        setRefreshingSafely(true);
        loadVideos(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_list;
    }

    @Override
    public void onRefresh() {
        // The adapter is cleared before the reload, so the list stays empty until the response
        // arrives.
        mAdapter.clearVideos();
        loadVideos(true);
    }

    private void openUserPage(int userId) {
        if (userId == 0) {
            return;
        }

        Intent intent = new Intent(hostActivity, UserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startActivityAnim(intent);
    }

    /**
     * A new keyword restarts from page 1 and replaces the list. mPresenter must already exist,
     * because this loads at once.
     */
    public void setKeyword(String keyword) {
        mKeyword = keyword;
        loadVideos(true);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4102:
                // Both indicators are stopped before the checks, so an error still ends them.
                setRefreshingSafely(false);
                mAdapter.setLoadingMore(false);

                VideoBean videoList = ((VideoBean) msg.obj);
                if (videoList.getErrno() != 0 || videoList.getData() == null) {
                    mAdapter.setFooterState(2);
                    return;
                }

                VideoBean.Data data = videoList.getData();
                // The server's page and pagesize become the cursor for the next load.
                pageSize = data.getPagesize();
                pageNum = data.getPage();

                // isLoading is cleared by the first result after a refresh, so only that result
                // replaces the list.
                if (isLoading) {
                    isLoading = false;
                    mAdapter.replaceVideos(data.getList());
                } else {
                    mAdapter.appendVideos(data.getList());
                }

                if (data.getLoadmore() == 0) {
                    mAdapter.setFooterState(2);
                }

                break;

            case 4169:
                PostResultBean postResultBean = (PostResultBean) msg.obj;
                if (postResultBean.getErrno() == 0) {
                    int position = postResultBean.getItemPosition();
                    // The flag was already flipped on click, so the same item is written back and
                    // its row is redrawn with payload 1.
                    VideoBean.Data.ListData video = mAdapter.getItem(position);
                    mAdapter.setItem(position, video);
                    mAdapter.notifyItemChanged(position, 1);
                } else {
                    // The request was rejected, so the flag flipped on click goes back.
                    int position = postResultBean.getItemPosition();
                    VideoBean.Data.ListData video = mAdapter.getItem(position);
                    video.setUser_isfollowed(video.getUser_isfollowed() == 0 ? 1 : 0);
                    mAdapter.notifyItemChanged(position, 1);
                    Log.e("ADD_FOLLOW", String.valueOf(postResultBean.getErrmsg()));
                }

                break;

            default:
        }
    }

    private void openVideoDetail(VideoBean.Data.ListData videoData) {
        Intent intent = new Intent(hostActivity, VideoDetailActivity.class);
        // The whole item is passed as an Intent extra, so it must be Parcelable or Serializable.
        intent.putExtra("param_video_data", videoData);
        startActivityAnim(intent);
    }
}
