/*
 * Shows a paged list of users in a RecyclerView with one footer row after the data, and asks for
 * the next page when the user scrolls down to that footer. The scroll listener set up in the
 * constructor, the loadingMore flag and the mode field work together. A load is requested only in
 * mode 1 while no load is pending. The caller must call setLoadingMore(false) after each page and
 * setMode(2) once no more pages exist. Row clicks and follow-button clicks reach
 * OnItemClickListener with tags 1 and 2, and a partial rebind with payload 1 refreshes only the
 * follow state and follower count.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.list.adapter;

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
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import com.willy.ratingbar.BaseRatingBar;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UserBean.Data.ListData> items;

    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;

    /**
     * Set to true just before onLoadMore is called and only cleared by setLoadingMore, so it
     * blocks repeat requests while one page is loading.
     */
    private boolean loadingMore = false;

    // 1: footer shows the loading layout, 2: footer shows the no-more layout
    private int mode = 1;


    public UserListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Without a layout manager at construction time no scroll listener is added, and load-more
        // never fires.
        if (linearLayoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (mode == 1) {
                        // Only downward scrolls (dy > 0) count, so a short list that fits on
                        // screen without scrolling never triggers a load.
                        if (!loadingMore && dy > 0) {
                            int last = linearLayoutManager.findLastVisibleItemPosition();
                            // The last position is the footer; for example with 20 users the count
                            // is 21 and a load starts when position 20 becomes visible.
                            if (last == getItemCount() - 1 && loadMoreListener != null) {
                                setLoadingMore(true);
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });
        }
    }

    // one extra item for the footer
    @Override
    public int getItemCount() {
        // A null list gives 0 rows, with no footer; a list that is empty but not null gives 1 row,
        // the footer alone.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last row is always the footer type (1), all rows before it are user rows (0).
        if (position == getItemCount() - 1) return 1;
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_tip_item_layout, parent, false);
            return new FooterViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list_item, parent, false);
        final UserViewHolder holder = new UserViewHolder(view);

        // Click handlers are attached only if a listener was set before this holder was created;
        // holders built earlier keep no handler.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, not at creation, so it follows moves and
                    // inserts in the list.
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

        // With no payload, everything is rebound; a payload of Integer 1, as sent with
        // notifyItemChanged(position, 1), updates only the follow button and follower count and
        // leaves the avatar and other text as they are.
        if (payloads == null || payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {

            // Payloads for the footer row are ignored.
            if (holder instanceof UserViewHolder) {
                UserViewHolder userViewHolder = (UserViewHolder) holder;
                UserBean.Data.ListData listData = items.get(position);

                for (Object obj : payloads) {
                    if (obj instanceof Integer && (int) obj == 1) {
                        userViewHolder.followButton.setSelected(listData.getIs_followed() == 1);
                        userViewHolder.followButton.setText(listData.getIs_followed() == 1 ? R.string.attention_followed_text : R.string.attention_follow_text);
                        userViewHolder.followerCountView.setText("粉丝数：" + listData.getFollower_count());
                    }
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;

            UserBean.Data.ListData item = items.get(position);

            ImageLoader.loadImage(context, item.getAvatar_url(), userViewHolder.avatarView);

            userViewHolder.nicknameView.setText(item.getNickname());
            // The count gets the 条 suffix only when above zero, otherwise the text is empty.
            userViewHolder.commentCountView.setText(item.getComment_count() > 0 ? item.getComment_count() + "条" : "");
            userViewHolder.scoreView.setText("环境：" + item.getEnv_score() + "  服务：" + item.getService_score());
            // The feed score is appended only for role 2.
            userViewHolder.creditScoreView.setText("公信力：" + item.getCredit_score() + "  " + (item.getRole() == 2 ? "饲养" + item.getFeed_score() : ""));
            userViewHolder.followerCountView.setText("粉丝数：" + item.getFollower_count());
            // The rating bar gets the star value before the clamp below.
            userViewHolder.ratingBar.setRating(item.getStar());


            // The star value is clamped into 1..5 and written back into the item so it can index
            // starLevelIcons; for example star 0 becomes 1 (index 0) and star 7 becomes 5 (index
            // 4).
            if (item.getStar() < 1) {
                item.setStar(1);
            }
            if (item.getStar() > 5) {
                item.setStar(5);
            }

            userViewHolder.ratingBar.setFilledDrawableRes(TabConfig.starLevelIcons[item.getStar() - 1]);

            // The current user's own row hides the follow button.
            if (item.getIs_me() == 1) {
                userViewHolder.followButton.setVisibility(View.GONE);
            } else {
                userViewHolder.followButton.setVisibility(View.VISIBLE);
                userViewHolder.followButton.setText(item.getIs_followed() == 1 ? R.string.attention_followed_text : R.string.attention_follow_text);
                userViewHolder.followButton.setSelected(item.getIs_followed() == 1);
            }
        } else if (holder instanceof  FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Modes other than 1 and 2 leave the footer's visibility unchanged.
            switch (mode) {
                case 1:
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.noMoreLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.noMoreLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadingMore(boolean isLoadingMore) {
        this.loadingMore = isLoadingMore;
    }

    public void setMode(int mode) {
        this.mode = mode;

        // A full refresh is needed because the footer is rebound only through onBindViewHolder.
        notifyDataSetChanged();
    }

    /**
     * The argument must not be null. The added rows are inserted into whatever list is held, which
     * may be the caller's list passed to setItems.
     */
    public void appendItems(List<UserBean.Data.ListData> items) {
        boolean wasNull = this.items == null;
        if (wasNull)
            this.items = new ArrayList<>();

        int originSize = this.items.size();

        this.items.addAll(items);

        // When the list was null the count jumps from 0 to size + 1, so the footer is included in
        // the insert. For example null plus 10 users inserts 11 rows at 0, while 10 existing plus
        // 5 inserts 5 rows at 10 and the footer moves to 15.
        notifyItemRangeInserted(originSize, items.size() + (wasNull ? 1 : 0));
    }

    public void setItems(List<UserBean.Data.ListData> items) {
        // The given list itself is kept, so later appends and clears change it.
        this.items = items;

        notifyDataSetChanged();
    }

    /**
     * Leaves loadingMore as it is. When the list is null nothing happens, including no mode reset.
     */
    public void clearItems() {
        if (this.items != null) {
            this.items.clear();

            setMode(1);
        }
    }

    public UserBean.Data.ListData getItem(int position) {
        return items.get(position);
    }

    /**
     * No notification is sent here; the caller must notify, for example with payload 1 to refresh
     * only the follow state.
     */
    public void setItem(int position, UserBean.Data.ListData item) {
        items.set(position, item);
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView avatarView;
        TextView nicknameView;
        TextView commentCountView;
        TextView scoreView;
        TextView creditScoreView;
        TextView followerCountView;
        Button followButton;
        BaseRatingBar ratingBar;

        public UserViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;
            avatarView = itemView.findViewById(R.id.uli_avatar);
            nicknameView = itemView.findViewById(R.id.uli_nickname);
            commentCountView = itemView.findViewById(R.id.uli_comment_count);
            scoreView = itemView.findViewById(R.id.uli_score);
            creditScoreView = itemView.findViewById(R.id.uli_creditscore);
            followerCountView = itemView.findViewById(R.id.uli_follower_count);
            followButton = itemView.findViewById(R.id.uli_follow_btn);
            ratingBar = itemView.findViewById(R.id.uli_rating_bar);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingLayout;
        LinearLayout noMoreLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);

            loadingLayout = itemView.findViewById(R.id.lti_loading_layout);
            noMoreLayout = itemView.findViewById(R.id.lti_no_more_layout);
        }
    }

    public interface OnItemClickListener {
        /**
         * tag is 1 for a row click and 2 for a follow-button click; position is the adapter
         * position at click time.
         */
        void onItemClick(int tag, int position);
    }

    public interface OnLoadMoreListener {
        /**
         * Called from the scroll listener after loadingMore has been set to true.
         */
        void onLoadMore();
    }
}
