/*
 * Shows a paged, filterable, searchable pigeon list on a screen that requires login. Requests go
 * through PigeonsPresenterImpl with a what code: 4119 for filter options and 4120 for a page of
 * pigeons. onMessage handles the replies under the same codes, filling the drop-down menu or the
 * list adapter. The six filter strings, the keyword and the inherited isLoading, pageNum and
 * pageSize fields are shared state that loadPigeons reads. Refresh, filter, search and
 * returning-screen paths all restart at page 1 through loadPigeons(true), while load-more
 * continues from the page values the last reply reported.
 */
package cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.list;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.add.PigeonAddActivity;
import cn.ralbevel.saigcn.app.appsaig.me.pigeonmanage.detail.PigeonDetailActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.app.me.pigeon.adapter.PigeonFilterAdapter;
import cn.ralbevel.saigcn.app.me.pigeon.adapter.PigeonListAdapter;
import cn.ralbevel.saigcn.app.search.SearchActivity;
import cn.ralbevel.saigcn.bean.saig.PigeonBean;
import cn.ralbevel.saigcn.bean.saig.PigeonOptionsBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.widget.dropdownmenu.DropDownMenu;
import cn.ralbevel.saigcn.widget.dropdownmenu.listener.SelectCallback;

import java.util.ArrayList;

public class PigeonsActivity extends BaseListActivity implements PigeonsView {
    /**
     * String resource used both as the search bar placeholder and as the hint passed to
     * SearchActivity; it is shown again whenever the keyword becomes empty.
     */
    private int searchHintRes = R.string.search_pigeon;

    /**
     * Sent as the keyword parameter of every list request and set only from a 103/40001 result;
     * the clear button restores this empty value.
     */
    private String keyword = "";

    private PigeonsPresenter presenter;

    private PigeonFilterAdapter menuAdapter;
    private DropDownMenu dropDownMenu;

    private PigeonListAdapter pigeonAdapter;

    /**
     * Filter values sent with every list request, one per drop-down tab except the fifth tab,
     * which sets two of them (feather color and eye sand); each starts at "0" until the menu
     * reports a selection.
     */
    private String statusFilter = "0";
    private String categoryFilter = "0";
    private String genderFilter = "0";
    private String yearFilter = "0";
    private String featherColorFilter = "0";
    private String eyesandFilter = "0";

    private TextView searchTextView;
    private ImageView clearSearchButton;

    @Override
    protected void initListeners() {
        // Creates the handler and presenter; initData sends requests through presenter, so it
        // needs this to have run first.
        handler = new ActivityHandler<PigeonsActivity>(this);
        presenter = new PigeonsPresenterImpl(this);
    }

    @Override
    protected void initData() {
        // Turns the refresh indicator on before the first load; the 4120 reply turns it off
        // whether the request succeeded or failed.
        setRefreshingSafely(true);

        // 4119: filter options
        presenter.request(4119);
        // Loads page 1 with the default filters and an empty keyword, sent right after the options
        // request without waiting for its reply.
        loadPigeons(true);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 4119:
                PigeonOptionsBean bean = (PigeonOptionsBean) msg.obj;
                // Options are bound only when errno is 0 and data is non-null; otherwise the menu
                // keeps whatever options it already had.
                if (bean.getErrno() == 0 && bean.getData() != null) {
                    menuAdapter.bindOptions(bean.getData());
                }
                break;
            case 4120:
                // Both busy flags are cleared before the outcome is checked, so a failed page does
                // not leave the spinner or the load-more guard set.
                setRefreshingSafely(false);
                pigeonAdapter.setLoading(false);
                PigeonBean listBean = (PigeonBean) msg.obj;
                // Null data comes from a failed request, because the presenter sends a new
                // PigeonBean. A refresh empties the list, and footer state 2 is shown.
                if (listBean.getData() == null) {
                    if (isLoading) pigeonAdapter.setPigeons(new ArrayList<>());
                    pigeonAdapter.setFooterState(2);
                } else {
                    PigeonBean.Data data = listBean.getData();
                    // isLoading marks a page-1 request: its list replaces the adapter contents and
                    // the flag is cleared, while later pages are appended.
                    if (isLoading) {
                        isLoading = false;
                        pigeonAdapter.setPigeons(data.getList());
                    } else {
                        pigeonAdapter.appendPigeons(data.getList());
                    }
                    // When the reply's loadmore is 0 the footer is set to state 2, as in the
                    // failure branch; any other value leaves the footer unchanged.
                    if (data.getLoadmore() == 0) {
                        pigeonAdapter.setFooterState(2);
                    }
                    // The page values from the reply are stored and reused by the next load-more.
                    // Example: a refresh sends page=1 and pagesize=15; if the reply reports page
                    // 2, the next load-more sends page=2 with the reported size.
                    pageSize = data.getPagesize();
                    pageNum = data.getPage();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pigeons;
    }

    @Override
    protected boolean needLogin() {
        return true;
    }

    @Override
    protected void initViews() {
        super.initViews();
        initHeaderViews();
        initDropDownMenu();
        initPigeonList();
    }

    private void initHeaderViews() {
        ImageView leftImageView = findViewById(R.id.bar_image_view_left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnim();
            }
        });

