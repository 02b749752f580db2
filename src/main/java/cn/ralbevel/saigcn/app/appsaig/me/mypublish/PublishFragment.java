/*
 * Lists the user's published matches in pages and lets the user select several and delete them.
 * Loading and deletion both go through the presenter under request codes 4148 and 4160, and
 * results are handled in onMessage under the same codes. There, 4148 either replaces or extends
 * the list, depending on whether a refresh began it. An edit mode, switched by a view borrowed
 * from the host activity's title bar, turns row taps into selection toggles and shows a bottom bar
 * whose delete button counts the selected ids.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mypublish;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.match.detail.MatchDetailNormalActivity;
import cn.ralbevel.saigcn.app.appsaig.me.mypublish.adapter.MatchAdapter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.bean.saig.MatchBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PublishFragment extends LazyLoadFragment implements PublishView {

    private TextView titleText, toggleButton;
    private RelativeLayout bottomBar;
    private TextView deleteButton;
    private MatchAdapter adapter;
    private PublishPresenter presenter;

    private boolean editMode = false;
    /**
     * Ids of the rows selected in edit mode, kept in step with each item's select flag by
     * toggleSelect and cleared when edit mode ends.
     */
    private List<Integer> selectedIds = new ArrayList<>();

    public static PublishFragment newInstance() {
        return new PublishFragment();
    }

    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) {
            // to edit state
            titleText.setText(hostActivity.getResources().getString(R.string.text_edit_match));
            toggleButton.setText(hostActivity.getResources().getString(R.string.text_cancel));
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            // to view state
            titleText.setText(hostActivity.getResources().getString(R.string.text_my_tidings));
            toggleButton.setText(hostActivity.getResources().getString(R.string.text_edit));
            bottomBar.setVisibility(View.GONE);
            deleteButton.setText(hostActivity.getResources().getString(R.string.text_delete));
            deleteButton.setEnabled(false);

            // Leaving edit mode drops every selection, so a later edit session starts empty.
            for (MatchBean.Data.ListData item : adapter.getItems()) {
                item.setSelect(false);
            }
            selectedIds.clear();
        }
        adapter.setSelectMode(editMode);

        // An empty list disables the toggle; onMessage enables it again when a loaded page has
        // rows.
        if (adapter.getItems().size() == 0) toggleButton.setEnabled(false);
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
    }

    @Override
    protected void initData() {
        // The handler and presenter are set up here, before lazyLoad can issue the first request.
        handler = new BaseFragment.FragmentHandler<>(this);
        presenter = new PublishPresenterImpl(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void lazyLoad() {
        setRefreshingSafely(true);
        loadData(true);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initAdapter();
        refreshLayout.setEnabled(false);
        bottomBar = rootView.findViewById(R.id.bottom_bar);
        deleteButton = rootView.findViewById(R.id.btn_delete);

        // These are the activity's third-tab title and indicator views, reused as this page's
        // title and edit toggle.
        titleText = hostActivity.findViewById(R.id.tv_tab_2);
        toggleButton = hostActivity.findViewById(R.id.v_indicator_2);
        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleEditMode();
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
    }

    private void initAdapter() {
        adapter = new MatchAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MatchAdapter.MatchOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                MatchBean.Data.ListData item = adapter.getItem(position);
                if (editMode) {
                    toggleSelect(item);
                } else {
                    openDetail(item.getId());
                }
            }
        });
        adapter.setOnLoadMoreListener(new MatchAdapter.MatchOnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A refresh in progress takes precedence: the adapter's load-more flag is cleared
                // and no page is requested, so the two loads do not overlap.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoadingMore(false);
                    return;
                }
                loadData(false);
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.clearItems();
        loadData(true);
    }

    private void loadData(boolean isRefresh) {
        // A refresh restarts at page 1 with 15 rows and marks isLoading so the response replaces
        // the list; a load-more sends the pageNum and pageSize stored from the last response.
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(4148,
                "match", pageNum, pageSize);
    }

    private void toggleSelect(MatchBean.Data.ListData item) {
        if (item.isSelect()) {
            item.setSelect(false);
            // Boxing the id makes remove drop that value; remove(int) would treat the id as an
            // index.
            selectedIds.remove(Integer.valueOf(item.getId()));
        } else {
            item.setSelect(true);
            selectedIds.add(item.getId());
        }
        int size = selectedIds.size();
        if (size > 0) {
            deleteButton.setEnabled(true);
            // With 2 rows selected, the button is enabled and shows the text_delete_s format
            // filled with 2.
            deleteButton.setText(String.format(getResources().getString(R.string.text_delete_s), size));
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setText(getResources().getString(R.string.text_delete));
        }
        adapter.notifyDataSetChanged();
    }

    private void confirmDelete() {
        final int size = selectedIds.size();
        if (size == 0) return;
        DialogUtils.showConfirmDialog(hostActivity, String.format(getResources().getString(R.string.text_delete_selected_s), size),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The ids go as the list's text form, such as "[3, 7]".
                        presenter.request(4160,
                                "match", selectedIds.toString());
                    }
                });
    }

    // 打开比赛
    private void openDetail(int id) {
        // An id of 0 opens nothing.
        if (id == 0) return;
        Intent intent = new Intent(hostActivity, MatchDetailNormalActivity.class);
        intent.putExtra("id", id);
        startActivityAnim(intent);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4148:
                // The refresh indicator and the adapter's load-more flag are both cleared first,
                // so the next scroll can request again whatever the outcome.
                setRefreshingSafely(false);
                adapter.setLoadingMore(false);
                MatchBean bean = (MatchBean) msg.obj;
                if (bean.getErrno() == 0 && bean.getData() != null) {
                    MatchBean.Data data = bean.getData();
                    if (data.getList().size() > 0) {
                        toggleButton.setEnabled(true);
                    }
                    // The server's page and page size overwrite the local ones and are reused by
                    // the next load-more.
                    pageSize = data.getPagesize();
                    pageNum = data.getPage();
                    if (isLoading) {
                        isLoading = false;
                        adapter.setItems(data.getList());
                    } else {
                        adapter.addItems(data.getList());
                    }
                    // A loadmore value of 0 from the server ends paging.
                    if (data.getLoadmore() == 0) {
                        adapter.setFooterState(2);
                    }
                } else {
                    // A failed or empty response also stops paging by switching the footer to its
                    // "no more" state.
                    adapter.setFooterState(2);
                }
                break;
            case 4160:
                PostResultBean result = (PostResultBean) msg.obj;
                if (result.getErrno() == 0) {
                    ToastUtils.show(hostActivity, getResources().getString(R.string.operate_success));
                    // Walking from the end keeps each removal from shifting rows not yet visited.
                    for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
                        MatchBean.Data.ListData item = adapter.getItems().get(i);
                        if (item.isSelect()) {
                            adapter.getItems().remove(item);
                        }
                    }
                    // Leaving edit mode here clears the selection ids and resets the delete button
                    // once the rows are gone.
                    if (editMode) toggleEditMode();
                } else {
                    ToastUtils.show(hostActivity, result.getErrmsg());
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_publish_match;
    }
}
