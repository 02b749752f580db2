/*
 * Feeds a RecyclerView with a list of auction users followed by one footer row that shows either a
 * loading indicator or an end marker. The constructor adds a scroll listener. When the user
 * scrolls down to the footer while loadState is 1 and no load is in flight, it sets the loading
 * flag and calls the load-more listener. The caller then adds rows with appendItems or setItems,
 * clears the flag with setLoading(false) and switches the footer with setLoadState. Row taps and
 * follow-button taps go to one action listener as an action code plus adapter position, and the
 * follow state alone can be refreshed through a payload bind.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.adapter;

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
import cn.ralbevel.saigcn.bean.auction.AuctionUserBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍卖 - 用户列表 - 数据适配器
 */
public class SellerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Null until setItems or appendItems is called.
     */
    private List<AuctionUserBean.Data.ListData> items;
    /**
     * True from the moment a load-more is triggered until the caller resets it with
     * setLoading(false); while true, further scrolling starts no new request.
     */
    private boolean loading = false;
    // 1: 正在加载, 2: 加载结束
    private int loadState = 1;

    /**
     * Read only in onCreateViewHolder, so it must be set before rows are created; holders made
     * earlier get no click handlers.
     */
    private OnItemActionListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * The layout manager must already be set on recyclerView and must be a LinearLayoutManager; if
     * none is set, no scroll listener is added and load-more never fires.
     */
    public SellerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (null != layoutManager) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // dy > 0 limits this to downward scrolls, so a layout pass or an upward scroll
                    // at the bottom does not start a load.
                    if (loadState == 1 && !loading && dy > 0) {
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        // The last adapter position is the footer; e.g. with 10 users getItemCount
                        // is 11, and a load fires once position 10 becomes visible.
                        if (lastVisibleItemPosition == getItemCount() - 1) {
                            if (loadMoreListener != null) {
                                // The flag is set before the callback so that another scroll event
                                // arriving during the load cannot start a second one.
                                setLoading(true);
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra position holds the footer row; a null list gives 0, so not even the footer is
        // drawn.
        return null != items ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the footer and type 0 a user row; e.g. with 3 users, positions 0 to 2 are
        // rows and 3 is the footer.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            UserViewHolder viewHolder = (UserViewHolder) holder;
            // A user row's position is always below items.size(), since only the final position is
            // the footer.
            AuctionUserBean.Data.ListData listData = items.get(position);

            // 头像
            ImageLoader.loadImage(context, listData.getAvatar_url_thumb(), viewHolder.avatarView);
            // 星级
            if (listData.getLevel() > 0) {
                // Levels start at 1, so level 1 uses index 0 of buyerLevelIcons.
                viewHolder.levelView.setImageResource(TabConfig.buyerLevelIcons[listData.getLevel() - 1]);
            } else {
                // Cleared for a non-positive level so a recycled holder does not keep another
                // user's level icon.
                viewHolder.levelView.setImageDrawable(null);
            }
            // 昵称
            viewHolder.nameView.setText(listData.getName());
            // 关注/取关
            viewHolder.followButton.setSelected(listData.getIs_followed() == 1);
            // Is_followed equal to 1 means followed; any other value shows the follow label. The
            // payload bind repeats these two lines, so keep them in step.
            viewHolder.followButton.setText(listData.getIs_followed() == 1 ? R.string.auction_action_followed : R.string.auction_action_follow);
            // 说明文字
            viewHolder.signatureView.setText(listData.getSignature().length() > 0 ? listData.getSignature() : "暂无签名");

        } else if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;

            // Any state other than 1 or 2 leaves the footer views as they were.
            switch (loadState) {
                case 1: // 正在加载
                    viewHolder.loadingView.setVisibility(View.VISIBLE);
                    viewHolder.endView.setVisibility(View.GONE);
                    break;

                case 2: // 加载结束
                    viewHolder.loadingView.setVisibility(View.GONE);
                    viewHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pm_load_more_items, parent, false);
            return new LoadMoreViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pmitem_search_user, parent, false);
        final UserViewHolder userViewHolder = new UserViewHolder(view);

        if (itemClickListener != null) {
            // 整个Item点击事件
            userViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place after later inserts, unlike
                    // the bind-time position; RecyclerView returns NO_POSITION (-1) while the row
                    // is being removed.
                    itemClickListener.onItemAction(1, userViewHolder.getAdapterPosition());
                }
            });
            // 关注、取关
            userViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action 2 is the follow button; action 1 above is a tap anywhere else on the
                    // row.
                    itemClickListener.onItemAction(2, userViewHolder.getAdapterPosition());
                }
            });
        }

        return userViewHolder;
    }

    public void setOnItemClickListener(OnItemActionListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * notifyDataSetChanged rebinds every row, which is how the footer switches between its loading
     * and end views.
     */
    public void setLoadState(int state) {
        this.loadState = state;

        notifyDataSetChanged();
    }

    /**
     * Creates the list on first use, then notifies only the inserted range; e.g. appending 5 users
     * to 10 inserts positions 10 to 14, and the footer moves from 10 to 15.
     */
    public void appendItems(List<AuctionUserBean.Data.ListData> items) {
        if (null == this.items) {
            this.items = new ArrayList<>();
        }

        int lastItemCount = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(lastItemCount, items.size());
    }

    /**
     * Keeps the given list itself, not a copy, so later appendItems and clear change the caller's
     * list; the footer state is not reset here.
     */
    public void setItems(List<AuctionUserBean.Data.ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no list has been set. Otherwise it resets the footer to loading through
     * setLoadState, which also notifies the change, but leaves the loading flag as it is.
     */
    public void clear() {
        if (null != items) {
            items.clear();
            setLoadState(1);
        }
    }

    /**
     * Position must be a user row; the footer position lies outside items and throws
     * IndexOutOfBoundsException.
     */
    public AuctionUserBean.Data.ListData getItem(int position) {
        return items.get(position);
    }

    public interface OnItemActionListener {
        void onItemAction(int action, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // 刷新局部事件
        if (null != payloads && payloads.size() != 0) {
            if (holder instanceof UserViewHolder) {
                UserViewHolder viewHolder = (UserViewHolder) holder;
                AuctionUserBean.Data.ListData listData = items.get(position);

                // Payload 1 updates only the follow button and other payload values are ignored;
                // an empty payload list falls back to the full bind below.
                for (Object object : payloads) {
                    if (object instanceof Integer) {
                        int feature = (int) object;

                        // 关注/取关
                        if (feature == 1) {
                            viewHolder.followButton.setSelected(listData.getIs_followed() == 1);
                            viewHolder.followButton.setText(listData.getIs_followed() == 1 ? R.string.auction_action_followed : R.string.auction_action_follow);
                        }
                    }
                }

            }

        } else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * 用户信息ViewHolder
     */
    static class UserViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        ImageView avatarView;
        ImageView levelView;
        TextView nameView;
        TextView signatureView;
        Button followButton;

        public UserViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.avatar_view);
            levelView = itemView.findViewById(R.id.level_view);
            nameView = itemView.findViewById(R.id.name_view);
            signatureView = itemView.findViewById(R.id.signature_view);

            // 认证
            TextView authView = itemView.findViewById(R.id.auth_view);
            followButton = itemView.findViewById(R.id.follow_button);
        }
    }

    /**
     * 上拉加载ViewHolder
     */
    static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingView;
        LinearLayout endView;

        public LoadMoreViewHolder(View view) {
            super(view);

            loadingView = view.findViewById(R.id.loading_layout);
            endView = view.findViewById(R.id.end_layout);
        }
    }
}
