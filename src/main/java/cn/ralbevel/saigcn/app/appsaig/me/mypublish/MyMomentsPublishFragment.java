/*
 * Shows the user's own published moments as a paged list and lets them select and delete some of
 * them. Pages are asked for through the PublishPresenter with code 4148 and deletions with code
 * 4160, and replies with the same codes are handled in onMessage, which replaces or extends the
 * adapter's items or drops the selected rows. The Edit/Cancel toggle and title sit in the host
 * activity's tab header, so those views must exist there when initViews runs. The edit flag, each
 * item's select flag and selectedIds change together: toggleSelection updates a flag and the id
 * list at once, and leaving edit mode clears both.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mypublish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.mypublish.adapter.MomentsAdapter;
import cn.ralbevel.saigcn.app.appsaig.moments.detail.MomentsDetailActivity;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.base.BaseFragment.FragmentHandler;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的说说
 */
public class MyMomentsPublishFragment extends LazyLoadFragment implements PublishView {

    private MomentsAdapter adapter;
    /**
     * When true, tapping a row toggles its selection instead of opening the detail screen; only
     * toggleEditMode flips it.
     */
    private boolean editMode;

    /**
     * 底部控件
     */
    private RelativeLayout bottomBar;
    private TextView deleteButton;
    /**
     * Ids of the rows marked selected, in the order they were picked; a successful delete request
     * sends this list as its string form.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    /**
     * 编辑构件
     */
    private TextView titleText;
    /**
     * Header view in the host activity used as the Edit/Cancel toggle; it is enabled when a load
     * returns rows and disabled when the mode is toggled on an empty list.
     */
    private TextView actionText;

    private PublishPresenter presenter;


