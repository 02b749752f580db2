/*
 * Shows the user's own published news as a paged list and lets them select and delete some of
 * them. Pages are asked for through the PublishPresenter with code 4148 and type "news", deletions
 * with code 4160, and onMessage handles replies with the same codes by replacing or extending the
 * adapter's items or dropping the selected rows. The title and Edit/Cancel toggle are the tab 1
 * header views of the host activity. The edit flag, each item's select flag and selectedIds change
 * together, and leaving edit mode clears all of them; the detail screen is opened by id alone.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mypublish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.mypublish.adapter.NewsAdapter;
import cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail.NewsDetailActivity;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.base.BaseFragment.FragmentHandler;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的资讯
 */
public class MyNewsPublishFragment extends LazyLoadFragment implements PublishView {

    private NewsAdapter adapter;
    /**
     * When true, tapping a row toggles its selection instead of opening the detail screen; only
     * toggleEditMode flips it.
     */
    private boolean editMode;

    /** 底部控件 */
    private RelativeLayout bottomBar;
    private TextView deleteButton;
    /**
     * Ids of the selected rows in the order picked; sent as the list's string form when deletion
     * is confirmed.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    /** 编辑构件 */
    private TextView titleText;
    /**
     * Header view in the host activity acting as Edit/Cancel; enabled when a load returns rows,
     * disabled when toggled on an empty list.
     */
    private TextView actionText;

    private PublishPresenter presenter;


    public static MyNewsPublishFragment newInstance() {
        return new MyNewsPublishFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_publish_news;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        initAdapter();
        // Pull gestures are switched off; lazyLoad and onMessage drive the refreshing state.
        refreshLayout.setEnabled(false);

        bottomBar = v.findViewById(R.id.bottombar_layout);
        deleteButton = v.findViewById(R.id.button_delete);

        // Taken from the host activity, not from v, so these are the shared tab 1 header views.
        titleText = hostActivity.findViewById(R.id.tv_tab_1);
        actionText = hostActivity.findViewById(R.id.v_indicator_1);
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through dispatchLazyLoad, which ignores an empty selection and otherwise
                // asks for confirmation first.
                dispatchLazyLoad();
            }
        });
    }

    @Override
    protected void initData() {
        // Created before the presenter is attached, ahead of any request.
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
        // The first visible load shows the refreshing state and restarts from page 1.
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

                // Both outcomes clear the refreshing state and the load-more flag so another page
                // can be asked for later.
                setRefreshingSafely(false);
                adapter.setLoadingMore(false);

                NewsBean bean = (NewsBean) msg.obj;

                // Only errno and data are checked here; a failure keeps the shown items and sets
                // the footer to state 2.
                if (bean.getErrno() == 0 && bean.getData() != null) {
                    NewsBean.Data data = bean.getData();

                    if (data.getList().size() > 0) actionText.setEnabled(true);

                    pageSize = data.getPagesize();
                    // pageNum takes the page number the reply reports, and the next
                    // requestData(false) sends that value unchanged; pageSize likewise replaces
                    // the 15 of the first request.
                    pageNum = data.getPage();

                    // Set only by requestData(true), so a first-page reply replaces the list and
                    // later pages are appended.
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
                    // Backwards so a removal never shifts an index still to be checked.
                    for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
                        if (adapter.getItems().get(i).isSelect()) {
                            adapter.getItems().remove(adapter.getItems().get(i));
                        }
                    }
                    // If edit mode is still on, this exits it and resets flags, selectedIds and
                    // the delete label.
                    if (editMode) toggleEditMode();
                } else {
                    // The server's message is shown; selection and edit mode stay so the delete
                    // can be retried.
                    ToastUtils.show(hostActivity, resultBean.getErrmsg());
                }

                break;
        }
    }

    private void initAdapter() {
        adapter = new NewsAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NewsAdapter.NewsOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewsBean.Data.ListData item = adapter.getItem(position);
                if (editMode) {
                    toggleSelection(item);
                } else {
                    openNewsDetail(item.getId());
                }
            }
        });
        adapter.setOnLoadMoreListener(new NewsAdapter.NewsOnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When b() is true, the loading flag is cleared and no page is requested.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoadingMore(false);
                } else {
                    requestData(false);
                }
            }
        });
    }

    /**
     * down=true resets to page 1, size 15 and marks the reply to replace the list; down=false
     * keeps the values from the last reply.
     */
    private void requestData(boolean down) {
        if (down) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(4148, "news", pageNum, pageSize);
    }

    private void toggleEditMode() {
        // Entering shows the bottom bar; leaving restores labels, hides the bar, disables delete
        // and clears every select flag and selectedIds.
        editMode = !editMode;

        if (editMode) {
            titleText.setText(hostActivity.getResources().getString(R.string.text_edit_news));
            actionText.setText(hostActivity.getResources().getString(R.string.text_cancel));

            bottomBar.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(hostActivity.getResources().getString(R.string.text_my_tidings));
            actionText.setText(hostActivity.getResources().getString(R.string.text_edit));

            bottomBar.setVisibility(View.GONE);
            deleteButton.setText(hostActivity.getResources().getString(R.string.text_delete));
            deleteButton.setEnabled(false);

            for (NewsBean.Data.ListData item : adapter.getItems()) {
                item.setSelect(false);
            }
            selectedIds.clear();
        }

        adapter.setSelectMode(editMode);

        // On an empty list the toggle ends disabled until a load returns rows.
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
                        // Sent only after the dialog is confirmed, with the ids as a string such
                        // as "[3, 7]".
                        presenter.request(4160, "news", selectedIds.toString());
                    }
                });
    }

    private void toggleSelection(NewsBean.Data.ListData news) {
        if (news.isSelect()) {
            news.setSelect(false);
            // The Integer cast makes remove work by value; remove(int) would treat an id of 12 as
            // index 12.
            selectedIds.remove((Integer) news.getId());
        } else {
            news.setSelect(true);
            selectedIds.add(news.getId());
        }

        // The label carries the count, e.g. three selected rows format text_delete_s with 3; none
        // disables the button.
        int selectedCount = selectedIds.size();
        if (selectedCount > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setText(String.format(getResources().getString(R.string.text_delete_s),
                    selectedCount));
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setText(getResources().getString(R.string.text_delete));
        }

        adapter.notifyDataSetChanged();
    }

    private void openNewsDetail(int id) {
        // An id of 0 opens nothing; otherwise only the id is passed, under "news_id".
        if (id == 0) return;
        Intent intent = new Intent(hostActivity, NewsDetailActivity.class);
        intent.putExtra("news_id", id);
        startActivityAnim(intent);
    }

}
