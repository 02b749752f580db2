/*
 * Shows the paged moments feed and sends list, favor and follow requests through MomentsPresenter
 * by integer code. The answers come back to onMessage under the same code. Favor and follow are
 * applied to the row at once and then reverted if the request fails. Paging keeps a cursor in
 * totalPages, sent as minid, plus pageSize, both reset on every fresh load. isLoading decides
 * whether a response replaces the list or is appended to it.
 */
package cn.ralbevel.saigcn.app.moments.list;

import android.content.Intent;
import android.os.Message;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.moments.add.MomentsAddActivity;
import cn.ralbevel.saigcn.app.appsaig.moments.detail.MomentsDetailActivity;
import cn.ralbevel.saigcn.app.appsaig.user.UserIndexActivity;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.BaseRefreshFragment;
import cn.ralbevel.saigcn.app.moments.adapter.MomentsAdapter;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.bean.saig.MomentsBean.Data.ListData;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.thirdparty.weixin.share.ShareHelper;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.share.SharePickerDialog;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

public class MomentsFragment extends BaseRefreshFragment implements MomentsView {
  private MomentsPresenter presenter;
  private MomentsAdapter adapter;
  private SharePickerDialog shareDialog;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_moments;
  }

  @Override
  protected void onViewReady() {
    // Shows the refresh indicator before the first page is requested; the 4129 response hides it.
    setRefreshingSafely(true);
    loadMoments(true);
  }

  @Override
  protected void initData() {
    handler = new BaseFragment.FragmentHandler<>(this);
    presenter = new MomentsPresenterImpl(this, hostActivity);
  }

  @Override
  public void initViews(View view) {
    super.initViews(view);
    initTitleBar(view);
    initList();
  }

  private void initTitleBar(View view) {
    TitleBar titleBar = view.findViewById(R.id.titleBar);
    titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
      @Override
      public void onRightClick(View v) {
        openAddMoments();
      }
    });
  }

  private void initList() {
    adapter = new MomentsAdapter(hostActivity, recyclerView);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(new MomentsAdapter.OnItemActionListener() {
      @Override
      public void onItemAction(int what, int position) {
        // The row is looked up before the switch, so every action code works on the adapter's
        // current item at that position.
        ListData moment = adapter.getMoment(position);
        switch (what) {
          case 1:
            openUserIndex(moment.getUser_id());
            break;
          case 2:
            openDetail(moment, false);
            break;
          case 3:
            // Without a login the tap only opens the login screen, and the item is left unchanged.
            if (!LoginChecker.isLoggedIn(hostActivity)) {
              openLogin();
              return;
            }
            // Optimistic toggle: the flag and count change before the request is sent, and the
            // 4162 handler reverts them if it fails.
            if (moment.getIs_favored() == 0) {
              //点赞
              moment.setIs_favored(1);
              moment.setFavor_count(moment.getFavor_count() + 1);
            } else {
              //取消点赞
              moment.setIs_favored(0);
              moment.setFavor_count(moment.getFavor_count() - 1);
            }
            // The argument order (id, "moments", new favor state, position) must match what
            // MomentsPresenterImpl reads for code 4162.
            presenter.request(4162, moment.getId(), "moments", moment.getIs_favored(), position);
            break;
          case 4:
            openDetail(moment, true);
            break;
          case 5:
            showShareDialog(moment);
            break;
          case 6:
            if (!LoginChecker.isLoggedIn(hostActivity)) {
              openLogin();
              return;
            }
            // Flips the follow flag first and sends the new value; position rides along so the
            // response can find the row again.
            moment.setUser_isfollowed(moment.getUser_isfollowed() == 0 ? 1 : 0);
            presenter.request(4169, moment.getUser_id(), moment.getUser_isfollowed(), position);
            break;
        }
      }
    });
    adapter.setOnLoadMoreListener(new MomentsAdapter.OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        // While a pull-to-refresh is running, the load-more request is dropped and the footer's
        // loading state cleared, so the two loads don't overlap.
        if (refreshLayout.isRefreshing()) {
          adapter.setLoading(false);
        } else {
          loadMoments(false);
        }
      }
    });
  }

  @Override
  public void onRefresh() {
    // Clears the rows before reloading so stale items do not show while the first page is fetched.
    adapter.clearMoments();
    loadMoments(true);
  }

  /**
   * Passing true resets the cursor to 0 with 15 per page and marks the next response as a
   * replacement. Passing false reuses the cursor from the last response.
   */
  private void loadMoments(boolean toNew) {
    if (toNew) {
      isLoading = true;
      pageSize = 15;
      totalPages = 0;
    }
    presenter.request(4129, totalPages, pageSize);
  }

  private void openAddMoments() {
    startActivityForResultAnim(MomentsAddActivity.class, 100);
  }

  private void openLogin() {
    startActivityForResultAnim(LoginActivity.class, 99);
  }

  private void openDetail(ListData moment, boolean focusComment) {
    Intent intent = new Intent(hostActivity, MomentsDetailActivity.class);
    intent.putExtra("param_moments_data", moment);
    intent.putExtra("param_moments_jump_comment", focusComment);
    startActivityAnim(intent);
  }

  private void openUserIndex(int userId) {
    Intent intent = new Intent(hostActivity, UserIndexActivity.class);
    intent.putExtra("user_id", userId);
    startActivityAnim(intent);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request 100 with result code 201 triggers a reload from the first page.
    if (requestCode == 100 && resultCode == 201) {
      loadMoments(true);
    }
  }

  @Override
  protected void onMessage(Message msg) {
    PostResultBean result;
    MomentsBean bean;
    ListData moment;
    switch (msg.what) {
      // moments list loaded
      case 4129:
        // The refresh and loading indicators are cleared first, so they also stop when the
        // response carries an error.
        setRefreshingSafely(false);
        adapter.setLoading(false);
        bean = (MomentsBean) msg.obj;
        if (bean.getErrno() != 0 || bean.getData() == null) {
          adapter.setLoadState(2);
          return;
        }
        MomentsBean.Data data = bean.getData();
        // The server's minid becomes the cursor for the next load-more request.
        pageSize = data.getPagesize();
        totalPages = data.getMinid();
        if (isLoading) {
          isLoading = false;
          adapter.setMoments(data.getList());
        } else {
          adapter.appendMoments(data.getList());
        }
        // A loadmore value of 0 sets the same load state 2 as the error path above.
        if (data.getLoadmore() == 0) {
          adapter.setLoadState(2);
        }
        break;
      // favor result
      case 4162:
        result = (PostResultBean) msg.obj;
        if (result.getErrno() == 0) {
          int position = result.getItemPosition();
          moment = adapter.getMoment(position);
          // On success the already-toggled row only needs redrawing; payload 1 marks a favor
          // change.
          adapter.setMoment(position, moment);
          adapter.notifyItemChanged(position, 1);
        } else {
          Log.e("ADD_LIKE", String.valueOf(result.getErrmsg()));
          int position = result.getItemPosition();
          moment = adapter.getMoment(position);
          // Undoes the optimistic toggle: a row that went from favored with 5 to unfavored with 4
          // gets +1 back to 5 and is marked favored again.
          moment.setFavor_count(moment.getFavor_count() + (moment.getIs_favored() == 0 ? 1 : -1));
          moment.setIs_favored(moment.getIs_favored() == 0 ? 1 : 0);
          adapter.notifyItemChanged(position, 1);
        }
        break;
      // follow result
      case 4169:
        result = (PostResultBean) msg.obj;
        if (result.getErrno() == 0) {
          int position = result.getItemPosition();
          moment = adapter.getMoment(position);
          adapter.setMoment(position, moment);
          adapter.notifyItemChanged(position, 2);
        } else {
          Log.e("ADD_FOLLOW", String.valueOf(result.getErrmsg()));
          int position = result.getItemPosition();
          moment = adapter.getMoment(position);
          // Flipping the follow flag back restores the state it had before the tap.
          moment.setUser_isfollowed(moment.getUser_isfollowed() == 0 ? 1 : 0);
          adapter.notifyItemChanged(position, 2);
        }
        break;
    }
  }

  private void showShareDialog(final ListData bean) {
    if (shareDialog == null) {
      shareDialog = new SharePickerDialog();
      shareDialog.withContext(hostActivity);
    }
    // The dialog is created once and reused, and it is not shown again while it is already
    // attached.
    if (shareDialog.isAdded()) return;
    shareDialog.show(getFragmentManager(), "share_dialog");
    // The listener is replaced on each show so the share targets the moment last tapped.
    shareDialog.setOnItemClickListener(new SharePickerDialog.OnPickListener() {
      @Override
      public void onPick(String target) {
        share(target, bean);
      }
    });
  }

  private void share(String platform, ListData bean) {
    String url = "http://wx.appsite.example/#/moments/" + bean.getId();
    String title = bean.getUser_name();
    String desc = bean.getContent();
    // Falls back to an empty icon when the moment has no thumbnails.
    String icon = bean.getPhotos_thumb().size() > 0 ? (String) bean.getPhotos_thumb().get(0) : "";
    new ShareHelper(hostActivity, platform).share(url, title, desc, icon);
  }
}
