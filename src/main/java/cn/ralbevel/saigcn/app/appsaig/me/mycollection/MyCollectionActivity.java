/*
 * Shows the signed-in user's collected news as a paged, pull-to-refresh list and lets the user
 * select entries and delete them. loadData sends request 4149 through the model, and onMessage
 * handles replies by request code: 4149 replaces or appends the page depending on isLoading, and
 * 4165 drops deleted entries. Edit mode is shared state: while it is on, row taps toggle an
 * entry's select flag and its id in selectedIds. These drive the delete button label and the
 * delete request, and leaving edit mode clears both.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mycollection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.mypublish.adapter.NewsAdapter;
import cn.ralbevel.saigcn.app.appsaig.newschannel.news.detail.NewsDetailActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseListActivity implements MyCollectionView {

    private MyCollectionModel model;
    private NewsAdapter adapter;
    private TextView editButton, selectAllButton;
    private RelativeLayout bottomBar;
    private TextView deleteButton;
    private boolean editMode;
    /**
     * Kept in step with each item's select flag by toggleSelect; it holds boxed ids, so removals
     * must pass an Integer object.
     */
    private List<Integer> selectedIds = new ArrayList<>();  // 选中的id集合

    @Override
    protected int getLayoutId() {
        return R.layout.activity_magazine_list;
    }

    @Override
    protected boolean needLogin() {
        return true;
    }

    @Override
    protected void initData() {
        // The refresh indicator stays on until onMessage receives the first page.
        setRefreshingSafely(true);
        loadData(true);
    }

    @Override
    protected void initListeners() {
        // loadData calls model.request, so the model must exist before initData runs.
        handler = new BaseActivity.ActivityHandler<>(this);
        model = new MyCollectionModelImpl(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        bottomBar = findViewById(R.id.activity_magazine_list_bottom_bar);

        deleteButton = findViewById(R.id.activity_magazine_list_delete_button);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        bindTopBar();
        initAdapter();
    }

    /**
     * 初始化顶部栏
     */
    private void bindTopBar() {
        // 设置返回按钮点击事件
        ImageView backImage = findViewById(R.id.activity_magazine_list_back_img);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithAnim();
            }
        });

        editButton = findViewById(R.id.activity_magazine_list_edit_text);
        editButton.setText(getResources().getString(R.string.my_store_edit));

        selectAllButton = findViewById(R.id.activity_magazine_list_select_all_text);
        // Tapping this text, not the edit text, switches edit mode on and off.
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleEditMode();
            }
        });
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        adapter = new NewsAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new NewsAdapter.NewsOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                NewsBean.Data.ListData news = adapter.getItem(position);
                // In edit mode a tap only flips the entry's selection; otherwise it opens the news
                // detail for the entry's id.
                if (editMode) {
                    toggleSelect(news);
                } else {
                    // 进入新闻详情
                    openNewsDetail(news.getId());
                }
            }
        });
        adapter.setOnLoadMoreListener(new NewsAdapter.NewsOnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses the page values recorded from the last reply without resetting
                // them.
                loadData(false);
            }
        });
    }

    private void loadData(boolean isInit) {
        // A fresh load starts at page 1 with 15 per page and sets isLoading, which tells onMessage
        // to replace the list rather than append.
        if (isInit) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        // 执行加载个人收藏新闻请求
        model.request(4149, pageNum, pageSize);
    }

    /**
     * 打开新闻详情
     *
     * @param newsId 新闻id
     */
    private void openNewsDetail(int newsId) {
        Intent intent = new Intent(this, NewsDetailActivity.class);
        // The detail screen gets the id as an int extra named news_id.
        intent.putExtra("news_id", newsId);
        startActivityAnim(intent);
    }

    /**
     * 执行刷新请求
     */
    @Override
    public void onRefresh() {
        // 执行重新加载
        adapter.clearItems();
        // Empties the list before page 1 is requested again.
        loadData(true);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4149: // 加载个人收藏数据
                // Stops the refresh indicator and clears the adapter's load-more flag on every
                // reply, before any error check.
                setRefreshingSafely(false);
                adapter.setLoadingMore(false);
                NewsBean collectionBean = (NewsBean) msg.obj;
                // An error or a reply without data ends paging: the footer shows its end state and
                // select-all is disabled.
                if (collectionBean.getErrno() != 0 || collectionBean.getData() == null) {
                    selectAllButton.setEnabled(false);
                    adapter.setFooterState(2);
                    return;
                }

                NewsBean.Data collectionData = collectionBean.getData();

                // 判断是否没有数据
                if (collectionData.getList().size() > 0) {
                    // Select-all, which toggles edit mode, is enabled only when this page has
                    // items.
                    selectAllButton.setEnabled(true);
                } else {
                    selectAllButton.setEnabled(false);
                }

                // 记录分页信息
                pageSize = collectionData.getPagesize();
                // Stores the page values the server reports, which the next load-more sends back
                // unchanged.
                pageNum = collectionData.getPage();

                // 添到数据适配器中
                if (isLoading) {    // 刷新
                    // Cleared here so later pages, requested by load-more, are appended.
                    isLoading = false;
                    adapter.setItems(collectionData.getList());
                } else {    // 加载更多
                    adapter.addItems(collectionData.getList());
                }

                // 判断是否已经加载完成
                if (collectionData.getLoadmore() == 0) { // 加载完毕
                    // Only loadmore 0 ends paging; any other value leaves the footer able to
                    // trigger another load.
                    adapter.setFooterState(2);
                }
                break;
            case 4165: // 删除收藏
                PostResultBean deleteResult = (PostResultBean) msg.obj;
                if (deleteResult.getErrno() == 0) { // 删除成功
                    ToastUtils.show(this, getResources().getString(R.string.magazine_delete_success));
                    // Walks from the end so removing an entry does not shift the ones still to be
                    // checked; remove(Object) drops the entry matching by equality.
                    for (int i=adapter.getItems().size()-1; i>=0; i--) {
                        NewsBean.Data.ListData news = adapter.getItems().get(i);
                        if (news.isSelect()) {
                            adapter.getItems().remove(news);
                        }
                    }
                    // Leaving edit mode, if still on, also clears the select flags and selectedIds.
                    if (editMode) toggleEditMode();
                } else {    // 删除失败
                    // On failure the selection and edit mode stay as they are, so the user can
                    // retry.
                    ToastUtils.show(this, deleteResult.getErrmsg());
                }
                break;
        }
    }

    private void toggleEditMode() {
        editMode = !editMode;
        if (editMode) { // 编辑
            editButton.setText(getResources().getString(R.string.address_title));
            selectAllButton.setText(getResources().getString(R.string.fragment_home_cancel));
            bottomBar.setVisibility(View.VISIBLE);
        } else {    // 取消
            editButton.setText(getResources().getString(R.string.my_store_edit));
            selectAllButton.setText(getResources().getString(R.string.my_card_ticket_list_select_all));
            bottomBar.setVisibility(View.GONE);
            deleteButton.setText(getResources().getString(R.string.order_detail_delete));
            // Leaving edit mode gives the delete button its plain label and disables it, matching
            // the now empty selection.
            deleteButton.setEnabled(false);
            // 重置选择状态
            for (NewsBean.Data.ListData news : adapter.getItems()) {
                news.setSelect(false);
            }
            selectedIds.clear();
        }
        adapter.setSelectMode(editMode);
        // An empty list keeps select-all disabled in either mode.
        if (adapter.getItems().size() == 0) {
            selectAllButton.setEnabled(false);
        }
    }

    private void toggleSelect(NewsBean.Data.ListData news) {
        if (news.isSelect()) {
            news.setSelect(false);
            // The cast makes this List.remove(Object), removing the id value; an int argument
            // would remove by index instead.
            selectedIds.remove((Integer) news.getId());
        } else {
            news.setSelect(true);
            selectedIds.add(news.getId());
        }
        // Example: with 3 ids selected the delete label is formatted with 3 and the button
        // enabled; at 0 it returns to the plain label and is disabled.
        int selectedCount = selectedIds.size();
        if (selectedCount > 0) {
            deleteButton.setEnabled(true);
            deleteButton.setText(String.format(getResources().getString(R.string.my_card_ticket_list_delete), selectedCount));
        } else {
            deleteButton.setEnabled(false);
            deleteButton.setText(getResources().getString(R.string.order_detail_delete));
        }
        // 通知更新显示
        adapter.notifyDataSetChanged();
    }

    private void deleteSelected() {
        // No selection, so no dialog is shown.
        if (selectedIds.size() == 0) {
            return;
        }

        // The request is sent only after the user confirms, and selectedIds.toString() sends the
        // ids in list form, so ids 3 and 7 become "[3, 7]".
        DialogUtils.showConfirmDialog(this, String.format(getResources().getString(R.string.my_card_ticket_list_show_delete), selectedIds.size()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // 发送删除收藏请求
                model.request(4165, "news", selectedIds.toString());
            }
        });
    }
}
