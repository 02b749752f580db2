/*
 * Shows a paged list of match orders in a RecyclerView, followed by one footer row that reads
 * either loading or end. The constructor adds a scroll listener that fires load-more when the user
 * scrolls down onto the footer, footerState is 1 and no load is running; it sets loading first.
 * The caller then appends with addItems, must call setLoading(false) afterwards, and calls
 * setFooterState(2) once no pages remain. Clicks on a row and its controls all go to one listener
 * as an action code plus the adapter position.
 */
package cn.ralbevel.saigcn.app.appsaig.me.matchorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.MatchOrderBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Null until setItems or addItems runs; while null the adapter shows no rows at all, not even
     * the footer.
     */
    private List<MatchOrderBean.Data.ListData> items;
    /**
     * Blocks a second load-more call until the caller clears it; nothing in the adapter resets it.
     */
    private boolean loading = false;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * 1 shows the footer's loading view and keeps load-more armed; 2 shows the end view and stops
     * further load-more calls.
     */
    private int footerState = 1;

    public MatchOrderAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        // The cast expects a LinearLayoutManager; if the RecyclerView has no layout manager yet,
        // no scroll listener is added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Example: 15 orders give 16 rows, so the trigger is last visible position 15,
                    // the footer; dy > 0 keeps upward scrolls and zero-distance layout callbacks
                    // from firing it.
                    if (footerState == 1 && !loading && dy > 0 && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                        if (loadMoreListener != null) {
                            // The flag is set before the callback so further scroll events during
                            // the request do not call it again.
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
        // One extra row for the footer, after every order.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer, always the last row; type 0 is an order row.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // Position is below items.size() here because the footer, the only other row, binds a
            // FooterViewHolder.
            MatchOrderBean.Data.ListData data = items.get(position);

            // 用户名或单位
            String nameValue;
            // is_role_unit 1 shows the user name with the first prefix; any other value shows the
            // unit name with the second.
            if (data.getIs_role_unit() == 1) {
                nameValue = "鸽友:" + data.getUser_name();
            } else {
                nameValue = "单位:" + data.getUnit_name();
            }
            itemViewHolder.nameText.setText(nameValue);

            // 状态
            itemViewHolder.statusText.setText(data.getStatus_name());

            // 比赛封面
            ImageLoader.loadImage(context, data.getMatch_cover(), itemViewHolder.coverImage);

            // 比赛名称
            itemViewHolder.matchNameText.setText(data.getMatch_name());

            // 地域
            itemViewHolder.regionText.setText(data.getProvince() + " " + data.getCity() + " " + data.getDistrict());

            // 联系人
            itemViewHolder.contactNameText.setText(data.getName());

            // 电话号码
            itemViewHolder.mobileText.setText(data.getMobile() + "");

            // 数量
            itemViewHolder.amountText.setText(data.getAmount() + "");

            // 正常数量
            itemViewHolder.actualAmountText.setText("(正常" + data.getActual_amount() + "羽)");

            // 备注
            itemViewHolder.remarkText.setText(data.getRemark());

            // 时间
            itemViewHolder.dateText.setText(data.getCreate_date());

            // 确认按钮
            if (data.getStatus() == 1 && data.getIs_role_unit() == 1) {
                // Confirm and cancel appear together, only for status 1 with is_role_unit 1, and
                // the button bar copies cancel's visibility.
                itemViewHolder.confirmButton.setVisibility(View.VISIBLE);
            } else {
                // GONE is set explicitly because recycled holders may still show buttons from an
                // earlier row.
                itemViewHolder.confirmButton.setVisibility(View.GONE);
            }

            // 取消按钮
            if (data.getStatus() == 1 && data.getIs_role_unit() == 1) {
                itemViewHolder.cancelButton.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.cancelButton.setVisibility(View.GONE);
            }

            // 底部按钮布局
            itemViewHolder.buttonLayout.setVisibility(itemViewHolder.cancelButton.getVisibility());

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // States other than 1 and 2 leave the footer views as the layout or an earlier bind
            // left them.
            switch (footerState) {
                case 1: // 正在加载
                    footerViewHolder.loadingView.setVisibility(View.VISIBLE);
                    footerViewHolder.endView.setVisibility(View.GONE);
                    break;
                case 2: // 加载完毕
                    footerViewHolder.loadingView.setVisibility(View.GONE);
                    footerViewHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Footer rows get no click listeners.
        if (viewType == 1) {    // 底部提示
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_foot, parent, false);
            return new FooterViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_order, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        // Listeners are attached only when a holder is created, so setOnItemClickListener must be
        // called before rows are first laid out; holders made earlier never get click handling.
        if (itemClickListener != null) {
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Action codes: 0 row, 1 confirm, 2 dial, 3 name. The position is read at
                    // click time, so it stays correct after inserts. It can be
                    // RecyclerView.NO_POSITION (-1) during a layout change.
                    itemClickListener.onItemClick(3, holder.getAdapterPosition());
                }
            });

            holder.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(1, holder.getAdapterPosition());
                }
            });

            holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(2, holder.getAdapterPosition());
                }
            });

            // The whole row reports action 0; the name text and buttons have their own listeners,
            // so taps on them report their own codes instead.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(0, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * Callers must reset this to false after each load-more result, success or failure, or the
     * scroll trigger stays off.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setFooterState(int state) {
        this.footerState = state;
        // Rebinds every row so the footer switches at once between its loading and end views.
        notifyDataSetChanged();
    }

    public void addItems(List<MatchOrderBean.Data.ListData> items) {
        if (this.items == null) {
            // Created on first use so addItems works before setItems.
            this.items = new ArrayList<>();
        }
        // Example: with 15 items and 15 new ones, startIndex is 15, rows 15 to 29 are inserted and
        // the footer moves to position 30.
        int startIndex = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(startIndex, items.size());
    }

    public void setItems(List<MatchOrderBean.Data.ListData> items) {
        // The given list is stored itself, so later addItems and clearItems change the caller's
        // list too.
        this.items = items;
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (this.items != null) {
            // Does nothing when no list exists yet; otherwise empties it and re-arms load-more,
            // whose setFooterState call also refreshes the view.
            this.items.clear();
            setFooterState(1);  // 重置为加载状态
        }
    }

    public MatchOrderBean.Data.ListData getItem(int position) {
        if (this.items != null) {
            // Throws IndexOutOfBoundsException for the footer position or any index past the list.
            return this.items.get(position);
        }
        return null;
    }

    public interface OnItemClickListener {
        void onItemClick(int action, int position);
    }

    public interface OnLoadMoreListener {
        /**
         * Called from the scroll listener after loading has already been set to true.
         */
        void onLoadMore();
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Exactly one of these is visible once the footer is bound with state 1 or 2.
         */
        LinearLayout loadingView, endView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.item_foot_loading);
            endView = itemView.findViewById(R.id.item_foot_end);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * The item view itself, used for whole-row clicks.
         */
        View rootView;
        TextView nameText, statusText, matchNameText, regionText, contactNameText, mobileText, amountText, actualAmountText, remarkText, dateText;
        ImageView coverImage;
        RelativeLayout buttonLayout;
        Button cancelButton, confirmButton;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = itemView.findViewById(R.id.item_match_order_name_text);
            this.statusText = itemView.findViewById(R.id.item_match_order_status_text);
            this.coverImage = itemView.findViewById(R.id.item_match_order_cover_img);
            this.matchNameText = itemView.findViewById(R.id.item_match_order_match_name);
            this.regionText = itemView.findViewById(R.id.item_match_order_region_text);
            this.contactNameText = itemView.findViewById(R.id.item_match_order_contact_name_text);
            this.mobileText = itemView.findViewById(R.id.item_match_order_mobile_text);
            this.amountText = itemView.findViewById(R.id.item_match_order_amount_text);
            this.actualAmountText = itemView.findViewById(R.id.item_match_order_actual_amount_text);
            this.remarkText = itemView.findViewById(R.id.item_match_order_remark_text);
            this.dateText = itemView.findViewById(R.id.item_match_order_date_text);
            this.buttonLayout = itemView.findViewById(R.id.item_match_order_button_layout);
            this.cancelButton = itemView.findViewById(R.id.item_match_order_cancel_button);
            this.confirmButton = itemView.findViewById(R.id.item_match_order_confirm_button);
        }
    }
}
