/*
 * Shows a paged list of moments for the id in the fragment arguments and lets the user like, open
 * and share them. Paging uses a cursor: requestData sends minId and the page size with code 4152,
 * and each reply's minid becomes the next cursor. A like is applied to the item and redrawn before
 * request 4162 goes out; onMessage reverses it when that reply carries a non-zero errno. Replies
 * to 4152 replace the list after a refresh and append otherwise, and loadmore 0 sets load state 2.
 * Sharing goes through one reused SharePickerDialog and ShareHelper.
 */
package cn.ralbevel.saigcn.app.appsaig.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.moments.detail.MomentsDetailActivity;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.moments.adapter.MomentsAdapter;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.thirdparty.weixin.share.ShareHelper;
import cn.ralbevel.saigcn.widget.share.SharePickerDialog;

public class MomentsListFragment extends LazyLoadFragment implements UserView {
    private MomentsAdapter adapter;
    private UserModel requester;
    /**
     * Built on the first share and kept for later taps, so one dialog instance serves the whole
     * fragment.
     */
    private SharePickerDialog shareDialog;
    private int momentsId;
    /**
     * Paging cursor: 0 on refresh, then the minid of the latest successful 4152 reply.
     */
    private int minId;

    public static MomentsListFragment newInstance(int id) {
        MomentsListFragment fragment = new MomentsListFragment();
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
        requester = new UserModelImpl(this);
        requester.onAttach(hostActivity);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Builds the adapter and its listeners, which onRefresh and onMessage use.
        dispatchLazyLoad();
    }

    @Override
    protected void lazyLoad() {
        momentsId = getArguments().getInt("id");
        setRefreshingSafely(true);
        requestData(true);
    }

    // 初始化列表适配器及监听
    private void dispatchLazyLoad() {
        adapter = new MomentsAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MomentsAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int action, int position) {
                MomentsBean.Data.ListData moments = adapter.getMoment(position);
                switch (action) {
                    case 3:
                        // Example: is_favored 0 with favor_count 7 becomes 1 and 8, and tapping
                        // again gives 0 and 7. The new state and the row position are sent with
                        // request 4162.
                        if (moments.getIs_favored() == 0) {
                            moments.setIs_favored(1);
                            moments.setFavor_count(moments.getFavor_count() + 1);
                        } else {
                            moments.setIs_favored(0);
                            moments.setFavor_count(moments.getFavor_count() - 1);
                        }
                        //点赞：动态id、类别、状态（1赞、0未赞）
                        requester.request(4162, moments.getId(), "moments", moments.getIs_favored(), position);
                        // The item is redrawn at once with payload 1. A failed like reply puts the
                        // local change back.
                        adapter.setMoment(position, moments);
                        adapter.notifyItemChanged(position, 1);
                        break;
                    // Action 4 opens the detail page and asks it to jump to comments, action 2
                    // opens it without that, and action 5 opens the share picker. Any other action
                    // does nothing.
                    case 4:
                        openDetail(moments, true);
                        break;
                    case 5:
                        showShareDialog(moments);
                        break;
                    case 2:
                        openDetail(moments, false);
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new MomentsAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While refreshLayout.isRefreshing() is true, no page is requested and the loading flag is
                // cleared.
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
        adapter.clearMoments();
        requestData(true);
    }

    private void requestData(boolean refresh) {
        // A refresh restarts from the newest (minId 0) with 15 items and sets isLoading, so the reply replaces the
        // list.
        if (refresh) {
            isLoading = true;
            pageSize = 15;
            minId = 0;
        }
        requester.request(4152, momentsId, "moments", minId, pageSize);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4162:
                // For like replies, only a non-zero errno has an effect: the like is put back and
                // the error message is logged under "ADD_LIKE".
                PostResultBean response1 = (PostResultBean) msg.obj;
                if (response1.getErrno() != 0) {
                    Log.e("ADD_LIKE", String.valueOf(response1.getErrmsg()));
                    // The position read from the reply picks the adapter row to restore.
                    int position = response1.getItemPosition();
                    MomentsBean.Data.ListData moments = adapter.getMoment(position);
                    // The count is corrected before the flag flips because its sign depends on the
                    // current flag. Example: after a local like (1, 8) the failure reply sees flag
                    // 1, so the count becomes 7, and then the flag becomes 0.
                    moments.setFavor_count(moments.getFavor_count() + (moments.getIs_favored() == 0 ? 1 : -1));
                    moments.setIs_favored(moments.getIs_favored() == 0 ? 1 : 0);
                    adapter.notifyItemChanged(position, 1);
                }
                break;
            case 4152:
                // The spinner and the loading flag are cleared on every list reply, even a failed
                // one.
                setRefreshingSafely(false);
                adapter.setLoading(false);
                MomentsBean response2 = (MomentsBean) msg.obj;
                if (response2.getErrno() != 0 || response2.getData() == null) {
                    adapter.setLoadState(2);
                    return;
                }
                MomentsBean.Data data = response2.getData();
                pageSize = data.getPagesize();
                // The reply's minid is kept as the cursor for the next load-more.
                minId = data.getMinid();
                if (isLoading) {
                    isLoading = false;
                    adapter.setMoments(data.getList());
                } else {
                    adapter.appendMoments(data.getList());
                }
                // loadmore 0 ends paging with load state 2 after the items are shown.
                if (data.getLoadmore() == 0) {
                    adapter.setLoadState(2);
                }
                break;
        }
    }

    private void showShareDialog(MomentsBean.Data.ListData moments) {
        if (shareDialog == null) {
            SharePickerDialog dialog = new SharePickerDialog();
            dialog.withContext(hostActivity);
            shareDialog = dialog;
        }
        // When shareDialog.isAdded() is true, the method returns without showing the dialog again.
        if (shareDialog.isAdded()) {
            return;
        }
        shareDialog.show(getFragmentManager(), "share_dialog");
        // The listener is set on each show, so a pick always shares the moment from the latest
        // tap.
        shareDialog.setOnItemClickListener(new SharePickerDialog.OnPickListener() {
            @Override
            public void onPick(String platform) {
                shareMoments(platform, moments);
            }
        });
    }

    private void shareMoments(String platform, MomentsBean.Data.ListData moments) {
        // The share link ends with the moment id; the title is the author name and the text is the
        // content.
        String url = "http://wx.example/#/moments/" + moments.getId();
        String title = moments.getUser_name();
        String text = moments.getContent();
        // Only the first thumbnail is shared. With no thumbnails, an empty string is passed.
        String pic = moments.getPhotos_thumb().isEmpty() ? "" : moments.getPhotos_thumb().get(0);
        new ShareHelper(hostActivity, platform).share(url, title, text, pic);
    }

    private void openDetail(MomentsBean.Data.ListData bean, boolean scrollToComment) {
        // The whole list item goes in the intent, not only its id, together with the
        // jump-to-comment flag.
        Intent detailIntent = new Intent(hostActivity, MomentsDetailActivity.class);
        detailIntent.putExtra("param_moments_data", bean);
        detailIntent.putExtra("param_moments_jump_comment", scrollToComment);
        startActivityAnim(detailIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_moments_list;
    }
}
