/*
 * Shows a paged list of orders with one footer row after the last order. Each order row nests an
 * OrderGoodsAdapter for its goods, shows the total, and reveals action buttons according to the
 * order's handle options. Button and row clicks go to one OnOrderClickListener as an action code
 * plus a position. A scroll listener set up in the constructor asks the load-more listener for the
 * next page when the footer comes into view. The owner then adds the page with appendOrders, calls
 * setLoading(false) to allow the next request, and switches the footer with setLoadState once no
 * pages remain.
 */
package cn.ralbevel.saigcn.app.appmall.me.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.mall.MallOrderBean;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Footer states: INIT shows the loading view and allows load-more, while END shows the end
     * view and blocks further loads.
     */
    private static final int LIST_STATE_INIT = 1;
    private static final int LIST_STATE_END = 2;

    private Context context;
    private List<MallOrderBean.Data.ListData> orders;
    private OnLoadMoreListener loadMoreListener;
    private OnOrderClickListener clickListener;
    /**
     * Set to true just before onLoadMore fires, so further scroll events cannot start a second
     * load; only setLoading clears it.
     */
    private boolean loading = false;
    private int loadState = LIST_STATE_INIT;

    public OrderListAdapter(Context ctx, final RecyclerView recyclerView) {
        context = ctx;
        // The scroll listener is installed only if the RecyclerView already has a layout manager
        // when the adapter is built. The cast requires that manager to be a LinearLayoutManager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view, int dx, int dy) {
                    super.onScrolled(view, dx, dy);
                    // Loads only while scrolling down with the footer as the last visible item.
                    // With 10 orders the count is 11, so the trigger fires when position 10
                    // becomes visible.
                    if (loadState == LIST_STATE_INIT && !loading && dy > 0
                            && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            setLoading(true);
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer. An empty, non-null list still gives one row, the footer alone,
        // while a null list shows nothing.
        return orders != null ? orders.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the footer at the last position and type 0 marks every order row;
        // onCreateViewHolder switches on the same codes.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OrderViewHolder) {
            final OrderViewHolder oHolder = (OrderViewHolder) holder;

            // The position indexes orders directly because the footer always comes after the last
            // order.
            MallOrderBean.Data.ListData orderData = orders.get(position);
            oHolder.orderSnText.setText("订单编号：" + orderData.getOrder_sn());
            oHolder.statusText.setText(orderData.getStatus_text());
            oHolder.goodsRecycler.setHasFixedSize(true);
            // A fresh layout manager and goods adapter are set on every bind, so a recycled row
            // never shows another order's goods.
            oHolder.goodsRecycler.setLayoutManager(new LinearLayoutManager(context));
            OrderGoodsAdapter goodsAdapter = new OrderGoodsAdapter(context,
                    orderData.getOrder_goods_list());
            oHolder.goodsRecycler.setAdapter(goodsAdapter);
            // Tapping any goods line counts as tapping the whole order (action 0). It reports the
            // outer row's position, not the index of the goods line.
            goodsAdapter.setOnItemClickListener(new OrderGoodsAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    if (clickListener != null) {
                        clickListener.onOrderClick(0, oHolder.getAdapterPosition());
                    }
                }
            });
            oHolder.goodsCountText.setText("共" + orderData.getOrder_goods_count() + "件商品 合计:");
            // Uses the same split as goods prices: "99.9" gives "99" and ".9", and a value with no
            // dot gets ".00".
            String price[] = PriceFormatter.format(orderData.getActual_price()).split("\\.");
            if (price.length > 0) {
                oHolder.priceIntText.setText(price[0]);
                oHolder.priceDecimalText.setText(price.length > 1 ? "." + price[1] : ".00");
            }
            // Each button is shown only when its handle-option flag equals 1; any other value
            // hides it.
            oHolder.payButton
                    .setVisibility(orderData.getHandle_option().getPay() == 1 ? View.VISIBLE : View.GONE);
            oHolder.cancelButton
                    .setVisibility(orderData.getHandle_option().getCancel() == 1 ? View.VISIBLE : View.GONE);
            oHolder.confirmButton
                    .setVisibility(orderData.getHandle_option().getConfirm() == 1 ? View.VISIBLE : View.GONE);
            oHolder.commentButton
                    .setVisibility(orderData.getHandle_option().getComment() == 1 ? View.VISIBLE : View.GONE);
            oHolder.deleteButton
                    .setVisibility(orderData.getHandle_option().getDelete() == 1 ? View.VISIBLE : View.GONE);
            // move the delete button left when the comment button is shown as well
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oHolder.deleteButton.getLayoutParams();
            if (orderData.getHandle_option().getComment() == 1 && orderData.getHandle_option().getDelete() == 1) {
                params.rightMargin = DensityUtils.dp2px(context, 80);
            } else {
                // Resetting the margin here stops a recycled row that once had both buttons from
                // keeping the 80dp shift.
                params.rightMargin = 0;
            }
            oHolder.deleteButton.setLayoutParams(params);
            // The action bar hides when the five flags add up to zero. For example, pay=1 with the
            // rest at 0 sums to 1, so the bar stays visible.
            oHolder.actionsLayout.setVisibility(
                    orderData.getHandle_option().getPay() + orderData.getHandle_option().getCancel() + orderData
                            .getHandle_option().getConfirm() + orderData.getHandle_option().getComment()
                            + orderData.getHandle_option().getDelete() > 0 ? View.VISIBLE : View.GONE);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder fHolder = (FooterViewHolder) holder;
            // Any other state value leaves both footer views as they were last bound.
            switch (loadState) {
                case LIST_STATE_INIT:
                    fHolder.loadingView.setVisibility(View.VISIBLE);
                    fHolder.endView.setVisibility(View.GONE);
                    break;
                case LIST_STATE_END:
                    fHolder.loadingView.setVisibility(View.GONE);
                    fHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) { // footer
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_bottom, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_order_list, parent, false);
            final OrderViewHolder holder = new OrderViewHolder(view);
            // Click handlers are attached only if a listener is set when the holder is created, so
            // setOnItemClickListener must be called before rows are first shown. Action codes are
            // 0 for the row, 1 pay, 2 confirm, 3 comment, 4 cancel and 5 delete.
            if (clickListener != null) {
                holder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onOrderClick(1, holder.getAdapterPosition());
                    }
                });
                holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onOrderClick(2, holder.getAdapterPosition());
                    }
                });
                holder.commentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onOrderClick(3, holder.getAdapterPosition());
                    }
                });
                holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onOrderClick(4, holder.getAdapterPosition());
                    }
                });
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onOrderClick(5, holder.getAdapterPosition());
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.onOrderClick(0, holder.getAdapterPosition());
                    }
                });
            }
            return holder;
        }
    }

    public void setOnItemClickListener(OnOrderClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        loadMoreListener = onLoadMoreListener;
    }

    /**
     * The owner calls setLoading(false) once a page finishes or fails, so that scrolling can
     * trigger the next load.
     */
    public void setLoading(boolean loadingMore) {
        loading = loadingMore;
    }

    /**
     * Rebinds every row so the footer shows the new state.
     */
    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
    }

    public List<MallOrderBean.Data.ListData> getOrders() {
        return orders;
    }

    /**
     * The first call copies the given list into a new ArrayList and refreshes everything. Later
     * calls append and notify only the inserted range: 10 existing plus 5 new notifies positions
     * 10 to 14 and pushes the footer to 15.
     */
    public void appendOrders(List<MallOrderBean.Data.ListData> orderList) {
        if (orders == null) {
            orders = new ArrayList<>(orderList);
            notifyDataSetChanged();
            return;
        }
        int start = orders.size();
        orders.addAll(orderList);
        notifyItemRangeInserted(start, orderList.size());
    }

    /**
     * Stores the caller's list itself, so later appendOrders or clearOrders calls change that same
     * list.
     */
    public void setOrders(List<MallOrderBean.Data.ListData> orderList) {
        orders = orderList;
        notifyDataSetChanged();
    }

    /**
     * Does nothing while no list is set. Otherwise it empties the list and resets the footer to
     * INIT, which also refreshes the view and allows loading again.
     */
    public void clearOrders() {
        if (orders != null) {
            orders.clear();
            setLoadState(LIST_STATE_INIT);
        }
    }

    /**
     * Returns null before any list is set. The position must be an order row and not the footer,
     * since it indexes the list directly.
     */
    public MallOrderBean.Data.ListData getOrder(int position) {
        return orders != null ? orders.get(position) : null;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class OrderViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public TextView orderSnText;
        public TextView statusText;
        public RecyclerView goodsRecycler;
        public TextView goodsCountText;
        public TextView priceIntText;
        public TextView priceDecimalText;
        public Button payButton;
        public Button confirmButton;
        public Button commentButton;
        public Button cancelButton;
        public Button deleteButton;
        public RelativeLayout actionsLayout;

        public OrderViewHolder(View view) {
            super(view);
            itemView = view;
            orderSnText = itemView.findViewById(R.id.text_order_id);
            statusText = itemView.findViewById(R.id.text_order_status);
            goodsRecycler = itemView.findViewById(R.id.recyclerview);
            goodsCountText = itemView.findViewById(R.id.text_goods_count);
            priceIntText = itemView.findViewById(R.id.text_price_int);
            priceDecimalText = itemView.findViewById(R.id.text_price_decimal);
            payButton = itemView.findViewById(R.id.btn_pay);
            confirmButton = itemView.findViewById(R.id.btn_confirm);
            commentButton = itemView.findViewById(R.id.btn_comment);
            cancelButton = itemView.findViewById(R.id.btn_cancel);
            deleteButton = itemView.findViewById(R.id.btn_delete);
            actionsLayout = itemView.findViewById(R.id.layout_order_actions);
        }
    }

    /**
     * action is one of the codes listed in onCreateViewHolder, and position is the adapter
     * position, which equals the index in getOrders.
     */
    public static interface OnOrderClickListener {
        void onOrderClick(int action, int position);
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout loadingView;
        public LinearLayout endView;

        public FooterViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.layout_bottom_loading);
            endView = view.findViewById(R.id.layout_bottom_end);
        }
    }

}
