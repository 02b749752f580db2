/*
 * Shows balance records in a RecyclerView with one footer row after them that reads either loading
 * or end-of-list. The constructor adds a scroll listener to the list. When the user scrolls down
 * to the footer while the footer is in state 1 and no load is pending, the listener sets the
 * loading flag and asks the load-more listener for the next page. The flag stays set until
 * setLoading(false) is called, and footer state 2 stops any further requests. Pages come in
 * through setRecords or appendRecords.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.BalanceRecordBean.Data.ListData;

import java.util.ArrayList;
import java.util.List;

public class BalanceRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Kept by reference, so appendRecords and clearRecords change the very list passed to
     * setRecords. Null means nothing at all is shown, not even the footer.
     */
    private List<ListData> records;
    /** 是否正在加载更多中 */
    private boolean loading = false;
    /** 1 加载中，2 已到底 */
    private int footerState = 1;

    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;

    public BalanceRecordAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;

        // The list must already have a LinearLayoutManager when the adapter is built; with no
        // manager set, no scroll listener is added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Example: 10 records give 11 items, so this passes once position 10, the
                    // footer, is the last visible row during a downward scroll.
                    if (footerState == 1
                            && !loading
                            && dy > 0
                            && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            // Set before calling the listener so that further onScrolled calls in
                            // the same scroll do not request the page again.
                            setLoading(true);
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public int getItemCount() {
        // One extra position is reserved for the footer.
        if (records != null) {
            return records.size() + 1;
        }

        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // Type 1 is the footer at the last position; every other position is a record row of type
        // 0.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof RecordHolder) {
            RecordHolder recordHolder = (RecordHolder) holder;
            ListData item = records.get(position);
            recordHolder.typeView.setText(item.getType_name());
            recordHolder.payView.setText(item.getPay_method_name() + " - " + item.getCreate_date());
            // An is_plus of 1 is shown with a plus sign in red; any other value is shown as an
            // outgoing amount in green.
            if (item.getIs_plus() == 1) {
                recordHolder.amountView.setText("+ " + item.getAmount());
                recordHolder.amountView.setTextColor(context.getResources().getColor(R.color.red));
            } else {
                recordHolder.amountView.setText("- " + item.getAmount());
                recordHolder.amountView.setTextColor(context.getResources().getColor(R.color.green));
            }
        } else if (holder instanceof LoadMoreHolder) {
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;

            // Any footer state other than 1 or 2 leaves both views as the layout or a recycled
            // holder had them.
            switch (footerState) {
                case 1:
                    loadMoreHolder.loadingView.setVisibility(View.VISIBLE);
                    loadMoreHolder.endView.setVisibility(View.GONE);

                    break;
                case 2:
                    loadMoreHolder.loadingView.setVisibility(View.GONE);
                    loadMoreHolder.endView.setVisibility(View.VISIBLE);

                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_load_more, parent, false);
            LoadMoreHolder holder = new LoadMoreHolder(view);

            return holder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_balance_row, parent, false);
            final RecordHolder recordHolder = new RecordHolder(view);

            // The click listener is bound when the holder is created, so setOnItemClickListener
            // must be called before rows are first laid out; holders made earlier stay without it.
            if (itemClickListener != null) {
                recordHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's current position, which can be
                        // RecyclerView.NO_POSITION while the row is being removed.
                        itemClickListener.onItemClick(recordHolder.getAdapterPosition());
                    }
                });
            }

            return recordHolder;
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setRecords(List<ListData> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setFooterState(int state) {
        this.footerState = state;
        // Rebinds every row, including the footer, so the new state shows.
        notifyDataSetChanged();
    }

    public void clearRecords() {
        if (records != null) {
            records.clear();
            // Runs only when a list exists; resetting the footer to state 1 also notifies the
            // whole list, so the emptied rows disappear.
            setFooterState(1);
        }
    }

    public void appendRecords(List<ListData> records) {

        if (this.records == null) {
            this.records = new ArrayList<>();
        }

        // The old size is also where the footer sat, so new rows go in front of it. Example: with
        // 15 records the footer is at 15; appending 15 more inserts positions 15 to 29 and moves
        // the footer to 30.
        int insertPos = this.records.size();
        this.records.addAll(records);
        notifyItemRangeInserted(insertPos, records.size());
    }

    static class LoadMoreHolder extends RecyclerView.ViewHolder {

        LinearLayout loadingView, endView;

        public LoadMoreHolder(View itemView) {
            super(itemView);

            loadingView = itemView.findViewById(R.id.loadmore_loading);
            endView = itemView.findViewById(R.id.loadmore_end);
        }
    }

    static class RecordHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView typeView, payView, amountView;

        public RecordHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            typeView = itemView.findViewById(R.id.adapter_balance_row_type);
            payView = itemView.findViewById(R.id.adapter_balance_row_pay);
            amountView = itemView.findViewById(R.id.adapter_balance_row_amount);
        }

    }
}
