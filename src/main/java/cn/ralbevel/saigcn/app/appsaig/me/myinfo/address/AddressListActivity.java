/*
 * Address list screen that pages addresses through the presenter, marks the one whose id came in
 * the intent, and lets the user pick an address or open AddressAddActivity to add or edit one.
 * Paging uses the base class fields isLoading, pageNum and pageSize: a refresh resets them so the
 * next reply replaces the items, while load-more replies append. Picking an address sends its id
 * with the checkFor value and then closes the screen with result 21000; an editor that returns
 * 11000 triggers a reload of page 1.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myinfo.address;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoPresenter;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoPresenterImpl;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.MyInfoView;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.adapter.AddressAdapter;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.app.base.BaseListActivity;
import cn.ralbevel.saigcn.bean.mall.AddressBean;
import cn.ralbevel.saigcn.bean.saig.PostResultBean;
import cn.ralbevel.saigcn.util.ToastUtils;

import java.util.ArrayList;

public class AddressListActivity extends BaseListActivity implements MyInfoView {

    private AddressAdapter adapter;
    /**
     * Id from the intent whose item starts out checked; the default 0 marks only an item whose id
     * is 0.
     */
    private int checkedAddressId;
    /**
     * Read from the intent and sent unchanged with the select request.
     */
    private String checkFor;
    private MyInfoPresenter presenter;

    private void setupAdapter() {
        adapter = new AddressAdapter(this, recyclerView);
        recyclerView.setAdapter(adapter);

        // Adapter key 1 selects the address and key 2 opens it for editing; any other key is
        // ignored.
        adapter.setOnItemClickListener(new AddressAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int key, int position) {
                AddressBean.Data.ListData address = adapter.getItem(position);
                switch (key) {
                    case 1:
                        selectAddress(address);
                        break;
                    case 2:
                        openEditor(address);
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnLoadMoreListener(new AddressAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // While a pull-to-refresh runs, load-more only stops its spinner, so no page fetch
                // runs alongside the refresh.
                if (refreshLayout.isRefreshing()) {
                    adapter.setLoading(false);
                } else {
                    loadPage(false);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        adapter.clear();
        loadPage(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12000 is the request code openEditor uses, and 11000 is the result AddressAddActivity
        // sets after a successful save or delete.
        if (requestCode == 12000 && resultCode == 11000) {
            loadPage(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    protected void initData() {
        checkFor = getIntent().getStringExtra("paramCheckFor");
        checkedAddressId = getIntent().getIntExtra("paramCheckedAddressId", 0);
        // The refresh indicator shows for the first load and is turned off by the 8209 reply.
        setRefreshingSafely(true);
        loadPage(true);
    }

    @Override
    protected void initListeners() {
        handler = new BaseActivity.ActivityHandler<>(this);
        presenter = new MyInfoPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupAdapter();

        TextView tvAdd = findViewById(R.id.tvConfirm);
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor(null);
            }
        });
    }

    private void loadPage(boolean isRefresh) {
        // A refresh sets isLoading so the reply replaces the items, and starts again at page 1
        // with 15 per page; a load-more sends the current pageNum and pageSize as they are.
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            pageNum = 1;
        }
        presenter.request(8209, pageNum, pageSize);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 8209:
                setRefreshingSafely(false);
                adapter.setLoading(false);
                AddressBean addressBean = (AddressBean) msg.obj;
                if (addressBean.getErrno() == 0 && addressBean.getData() != null) {
                    AddressBean.Data data = addressBean.getData();
                    // Only the first item matching checkedAddressId is marked.
                    for (AddressBean.Data.ListData listData : data.getList()) {
                        if (listData.getId() == checkedAddressId) {
                            listData.setChecked(1);
                            break;
                        }
                    }
                    if (isLoading) {
                        isLoading = false;
                        adapter.setItems(data.getList());
                    } else {
                        adapter.addItems(data.getList());
                    }
                    // A loadmore of 0 puts the footer in state 2; an error or missing data does
                    // the same below.
                    if (data.getLoadmore() == 0) adapter.setFooterState(2); // no more result
                    // Later requests reuse the page number and size returned in this reply.
                    pageSize = data.getPagesize();
                    pageNum = data.getPage();
                } else {
                    // On an error or missing data a refresh empties the list, and the footer is
                    // set to the no-more state.
                    if (isLoading) adapter.setItems(new ArrayList<AddressBean.Data.ListData>());
                    adapter.setFooterState(2);
                }
                break;
            case 8212:
                PostResultBean postResultBean = (PostResultBean) msg.obj;
                if (postResultBean.getErrno() == 0) {
                    // On success the screen closes through message 18 after 300 ms.
                    handler.sendEmptyMessageDelayed(18, 300);
                    break;
                } else {
                    ToastUtils.show(this, postResultBean.getErrmsg());
                }
                // an error falls through: the screen is closed at once
            case 18:
                // Both the select path and the error path above end here with result 21000.
                setResult(21000, new Intent());
                finishWithAnim();
                break;
            default:
                break;
        }
    }

    private void openEditor(AddressBean.Data.ListData address) {
        Intent intent = new Intent(this, AddressAddActivity.class);
        // With a null address no "paramKeyData" extra is set, so the editor opens in add mode.
        if (address != null) {
            intent.putExtra("paramKeyData", address);
        }
        startActivityForResultAnim(intent, 12000);
    }

    private void selectAddress(AddressBean.Data.ListData address) {
        // Tapping the address that is already checked closes the screen after 100 ms without
        // sending a request.
        if (address.getChecked() == 1) {
            handler.sendEmptyMessageDelayed(18, 100);
            return;
        }

        // Unchecks the first checked item so only the new one stays checked, then redraws the
        // whole list before the request goes out.
        for (AddressBean.Data.ListData listData : adapter.getItems()) {
            if (listData.getChecked() == 1) {
                listData.setChecked(0);
                break;
            }
        }

        address.setChecked(1);
        adapter.notifyDataSetChanged();
        presenter.request(8212, address.getId(), checkFor);
    }
}
