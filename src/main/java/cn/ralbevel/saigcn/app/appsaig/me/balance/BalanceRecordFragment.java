/*
 * One tab of the balance history: a paged list of records for a single type index. The adapter is
 * built with the views and the presenter in initData, but the first fetch waits for lazyLoad.
 * Results return through onMessage, where isLoading chooses between replacing and appending rows.
 * Paging uses a cursor, minId, taken from each response instead of a page number.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appsaig.me.balance.adapter.BalanceRecordAdapter;
import cn.ralbevel.saigcn.app.base.BaseFragment;
import cn.ralbevel.saigcn.app.base.LazyLoadFragment;
import cn.ralbevel.saigcn.app.base.MessageDispatcher;
import cn.ralbevel.saigcn.app.base.MessageHost;
import cn.ralbevel.saigcn.bean.saig.BalanceRecordBean;

public class BalanceRecordFragment extends LazyLoadFragment implements MessageDispatcher {

    private BalanceRecordAdapter recordAdapter;

    private MessageHost presenter;
    private int recordType;
    private int minId;

    // 标签项索引 0-全部 1-充值 2-提现 3-支出 4-收款 5-冻结
    public static BalanceRecordFragment newInstance(int index) {
        // lazyLoad reads this "paramType" argument. A fragment created any other way has no
        // arguments, and lazyLoad fails on the null Bundle.
        BalanceRecordFragment fragment = new BalanceRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("paramType", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadRecords(boolean isRefresh) {
        if (isRefresh) {
            isLoading = true;
            pageSize = 15;
            minId = 0;
        }

        // Example: refreshing the 提现 tab sends minid 0, pagesize 15, type 2; the next load-more
        // sends the minid and page size that the response returned.
        presenter.request(BalancePresenterImpl.OPERATION_RECORD, minId, pageSize, recordType);
    }

    /**
     * Only builds the adapter and its listeners, and record taps do nothing; no fetch starts here.
     */
    private void dispatchLazyLoad() {
        recordAdapter = new BalanceRecordAdapter(hostActivity, recyclerView);
        recyclerView.setAdapter(recordAdapter);

        recordAdapter.setOnItemClickListener(new BalanceRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // nothing to do.
            }
        });

        recordAdapter.setOnLoadMoreListener(new BalanceRecordAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Dropped during a pull-to-refresh, so it cannot append onto a list the refresh
                // will replace.
                if (refreshLayout.isRefreshing()) {
                    recordAdapter.setLoading(false);
                    return;
                }

                loadRecords(false);
            }
        });
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // nothing to do

    }

    @Override
    protected void initData() {
        handler = new FragmentHandler<BaseFragment>(this);
        presenter = new BalancePresenterImpl(this);
        presenter.onAttach(hostActivity);
    }

    @Override
    protected void lazyLoad() {
        Bundle bundle = getArguments();
        // recordType stays 0 until this runs, so a fetch before lazyLoad asks for type 0.
        recordType = bundle.getInt("paramType");
        setRefreshingSafely(true);
        loadRecords(true);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        dispatchLazyLoad();
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case BalancePresenterImpl.OPERATION_RECORD:
                setRefreshingSafely(false);
                recordAdapter.setLoading(false);
                BalanceRecordBean recordBean = (BalanceRecordBean) msg.obj;
                // The rows already shown stay, and the footer takes state 2, as when the server
                // reports no more records.
                if (recordBean.getErrno() != 0 || recordBean.getData() == null) {
                    recordAdapter.setFooterState(2);
                    return;
                }
                BalanceRecordBean.Data recordData = recordBean.getData();
                if (isLoading) {
                    recordAdapter.setRecords(recordData.getList());
                    isLoading = false;
                } else {
                    recordAdapter.appendRecords(recordData.getList());
                }
                if (recordData.getLoadmore() == 0) {
                    recordAdapter.setFooterState(2);
                }
                pageSize = recordData.getPagesize();
                minId = recordData.getMinid();
                break;
        }
    }

    @Override
    public void onRefresh() {
        recordAdapter.clearRecords();
        loadRecords(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_balance_record;
    }

}
