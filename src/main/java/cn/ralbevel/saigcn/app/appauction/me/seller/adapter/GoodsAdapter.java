/*
 * Adapter for a seller's goods list: one row per goods item, followed by a single footer row that
 * shows either a loading view or an end-of-list view. A scroll listener added in the constructor
 * calls OnLoadMoreListener when the footer comes into view, and it sets the loading flag first so
 * later scroll events don't call it again; the caller clears the flag with setLoading(false) once
 * the page arrives. The caller fills rows through setGoods or addGoods and marks the end with
 * setFooterState(2). Button and row taps are reported to OnItemClickListener as an action code
 * plus the adapter position.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsBean;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家商品列表适配器
 */
public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Null until setGoods or addGoods is called; while it is null the adapter shows nothing, not
     * even the footer.
     */
    private List<AuctionGoodsBean.Data.ListData> goods;

    // 加载状态
    private boolean loading = false;

    /**
     * 1 means more pages may follow (the footer shows loading and load-more can fire); 2 means the
     * list is complete (the footer shows the end view and scrolling no longer triggers load-more).
     */
    private int footerState = 1;

    private OnItemClickListener itemClickListener;

    // 加载更多回调
    private OnLoadMoreListener loadMoreListener;

    public GoodsAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;

        // The load-more check needs a LinearLayoutManager on the RecyclerView before this adapter
        // is built; with no manager set, no scroll listener is added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires only while scrolling down, with more pages expected, no request in
                    // flight, and the last visible position equal to the footer's. Example: with
                    // 15 goods the count is 16, so the footer is position 15, and load-more fires
                    // once position 15 becomes the last visible item.
                    if (footerState == 1
                            && !loading
                            && dy > 0 //向下滑动
                            && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1
                            && loadMoreListener != null) {
                        //触发loadMore
                        setLoading(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer; 20 goods give a count of 21.
        return goods != null ? goods.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一项为列表标脚
        if (position == getItemCount() - 1) {
            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof GoodsViewHolder) {
            GoodsViewHolder holder = (GoodsViewHolder) viewHolder;

            // Position here is always below goods.size(), because the last position always gets
            // the footer view type.
            AuctionGoodsBean.Data.ListData listData = goods.get(position);
            ImageLoader.loadImage(context, listData.getCover_url_thumb(), holder.cover);
            holder.nameView.setText(listData.getName());
            holder.timeView.setText("创建时间：" + listData.getUpdate_date());

            boolean needShow = false;

            // In Java && binds tighter than ||, so this reads (status 1 with no bids) or status 3.
            // Every visibility below is set in both branches because a recycled holder keeps
            // whatever state its previous row left behind.
            if (listData.getStatus() == 1 && listData.getBid_count() == 0 || listData.getStatus() == 3) {
                holder.btnTertiary.setVisibility(View.VISIBLE);
                needShow = true;
            } else {
                holder.btnTertiary.setVisibility(View.GONE);
            }

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.btnTertiary.getLayoutParams();
            // For status 3 the secondary button sits in the same row, so the tertiary button is
            // shifted left by an 80dp right margin; every other status resets the margin to 0 so a
            // recycled holder doesn't keep the offset.
            if (listData.getStatus() == 3) {
                holder.btnSecondary.setVisibility(View.VISIBLE);
                layoutParams.rightMargin = DensityUtils.dp2px(context, 80.0F);
                holder.btnTertiary.setLayoutParams(layoutParams);
            } else {
                holder.btnSecondary.setVisibility(View.GONE);
                layoutParams.rightMargin = 0;
                holder.btnTertiary.setLayoutParams(layoutParams);
            }

            if (listData.getStatus() == 5) {
                needShow = true;
                holder.btnPrimary.setVisibility(View.VISIBLE);
                holder.btnQuaternary.setVisibility(View.VISIBLE);
            } else {
                holder.btnPrimary.setVisibility(View.GONE);
                holder.btnQuaternary.setVisibility(View.GONE);
            }

            // The whole button strip is hidden when none of its buttons apply to this status.
            holder.statusLayout.setVisibility(needShow ? View.VISIBLE : View.GONE);
        } else if (viewHolder instanceof GoodsFooterHolder) {
            GoodsFooterHolder footerHolder = (GoodsFooterHolder) viewHolder;
            // A footer state other than 1 or 2 leaves the footer views as they were.
            switch (footerState) {
                case 1:
                    // 正在加载更多
                    footerHolder.loadingView.setVisibility(View.VISIBLE);
                    footerHolder.endView.setVisibility(View.GONE);
                    break;
                case 2:
                    // 加载完全
                    footerHolder.loadingView.setVisibility(View.GONE);
                    footerHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_list_footer, viewGroup, false);
            return new GoodsFooterHolder(view);
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_seller_goods, viewGroup, false);
        final GoodsViewHolder holder = new GoodsViewHolder(view);

        // Handlers are attached only if a listener is already set when the holder is created, so
        // setOnItemClickListener must be called before rows are first bound. The position is read
        // at click time with getAdapterPosition, so it reflects later inserts and removals.
        if (itemClickListener != null) {
            // The primary and secondary buttons both report action 1; tertiary reports 2,
            // quaternary 3, and a tap anywhere else on the row reports 0.
            holder.btnPrimary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(1, holder.getAdapterPosition());
                }
            });

            holder.btnSecondary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(1, holder.getAdapterPosition());
                }
            });

            holder.btnTertiary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(2, holder.getAdapterPosition());
                }
            });

            holder.btnQuaternary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(3, holder.getAdapterPosition());
                }
            });

            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(0, holder.getAdapterPosition());
                }
            });
        }

        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Rebinds every row so the footer switches between its loading and end views.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }

    public List<AuctionGoodsBean.Data.ListData> getGoods() {
        return goods;
    }

    /**
     * Creates the list on first use, then reports only the appended range. Example: with 10 goods,
     * adding 5 notifies an insertion at positions 10 to 14, and the footer moves from position 10
     * to 15.
     */
    public void addGoods(List<AuctionGoodsBean.Data.ListData> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        int lastCount = this.goods.size();

        this.goods.addAll(goods);

        notifyItemRangeInserted(lastCount, goods.size());
    }

    /**
     * Keeps the list passed in, so later addGoods and clearGoods change the caller's list as well;
     * passing null empties the view, footer included.
     */
    public void setGoods(List<AuctionGoodsBean.Data.ListData> goods) {
        this.goods = goods;

        notifyDataSetChanged();
    }

    /**
     * Clears the rows and resets the footer to state 1, so load-more can fire again after a
     * refresh; setFooterState's full rebind is what removes the cleared rows from the screen.
     * Nothing happens if no list has been set yet.
     */
    public void clearGoods() {
        if (goods != null) {
            goods.clear();
            setFooterState(1);
        }
    }

    /**
     * Returns null only when no list has been set; the footer's position is not a valid index into
     * goods.
     */
    public AuctionGoodsBean.Data.ListData getGoodsAt(int position) {
        return goods != null ? goods.get(position) : null;
    }

    /**
     * 加载更多操作回调
     */
    public interface OnLoadMoreListener {
        /**
         * 加载更多回调
         */
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int action, int position);
    }


    // region ViewHolder
    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        View itemRoot;
        ImageView cover;
        TextView nameView;
        TextView timeView;

        RelativeLayout statusLayout;
        Button btnPrimary;
        Button btnSecondary;
        Button btnTertiary;
        Button btnQuaternary;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            itemRoot = itemView;
            cover = itemView.findViewById(R.id.iv_cover);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);

            statusLayout = itemView.findViewById(R.id.rl_status_btns);
            btnPrimary = itemView.findViewById(R.id.btn_primary);
            btnSecondary = itemView.findViewById(R.id.btn_secondary);
            btnTertiary = itemView.findViewById(R.id.btn_tertiary);
            btnQuaternary = itemView.findViewById(R.id.btn_quaternary);
        }
    }

    // 列表标脚
    static class GoodsFooterHolder extends RecyclerView.ViewHolder {
        /**
         * Only one of the two is visible at a time, chosen by footerState in onBindViewHolder.
         */
        LinearLayout loadingView, endView;

        public GoodsFooterHolder(View itemView) {
            super(itemView);

            loadingView = itemView.findViewById(R.id.viewList_loading);
            endView = itemView.findViewById(R.id.viewList_end);
        }
    }
    // endregion
}