    public static MyMomentsPublishFragment newInstance() {
        return new MyMomentsPublishFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_publish_moments;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        initAdapter();
        // Pulling by the user is switched off; the refreshing state is set only from code, in
        // lazyLoad and onMessage.
        refreshLayout.setEnabled(false);

        bottomBar = v.findViewById(R.id.bottombar_layout);
        deleteButton = v.findViewById(R.id.button_delete);

        // Looked up in the host activity rather than in v, so they are the tab 0 header views; the
        // news fragment uses tab 1.
        titleText = hostActivity.findViewById(R.id.tv_tab_0);
        actionText = hostActivity.findViewById(R.id.v_indicator_0);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dispatchLazyLoad, which does nothing on an empty selection and
                // otherwise asks for confirmation before deleting.
                dispatchLazyLoad();
            }
        });
    }

    @Override
    protected void initData() {
        // The handler is created before the presenter is attached, so it is in place before any
        // request is sent.
        handler = new FragmentHandler<>(this);

        /** ACTIVITY绑定分发 */
        presenter = new PublishPresenterImpl(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void lazyLoad() {
        // The first visible load shows the refreshing state and starts again from page 1.
        setRefreshingSafely(true);
        requestData(true);
    }

    // Reloads the list from the first page
    @Override
    public void onRefresh() {
        adapter.clearItems();
        requestData(true);
    }


    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {

            // list loaded
            case 4148:

                // Every 4148 reply, success or not, clears the refreshing state and the adapter's
                // load-more flag so a later scroll can ask for another page.
                setRefreshingSafely(false);
                adapter.setLoadingMore(false);
                MomentsBean bean = (MomentsBean) msg.obj;

                // A nonzero errno or a missing data or list keeps the items already shown and only
                // sets the footer to state 2.
                if (bean.getErrno() == 0 && bean.getData() != null && bean.getData().getList() != null) {
                    MomentsBean.Data data = bean.getData();

                    if (data.getList().size() > 0) actionText.setEnabled(true);

                    // The server's page size replaces the 15 sent with the first request; e.g.
                    // after page 1 returns, pageNum is 2 and the next load-more asks for page 2
                    // with that size.
                    pageSize = data.getPagesize();
                    pageNum++; // the reply pages by number, like the request

                    // isLoading is set only by requestData(true), so a first-page reply replaces
                    // the list and later pages are appended.
                    if (isLoading) {
                        isLoading = false;
                        adapter.setItems(data.getList());
                    } else {
                        adapter.addItems(data.getList());
                    }
                    if (data.getLoadmore() == 0) {
                        adapter.setFooterState(2);
                    }
                } else {
                    adapter.setFooterState(2);
                }

                break;

            // selected items deleted
            case 4160:

                PostResultBean resultBean = (PostResultBean) msg.obj;
                if (resultBean.getErrno() == 0) {
                    ToastUtils.show(hostActivity, getResources().getString(R.string.text_delete_successfully));
                    // Walks backwards so removing a row never shifts an index the loop has yet to
                    // visit.
                    for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
                        if (adapter.getItems().get(i).isSelect()) {
                            adapter.getItems().remove(adapter.getItems().get(i));
                        }
                    }
                    // If edit mode is still on, this leaves it, which clears the flags,
                    // selectedIds and the delete button label.
                    if (editMode) toggleEditMode();
                } else {
                    // On failure the server's message is shown and the selection and edit mode are
                    // kept, so the user can try again.
                    ToastUtils.show(hostActivity, resultBean.getErrmsg());
                }

                break;
        }
    }

    private void initAdapter() {
        adapter = new MomentsAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MomentsAdapter.MomentsOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MomentsBean.Data.ListData item = adapter.getItem(position);
                if (editMode) {
                    toggleSelection(item);
                } else {
                    openDetail(item);
                }
            }
        });
        adapter.setOnLoadMoreListener(new MomentsAdapter.MomentsOnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While b() is true, no page is requested and the loading flag is cleared instead.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoadingMore(false);
                } else {
                    requestData(false);
                }
            }
        });
    }

    /**
     * down=true starts from page 1 with size 15 and marks the reply to replace the list;
     * down=false reuses pageNum and pageSize left by the last reply.
     */
    private void requestData(boolean down) {
        if (down) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(4148, "moments", pageNum, pageSize);
    }

    private void toggleEditMode() {
        // Entering edit mode shows the bottom bar; leaving it resets the labels, hides the bar and
        // clears every select flag and selectedIds.
        editMode = !editMode;

        if (editMode) {
            titleText.setText(hostActivity.getResources().getString(R.string.text_edit_moments));
            actionText.setText(hostActivity.getResources().getString(R.string.text_cancel));

            bottomBar.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(hostActivity.getResources().getString(R.string.text_my_tidings));
            actionText.setText(hostActivity.getResources().getString(R.string.text_edit));

            bottomBar.setVisibility(View.GONE);
            deleteButton.setText(hostActivity.getResources().getString(R.string.text_delete));
            deleteButton.setEnabled(false);

            for (MomentsBean.Data.ListData item : adapter.getItems()) {
                item.setSelect(false);
            }
            selectedIds.clear();
        }

        adapter.setSelectMode(editMode);

        // With no items the toggle is disabled after switching; only a load that returns rows
        // enables it again.
        if (adapter.getItems().size() == 0) {
            actionText.setEnabled(false);
        }
    }

    private void dispatchLazyLoad() {
        if (selectedIds.size() == 0) return;
        DialogUtils.showConfirmDialog(hostActivity,
                String.format(getResources().getString(R.string.text_delete_selected_s), selectedIds.size()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only when the dialog is confirmed; the ids go as the list's string,
                        // e.g. "[3, 7]" for two selected rows.
                        presenter.request(4160, "moments", selectedIds.toString());
                    }
                });
    }

    private void toggleSelection(MomentsBean.Data.ListData news) {
        if (news.isSelect()) {
            news.setSelect(false);
            // The Integer cast makes List.remove drop the id by value; with remove(int), an id of
            // 12 in a one-element list would be read as index 12 and throw.
            selectedIds.remove((Integer) news.getId());
        } else {
            news.setSelect(true);
            selectedIds.add(news.getId());
        }

        // The label shows the count, e.g. two picked rows format text_delete_s with 2; at zero the
        // button is disabled with the plain label.
        int selectedCount = selectedIds.size();
        if (selectedCount > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setText(String.format(getResources().getString(R.string.text_delete_s),
                    selectedCount));
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setText(getResources().getString(R.string.text_delete));
        }

        // Redraws all rows so the changed select flag is shown.
        adapter.notifyDataSetChanged();
    }

    private void openDetail(MomentsBean.Data.ListData item) {
        Intent intent = new Intent(hostActivity, MomentsDetailActivity.class);
        // The whole item is passed as an extra, so the detail screen gets its data without a new
        // request.
        intent.putExtra("param_moments_data", item);
        startActivityAnim(intent);
    }

}
