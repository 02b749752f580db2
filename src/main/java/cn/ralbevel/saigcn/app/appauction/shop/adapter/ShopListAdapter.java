/*
 * Shows auction shops in a RecyclerView, with one extra footer row after the shop rows that shows
 * either a loading view or an end view. The scroll listener added in the constructor calls
 * onLoadMore when the footer comes into view while footerState is 1 and no load is pending. The
 * caller must then call setLoading(false) when a page arrives, and setFooterState(2) once no more
 * data remains. Row and follow-button taps go to OnItemClickListener as types 1 and 2. After
 * setItem, a notify carrying payload 1 redraws only the follow state.
 */
package cn.ralbevel.saigcn.app.appauction.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.auction.ShopBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍卖 店铺列表adapter
 */

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types that getItemViewType returns; only the last adapter position is a footer.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;

    private OnItemClickListener itemClickListener;                      //点击事件监听器、
    private OnLoadMoreListener loadMoreListener;                        //加载更多监听器

    /**
     * Set by the scroll listener before it calls onLoadMore and cleared by the caller, so one page
     * is not requested twice while scrolling.
     */
    private boolean loading = false;
    /**
     * footer state
     * 1:加载中
     * 2:没有更多数据
     */
    private int footerState = 1;
    private Context context;
    /**
     * Stays null until setItems or addItems is called, and while it is null the adapter shows no
     * rows, not even the footer.
     */
    private List<ShopBean.Data.ListData> items;

    public interface OnItemClickListener {
        /**
         * @param type     1:跳详情 2：关注
         * @param position 位置
         */
        void onItemClick(int type, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The RecyclerView must already have its layout manager, a LinearLayoutManager or a subclass
     * such as GridLayoutManager, or no scroll listener is added and onLoadMore never fires.
     */
    public ShopListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        final LinearLayoutManager layoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        /** 滑动监听器*/
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // In state 2 (no more data) scrolling never triggers loading, even at the
                    // footer.
                    if (footerState == 1) {
                        // Only downward scrolls count, and the value from layoutManager.findLastVisibleItemPosition() is
                        // compared with the footer position, getItemCount() - 1.
                        if (!loading && dy > 0 && layoutManager.findLastVisibleItemPosition() ==
                                getItemCount() - 1 && loadMoreListener != null) {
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
        // Example: 15 shops give 16 rows with the footer at position 15, an empty list gives only
        // the footer, and null gives nothing.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Safe only for non-footer positions, since the footer index equals items.size() and
            // gets a FooterViewHolder.
            ShopBean.Data.ListData item = items.get(position);

            // 初始化图片
            ImageLoader.loadImage(context, item.getLogo_url(), itemHolder.logoImage);
            // Level 1 maps to sellerLevelIcons[0]. Level 0 or below skips the lookup, and a level
            // larger than the array length would throw.
            if(item.getLevel() > 0){
                itemHolder.levelImage.setImageResource(TabConfig.sellerLevelIcons[item.getLevel() - 1]);
            }else{
                // Clears the icon so a recycled holder does not keep a previous shop's level
                // image.
                itemHolder.levelImage.setImageDrawable(null);
            }

            itemHolder.nameText.setText(item.getName());
            // Example: score 4.5 and points 120 give "评分 4.50  积分 120".
            itemHolder.scoreText.setText(String.format("评分 %.2f  积分 %d", item.getScore(), item.getPoints()));
            itemHolder.depositText.setText("保证金 " + item.getDeposit());
            itemHolder.followerText.setText(item.getFollower_count() + "粉丝");
            // Hides the follow button for the user's own shop; otherwise its text and selected
            // state both come from is_followed.
            if(item.getIs_me() == 1){
                itemHolder.followButton.setVisibility(View.GONE);
            }else{
                itemHolder.followButton.setVisibility(View.VISIBLE);
                itemHolder.followButton.setText(item.getIs_followed() == 1 ? R.string.followed : R.string.follow);
                itemHolder.followButton.setSelected(item.getIs_followed() == 1);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            /* 判断脚步状态 */
            switch (footerState) {
                case 1://显示"加载中..."
                    footerHolder.loadingView.setVisibility(View.VISIBLE);
                    footerHolder.endView.setVisibility(View.GONE);
                    break;
                case 2://显示"没有更多数据"
                    footerHolder.loadingView.setVisibility(View.GONE);
                    footerHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_footer, parent, false);
            return new FooterViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auction_shop_list, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        // The listener is checked when the holder is created, so setOnItemClickListener must be
        // called before the first rows are laid out or those rows never report taps.
        if (itemClickListener != null) {
            ((ItemViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position at tap time, not the
                    // position it had when the holder was created.
                    itemClickListener.onItemClick(1, holder.getAdapterPosition());
                }
            });
            ((ItemViewHolder) holder).followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(2, holder.getAdapterPosition());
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

    public void setLoading(boolean bool) {
        this.loading = bool;
    }

    /**
     * @param state 1:加载中
     *              2:没有更多数据
     */
    public void setFooterState(int state) {
        this.footerState = state;
        // A full refresh rebinds the footer so its loading or end view matches the new state.
        notifyDataSetChanged();
    }

    public void addItems(List<ShopBean.Data.ListData> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Example: 15 items plus 10 new ones notify an insert at 15 of 10 rows, and the footer
        // moves from 15 to 25; list must not be null.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setItems(List<ShopBean.Data.ListData> list) {
        // Keeps the caller's list itself, so later addItems and clearItems change that same list.
        items = list;
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            // clear itself notifies nothing, so the footer state reset, which calls
            // notifyDataSetChanged, also refreshes the now footer-only list; with null items
            // neither happens.
            setFooterState(1);
        }
    }

    public ShopBean.Data.ListData getItem(int pos) {
        return items.get(pos);
    }

    /**
     * Replaces the item without notifying; the caller should notify that position, for example
     * with payload 1 for a follow change.
     */
    public void setItem(int index, ShopBean.Data.ListData item) {
        items.set(index, item);
    }

    /**
     * Holds the views of one shop row so binding does not search the layout again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView logoImage;
        ImageView levelImage;
        TextView nameText;
        TextView followerText;
        TextView scoreText;
        TextView depositText;
        Button followButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            logoImage = itemView.findViewById(R.id.logo_iv);
            levelImage = itemView.findViewById(R.id.level_iv);
            nameText = itemView.findViewById(R.id.name_tv);
            followerText = itemView.findViewById(R.id.follower_tv);
            scoreText = itemView.findViewById(R.id.score_tv);
            depositText = itemView.findViewById(R.id.deposit_tv);
            followButton = itemView.findViewById(R.id.follow_btn);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingView;
        LinearLayout endView;

        public FooterViewHolder(View footerView) {
            super(footerView);

            loadingView = footerView.findViewById(R.id.loading_view);
            endView = footerView.findViewById(R.id.end_view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload this falls back to a full bind, including the logo image.
        if (payloads == null || payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                ShopBean.Data.ListData item = items.get(position);

                for (Object payload : payloads) {
                    // Payload 1 redraws only the follow button and follower count; other payloads
                    // and footer holders are left unchanged.
                    if (payload instanceof Integer && (int)payload == 1) {
                        itemHolder.followButton.setSelected(item.getIs_followed() == 1);
                        itemHolder.followButton.setText(item.getIs_followed() == 1 ? R.string.followed : R.string.follow);
                        itemHolder.followerText.setText(item.getFollower_count() + "粉丝");
                    }
                }
            }
        }
    }
}
