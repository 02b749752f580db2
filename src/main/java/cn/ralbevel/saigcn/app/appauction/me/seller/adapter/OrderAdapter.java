/*
 * Adapter for a seller's order list, built like the goods adapter: one row per order, followed by
 * a single footer row whose loading or end view follows footerState. The constructor's scroll
 * listener sets the loading flag and calls OnLoadMoreListener when the footer is reached while
 * scrolling down; the caller clears the flag with setLoading(false) and stops paging with
 * setFooterState(2). The labels, dates and action button on each row are chosen from the order's
 * status and closed flag. Taps on the buyer name, the action button or the rest of the row come
 * back as action codes 2, 1 and 0.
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
import cn.ralbevel.saigcn.bean.auction.AuctionOrderBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 卖家订单列表适配器
 */
public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Null until setOrders or addOrders is called; while it is null the item count is 0 and no
     * footer is shown.
     */
    private List<AuctionOrderBean.Data.ListData> orders;

    // 加载状态
    private boolean loading = false;

    /**
     * 1 means more pages may follow and load-more can fire; 2 means the list is complete and the
     * footer shows its end view.
     */
    private int footerState = 1;

    private OnItemClickListener itemClickListener;

    // 加载更多回调
    private OnLoadMoreListener loadMoreListener;

    public OrderAdapter(Context context, RecyclerView recyclerView) {
        super();
        this.context = context;

        // Needs a LinearLayoutManager on the RecyclerView before construction; without one no
        // scroll listener is added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: with 15 orders the footer sits at position 15, so scrolling down
                    // until position 15 is the last visible item triggers a single load-more, and
                    // the loading flag blocks repeats until the caller clears it.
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
        // The extra slot is the footer; 8 orders give a count of 9.
        return orders != null ? orders.size() + 1 : 0;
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
        if (viewHolder instanceof OrderViewHolder) {
            OrderViewHolder holder = (OrderViewHolder) viewHolder;

            // Position here is always below orders.size(), because the last position always gets
            // the footer view type.
            AuctionOrderBean.Data.ListData listData = orders.get(position);
            holder.buyerView.setText("买家：" + listData.getBuyer_name());
            // A closed order shows 已关闭 regardless of its status name.
            holder.statusView.setText(listData.getClosed() == 1 ? "已关闭" : listData.getStatus_name());
            ImageLoader.loadImage(context, listData.getGoods_cover(), holder.cover);
            holder.goodsNameView.setText(listData.getGoods_name());

            // Status 1 (awaiting payment) shows the payment layout with the price in place of the
            // amount text; every other status shows the amount text instead.
            if (listData.getStatus() == 1) {
                holder.payLayout.setVisibility(View.VISIBLE);
                holder.amountView.setVisibility(View.GONE);

            } else {
                holder.payLayout.setVisibility(View.GONE);
                holder.amountView.setVisibility(View.VISIBLE);
            }

            // These defaults stay empty for any status outside 1 to 5, so such rows show blank
            // labels and dates instead of text left over from a recycled holder.
            String amountLabel = "";
            String amount = "";
            String dateLabel = "";
            String date = "";
            boolean needShowBtn = false;

            // 待付款
            if (listData.getStatus() == 1) {
                amountLabel = "应付金额: ";
                dateLabel = "付款截止: ";
                date = listData.getPay_end_date();
                // Status 1 leaves the amount text empty; the price goes to priceView inside the
                // payment layout.
                holder.priceView.setText(listData.getPrice() + "");
            } else if (listData.getStatus() == 2) {
                amountLabel = "成交金额: ";
                // The price always gets a fixed .00 suffix, so a price of 120 shows as ￥120.00.
                amount = "￥" + listData.getPrice() + ".00";
                dateLabel = "发货截止: ";
                date = listData.getDelivery_end_date();
                // Status 2 is the only status that turns the action button on.
                needShowBtn = true;
            } else if (listData.getStatus() == 3) {
                amountLabel = "成交金额: ";
                amount = "￥" + listData.getPrice() + ".00";
                dateLabel = "确认截止: ";
                date = listData.getConfirm_end_date();
            } else if (listData.getStatus() == 4) {
                amountLabel = "成交金额: ";
                amount = "￥" + listData.getPrice() + ".00";
                dateLabel = "收货时间: ";
                date = listData.getConfirm_date();
            } else if (listData.getStatus() == 5) {
                // For status 5 the amount slot holds the closing reason instead of a sum of money.
                amountLabel = "失败原因: ";
                amount = listData.getClosed_reason();
                dateLabel = "失败时间: ";
                date = listData.getClosed_date();
            }

            holder.amountLabel.setText(amountLabel);
            holder.amountView.setText(amount);
            holder.dateLabel.setText(dateLabel);
            holder.dateView.setText(date);

            // 关闭
            if (listData.getClosed() == 1) {
                // A closed order never shows the action button, even in status 2.
                needShowBtn = false;
            }
            holder.btnAction.setVisibility(needShowBtn ? View.VISIBLE : View.GONE);
            // The action row is visible exactly when its single button is, so a row without an
            // action leaves no empty strip.
            holder.actionsLayout.setVisibility(holder.btnAction.getVisibility());
        } else if (viewHolder instanceof OrderFooterHolder) {
            OrderFooterHolder footerHolder = (OrderFooterHolder) viewHolder;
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
            return new OrderFooterHolder(view);
        }

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_seller_order, viewGroup, false);
        final OrderViewHolder holder = new OrderViewHolder(view);

        // Handlers are attached only if a listener is already set when the holder is created, so
        // setOnItemClickListener must come before rows are first bound. Positions are read at
        // click time with getAdapterPosition.
        if (itemClickListener != null) {
            // 买家
            holder.buyerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(2, holder.getAdapterPosition());
                }
            });

            // The action button reports 1, the buyer name 2, and a tap anywhere else on the row 0.
            holder.btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(1, holder.getAdapterPosition());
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

    /**
     * When the list was null the count was 0 with no footer, so creating it adds the footer too,
     * and that extra row is included in the reported range. Example: starting from null, adding 15
     * orders moves the count from 0 to 16 and reports 16 insertions at position 0. With 15 already
     * present, adding 10 reports 10 insertions at position 15 and pushes the footer to 25.
     */
    public void addOrders(List<AuctionOrderBean.Data.ListData> orders) {
        boolean wasNull = this.orders == null;
        if (wasNull) {
            this.orders = new ArrayList<>();
        }
        int lastCount = this.orders.size();

        this.orders.addAll(orders);

        notifyItemRangeInserted(lastCount, orders.size() + (wasNull ? 1 : 0));
    }

    /**
     * Keeps the list passed in, so later addOrders and clearOrders change the caller's list as
     * well; passing null empties the view, footer included.
     */
    public void setOrders(List<AuctionOrderBean.Data.ListData> orders) {
        this.orders = orders;

        notifyDataSetChanged();
    }

    /**
     * Clears the rows and resets the footer to state 1 so load-more can fire again; the rebind in
     * setFooterState removes the cleared rows from the screen. Nothing happens if no list has been
     * set yet.
     */
    public void clearOrders() {
        if (orders != null) {
            orders.clear();
            setFooterState(1);
        }
    }

    /**
     * Returns null only when no list has been set; the footer's position is not a valid index into
     * orders.
     */
    public AuctionOrderBean.Data.ListData getOrderAt(int position) {
        return orders != null ? orders.get(position) : null;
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
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        View itemRoot;

        TextView buyerView, statusView;
        ImageView cover;
        TextView goodsNameView;
        TextView amountLabel, amountView;
        TextView dateLabel, dateView;

        RelativeLayout actionsLayout, payLayout;
        Button btnAction;
        TextView priceView;

        public OrderViewHolder(View itemView) {
            super(itemView);

            itemRoot = itemView;
            buyerView = itemView.findViewById(R.id.tv_buyer);
            statusView = itemView.findViewById(R.id.tv_status);

            cover = itemView.findViewById(R.id.iv_cover);
            goodsNameView = itemView.findViewById(R.id.tv_name);

            amountLabel = itemView.findViewById(R.id.tv_amount_label);
            amountView = itemView.findViewById(R.id.tv_amount);
            dateLabel = itemView.findViewById(R.id.tv_date_label);
            dateView = itemView.findViewById(R.id.tv_date);

            actionsLayout = itemView.findViewById(R.id.rl_status_btns);
            btnAction = itemView.findViewById(R.id.btn_action);

            payLayout = itemView.findViewById(R.id.rl_payment);
            priceView = itemView.findViewById(R.id.tv_price);
        }
    }

    // 列表标脚
    static class OrderFooterHolder extends RecyclerView.ViewHolder {
        /**
         * Only one of the two is visible at a time, chosen by footerState in onBindViewHolder.
         */
        LinearLayout loadingView, endView;

        public OrderFooterHolder(View itemView) {
            super(itemView);

            loadingView = itemView.findViewById(R.id.viewList_loading);
            endView = itemView.findViewById(R.id.viewList_end);
        }
    }
    // endregion
}
