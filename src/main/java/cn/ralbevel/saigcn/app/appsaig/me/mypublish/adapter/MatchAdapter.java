/*
 * Shows a list of match entries in a RecyclerView, followed by one footer row that shows either a
 * loading bar or an end marker. The constructor attaches a scroll listener to the RecyclerView.
 * When the user scrolls down until the footer is visible, footerState is 1 and no load is pending,
 * it sets loadingMore and calls the load-more listener. No further trigger happens until
 * setLoadingMore(false) is called, and setFooterState(2) blocks it until the state goes back to 1.
 * Select mode shows a checkbox on each row, drawn from that bean's isSelect flag.
 */
package cn.ralbevel.saigcn.app.appsaig.me.mypublish.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.MatchBean;
import cn.ralbevel.saigcn.util.FormatUtil;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null means no list was ever set, and then the adapter shows no rows at all, not even the
     * footer. setItems keeps the caller's list itself, so addItems and clearItems later change
     * that same list.
     */
    private List<MatchBean.Data.ListData> items;
    /**
     * 1 shows the loading layout and allows load-more. 2 shows the end layout and blocks
     * load-more. Any other value also blocks load-more and leaves the footer views as last bound.
     */
    private int footerState = 1;
    private MatchAdapter.MatchOnItemClickListener itemClickListener;
    private MatchAdapter.MatchOnLoadMoreListener loadMoreListener;
    /**
     * Set before onLoadMore runs, so more scroll events during the same load do not fire it again;
     * only setLoadingMore clears it.
     */
    private boolean loadingMore = false;
    private boolean selectMode;

    public MatchAdapter(final Context context, RecyclerView recyclerView) {
        this.context = context;
        // The RecyclerView must already have its layout manager, and it must be a
        // LinearLayoutManager or a subclass; if none is set, no listener is attached and load-more
        // never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //如果不是上拉, 或者已经在加载中, 不处理
                    if (footerState != 1 || loadingMore || dy <= 0) return;

                    //如果滑到底部了, 加载更多
                    if (layoutManager.findLastVisibleItemPosition() == getItemCount() - 1
                            && loadMoreListener != null) {
                        // The footer sits at getItemCount() - 1, so this matches only when the
                        // footer is on screen; with 20 items that is position 20.
                        setLoadingMore(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the footer: 20 items give 21 rows, an empty list gives 1 row (footer
        // only), and a null list gives 0.
        return items != null ? items.size() + 1 : 0;
    }

    /**
     * With 5 items, position 5 is type 1 (footer) and positions 0 to 4 are type 0, so every item
     * position is also its index in items.
     */
    @Override
    public int getItemViewType(int position) {
        //最后一个是注脚
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MatchItemHolder) {
            MatchItemHolder itemHolder = (MatchItemHolder) holder;
            // Direct indexing works because only positions below items.size() get an item holder.
            MatchBean.Data.ListData data = items.get(position);

            //选择框
            if (selectMode) {
                // The image follows the bean's own flag, so changing a selection means updating
                // the bean and then notifying the adapter.
                itemHolder.checkBox.setVisibility(View.VISIBLE);
                if (data.isSelect())
                    itemHolder.checkBox.setImageResource(R.drawable.ic_checked);
                else
                    itemHolder.checkBox.setImageResource(R.drawable.ic_unchecked);
            } else {
                itemHolder.checkBox.setVisibility(View.GONE);
            }
            //封面
            ImageLoader.loadImage(context, data.getCover_url(), itemHolder.coverImage);
            //标题
            itemHolder.titleText.setText(data.getTitle());
            //分类
            itemHolder.categoryText.setText(data.getCategory_name());
            itemHolder.actionText.setText(data.getAction());
            //时间
            itemHolder.actionDateText.setText(data.getAction_date());
            //报名费
            itemHolder.feeText.setText(FormatUtil.format(context, R.string.format_match_fee,
                    data.getEntry_fee()));
        } else if (holder instanceof MatchFooterHolder){
            //注脚
            MatchFooterHolder footerHolder = (MatchFooterHolder) holder;
            // Only states 1 and 2 touch the footer views.
            switch (footerState) {
                case 1:
                    footerHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footerHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    footerHolder.loadingLayout.setVisibility(View.GONE);
                    footerHolder.endLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            //注脚
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recyclerview_footer, parent, false);
            return new MatchFooterHolder(view);
        } else {
            //列表项
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypublish_match, parent, false);
            // The listener is read when the click happens, so it may be registered after rows
            // exist. getAdapterPosition gives the row's current position, not the one it had when
            // bound.
            final MatchItemHolder itemHolder = new MatchItemHolder(view);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(itemHolder.getAdapterPosition());
                }
            });
            return itemHolder;
        }
    }

    public void setOnItemClickListener(MatchOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(MatchOnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void addItems(List<MatchBean.Data.ListData> newItems) {
        if (items == null) items = new ArrayList<>();
        int oldCount = items.size();
        items.addAll(newItems);
        // Notifies only the new items, starting at the old size. With 10 items and 5 new ones,
        // positions 10 to 14 are reported as inserted and the footer moves from 10 to 15.
        notifyItemRangeInserted(oldCount, newItems.size());
    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    public List<MatchBean.Data.ListData> getItems() {
        // Creates and keeps an empty list when none is set. The caller gets the live backing list,
        // and changes made through it need a notify call to show.
        if (items == null) items = new ArrayList<>();
        return items;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }

    public void setItems(List<MatchBean.Data.ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * Does nothing if no list was ever set. Otherwise it empties the list and resets the footer to
     * loading, and that full refresh shows a single footer row.
     */
    public void clearItems() {
        if (items != null) {
            this.items.clear();
            setFooterState(1);
        }
    }

    /**
     * Needs a list to be set and a position below items.size(); the footer position is not an
     * item.
     */
    public MatchBean.Data.ListData getItem(int position) {
        return items.get(position);
    }

    static class MatchItemHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        ImageView coverImage;
        TextView titleText;
        TextView categoryText;
        TextView actionText;
        TextView actionDateText;
        TextView feeText;
        View itemView;
        public MatchItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.checkBox = itemView.findViewById(R.id.ci_checkbox);
            this.coverImage = itemView.findViewById(R.id.iv_match_cover);
            this.titleText = itemView.findViewById(R.id.tv_match_title);
            this.categoryText = itemView.findViewById(R.id.tv_match_category);
            this.actionText = itemView.findViewById(R.id.tv_match_action);
            this.actionDateText = itemView.findViewById(R.id.tv_match_action_date);
            this.feeText = itemView.findViewById(R.id.tv_match_entry_fee);
        }
    }


    static class MatchFooterHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingLayout, endLayout;
        public MatchFooterHolder(View itemView) {
            super(itemView);
            this.loadingLayout = itemView.findViewById(R.id.ll_loading);
            this.endLayout = itemView.findViewById(R.id.ll_ending);
        }
    }

    public interface MatchOnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Runs with loadingMore already true. The next page can only trigger after
     * setLoadingMore(false).
     */
    public interface MatchOnLoadMoreListener {
        void onLoadMore();
    }
}