        RelativeLayout searchLayout = findViewById(R.id.layout_search_bar_wrapper);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });

        TextView rightTextView = findViewById(R.id.bar_text_view);
        rightTextView.setText(getResources().getString(R.string.add));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the add screen with request code 101; a result of 1000 from it reloads the
                // list from page 1.
                startActivityForResultAnim(PigeonAddActivity.class, 101);
            }
        });

        searchTextView = findViewById(R.id.text_view_search);
        searchTextView.setText(getResources().getString(searchHintRes));
        clearSearchButton = findViewById(R.id.image_view_clear_search);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the search-result path with an empty keyword, so the hint text returns,
                // this button is hidden and the list reloads from page 1.
                onActivityResult(103, 40001, new Intent().putExtra("keyword", ""));
            }
        });
    }

    /**
     * Opens SearchActivity in pigeon mode with the same hint; its result arrives under request
     * code 103 and is applied only when the result code is 40001.
     */
    private void openSearch() {
        Intent searchIntent = new Intent(this, SearchActivity.class);
        searchIntent.putExtra("type", "pigeon");
        searchIntent.putExtra("paramSearchHint",
                getResources().getString(searchHintRes));
        startActivityForResultAnim(searchIntent, 103);
    }

    private void initDropDownMenu() {
        dropDownMenu = findViewById(R.id.drop_down_menu);

        // Each selection stores its value in the filter for that tab position, relabels the tab,
        // closes the menu and reloads from page 1 with the refresh indicator on. Positions above 4
        // change no filter but still relabel and reload.
        menuAdapter = new PigeonFilterAdapter(this, TabConfig.pigeonFilters,
                new SelectCallback() {
                    @Override
                    public void onSelected(int tabPosition, String tabText, String selectValue) {
                        switch (tabPosition) {
                            case 0:
                                statusFilter = selectValue;
                                break;
                            case 1:
                                categoryFilter = selectValue;
                                break;
                            case 2:
                                genderFilter = selectValue;
                                break;
                            case 3:
                                yearFilter = selectValue;
                                break;
                            case 4:
                                // value holds feather color and eye sand joined by "_"
                                String[] featherAndEye = selectValue.split("_");
                                // Example: a value "3_5" sets featherColorFilter to "3" and
                                // eyesandFilter to "5".
                                featherColorFilter = featherAndEye[0];
                                eyesandFilter = featherAndEye[1];
                                break;
                            default:
                                break;
                        }
                        dropDownMenu.setTabText(tabPosition, tabText);
                        dropDownMenu.closeMenu();

                        setRefreshingSafely(true);
                        loadPigeons(true);
                    }
                });

        dropDownMenu.setMenuAdapter(menuAdapter);
    }

    private void initPigeonList() {
        pigeonAdapter = new PigeonListAdapter(this, recyclerView);
        recyclerView.setAdapter(pigeonAdapter);
        pigeonAdapter.setOnItemClickListener(new PigeonListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The clicked position is looked up in the adapter, and that pigeon's id is passed
                // to the detail screen.
                openDetail(pigeonAdapter.getPigeon(pos).getId());
            }
        });
        pigeonAdapter.setOnLoadMoreListener(new PigeonListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // When refreshLayout.isRefreshing() is true, no page is requested and the loading flag is
                // cleared instead.
                if (refreshLayout.isRefreshing()) {
                    pigeonAdapter.setLoading(false);
                    return;
                }
                // Otherwise requests more with refresh false, so pageNum and pageSize stay as the
                // last reply set them and the result is appended.
                loadPigeons(false);
            }
        });
    }

    private void openDetail(int pigeonId) {
        Intent detailIntent = new Intent(this, PigeonDetailActivity.class);
        // Detail opens with request code 102; a result of 3001 from it reloads the list.
        detailIntent.putExtra("param_pigeon_id", pigeonId);
        startActivityForResultAnim(detailIntent, 102);
    }

    /**
     * Builds a 4120 request from the current state. A refresh sets isLoading and resets to page 1
     * with 15 per page; without refresh, the stored page values are sent unchanged. The trailing
     * arguments must keep this order, because the presenter reads them by index.
     */
    private void loadPigeons(boolean refresh) {
        if (refresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        // 4120: pigeon list
        presenter.request(4120, pageNum, pageSize,
                statusFilter, categoryFilter, genderFilter, yearFilter, featherColorFilter, eyesandFilter,
                keyword);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh empties the adapter first, then loads page 1, and the reply fills the
        // list again through setPigeons.
        pigeonAdapter.clearPigeons();
        loadPigeons(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result code is checked together with its request code, so a matching result code
        // from a different screen does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 102 && resultCode == 3001)
                || (requestCode == 101 && resultCode == 1000)) {
            loadPigeons(true);
        } else if (requestCode == 99 && resultCode == 200) {
            presenter.request(4119);
            loadPigeons(true);
        } else if (requestCode == 103 && resultCode == 40001) {
            // The returned keyword drives three things: the bar text (the hint when empty), the
            // clear button's visibility, and a page-1 reload with the new term.
            keyword = data.getStringExtra("keyword");
            searchTextView.setText(TextUtils.isEmpty(keyword) ?
                    getResources().getString(searchHintRes) : keyword);
            clearSearchButton.setVisibility(TextUtils.isEmpty(keyword) ? View.INVISIBLE : View.VISIBLE);
            loadPigeons(true);
        }
    }
}
