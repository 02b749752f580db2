/*
 * Shows a user's fans in a RecyclerView list, with one footer row always appended after the data
 * rows. The constructor attaches a scroll listener that asks the load-more listener for the next
 * page when the footer comes into view. The footer is then blocked from asking again until
 * setLoading(false) is called. setFooterState switches the footer between a loading spinner (1)
 * and an end marker (2). Row and follow-button taps are reported through OnItemClickListener with
 * an action code and the adapter position.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.master.fans;

import android.content.Context;
import android.text.TextUtils;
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
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：粉丝列表适配器
 */
public class FanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserBean.Data.ListData> items;
    /**
     * Receives taps as action 1 (row) or 2 (follow button); it is wired only into holders created
     * after it is set.
     */
    private FanListAdapter.OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Blocks repeated load-more calls; it is set true before onLoadMore and stays true until the
     * owner calls setLoading(false).
     */
    private boolean loading = false;
    /**
     * Footer mode: 1 shows the loading view and allows load-more, 2 shows the end view and stops
     * paging.
     */
    private int footerState = 1;


    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    public FanListAdapter(Context ctx, RecyclerView recyclerView) {
        this.context = ctx;
        // Without a LinearLayoutManager already set on the RecyclerView, no scroll listener is
        // added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires only on downward scrolls (dy > 0) while paging is open and no page is
                    // in flight.
                    if (FanListAdapter.this.footerState == 1 && !loading && dy > 0) {
                        // With 10 items, getItemCount is 11, so the footer sits at position 10 and
                        // reaching it triggers the next page.
                        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                        if (lastVisiblePosition == getItemCount() - 1 && loadMoreListener != null) {
                            FanListAdapter.this.setLoading(true);
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }
    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so with an empty but non-null list position 0 is
        // the footer.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_foot, parent, false);
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fan_list, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        // Click handlers are bound once per holder here, not in onBindViewHolder, so a listener
        // set later misses holders that already exist.
        if (itemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the position stays correct
                    // after inserts shift the rows.
                    itemClickListener.onItemClick(1, holder.getAdapterPosition());
                }
            });
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(2, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload the full bind runs; a payload of Integer 1 redraws only the follow
        // button and fan count for that row.
        if (payloads == null || payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof FanListAdapter.ItemViewHolder) {
                FanListAdapter.ItemViewHolder itemViewHolder = (FanListAdapter.ItemViewHolder) holder;
                UserBean.Data.ListData data = items.get(position);
                for (Object o : payloads) {
                    if (o instanceof Integer) {
                        int action = (Integer) o;
                        if (action == 1) {
                            itemViewHolder.followButton.setSelected(data.getIs_followed() == 1);
                            itemViewHolder.followButton.setText(data.getIs_followed() == 1 ? R.string.button_followed : R.string.button_follow);
                            itemViewHolder.fansCount.setText("粉丝数："+data.getFollower_count());
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean state;
        if (holder instanceof FanListAdapter.ItemViewHolder) {
            FanListAdapter.ItemViewHolder itemViewHolder = (FanListAdapter.ItemViewHolder) holder;
            // Only data rows reach this branch, so position is always below items.size() here.
            UserBean.Data.ListData item = items.get(position);
            ImageLoader.loadImage(context, item.getAvatar_url(), itemViewHolder.avatar);
            itemViewHolder.nickname.setText(item.getNickname());
            itemViewHolder.intro.setText(TextUtils.isEmpty(item.getIntro()) ? "简介暂无" : item.getIntro());
            itemViewHolder.fansCount.setText("粉丝数："+item.getFollower_count());

            //粉丝列表 不显示关注自己的按钮
            if (item.getIs_me() == 1) {
                itemViewHolder.followButton.setVisibility(View.GONE);
            } else {
                itemViewHolder.followButton.setVisibility(View.VISIBLE);
                itemViewHolder.followButton.setText(item.getIs_followed() == 1 ? R.string.button_followed : R.string.button_follow);
                state = item.getIs_followed() == 1;
                itemViewHolder.followButton.setSelected(state);
            }

        } else if (holder instanceof FanListAdapter.FooterViewHolder) {
            FanListAdapter.FooterViewHolder footerViewHolder = (FanListAdapter.FooterViewHolder) holder;
            // Any footerState other than 1 or 2 leaves the footer views as they were.
            switch (footerState) {
                case 1:
                    // 正在加载
                    footerViewHolder.loadingView.setVisibility(View.VISIBLE);
                    footerViewHolder.endView.setVisibility(View.GONE);
                    break;
                case 2:
                    // 完成加载
                    footerViewHolder.loadingView.setVisibility(View.GONE);
                    footerViewHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }
    @Override
    public int getItemCount() {
        // A null list shows nothing, not even the footer; once a list is set, the footer adds one
        // row.
        return items == null ? 0 : items.size() + 1; // +1 是加入底部
    }
    /**
     * 设置列表底部状态（1：正在加载  2：加载完成）
     * @param footerState 底部状态
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // notifyDataSetChanged rebinds the footer so the new state shows at once.
        notifyDataSetChanged();
    }

    public void addItems(List<UserBean.Data.ListData> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // New rows go in at the old footer position, which pushes the footer down; with 15 items,
        // 5 new rows fill positions 15 to 19 and the footer moves to 20.
        int lastPosition = items.size();
        // data must not be null, since addAll and data.size() are called on it.
        items.addAll(data);
        notifyItemRangeInserted(lastPosition, data.size());
    }
    public void setItems(List<UserBean.Data.ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }
    public void clear() {
        // Does nothing when no list was ever set; otherwise it also reopens paging by resetting
        // the footer to 1.
        if (items != null) {
            items.clear();
            setFooterState(1);
        }
    }
    public UserBean.Data.ListData getItem(int position) {
        return items.get(position);
    }
    public void setItem(int position, UserBean.Data.ListData item) {
        // Only replaces the element without notifying, so the row redraws only after a notify call
        // such as notifyItemChanged(position, 1).
        items.set(position, item);
    }
    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }
    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    /**
     * item点击监听器
     */
    public interface OnItemClickListener {
        /**
         * 子Item点击监听器
         *
         * @param action   类型（1：点击item  2：点击关注按钮）
         * @param position 位置（从0开始）
         */
        void onItemClick(int action, int position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView avatar;
        TextView nickname;
        TextView intro;
        TextView fansCount;
        Button followButton;
        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = (View) itemView;
            avatar = rootView.findViewById(R.id.userAvatar);
            nickname = rootView.findViewById(R.id.userNickName);
            intro = rootView.findViewById(R.id.userIntro);
            fansCount = rootView.findViewById(R.id.userFansCount);
            followButton = rootView.findViewById(R.id.userFollowButton);
        }
    }
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingView;
        LinearLayout endView;
        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.footerLoadingView);
            endView = itemView.findViewById(R.id.footerEndView);
        }
    }
}
