/*
 * Shows a paged list of matches followed by one footer row, and asks for the next page when the
 * user scrolls to that footer. The constructor adds a scroll listener that calls onLoadMore once
 * the footer is visible, status is 1 and no load is pending, marking loading as pending before the
 * call. The caller then adds results with appendMatches, must call setLoading(false) to permit the
 * next request, and calls setStatus(2) when nothing remains, which switches the footer to its
 * no-more view. Clicks report the adapter position with action 1 for the row and 2 for the sign
 * button.
 */
package cn.ralbevel.saigcn.app.match;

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
import cn.ralbevel.saigcn.bean.saig.MatchBean;
import cn.ralbevel.saigcn.util.FormatUtil;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnMatchClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private List<MatchBean.Data.ListData> matches;
    /**
     * Set true just before onLoadMore; only setLoading clears it, so load-more stays blocked until
     * the caller does that.
     */
    private boolean loading = false;
    private int status = 1; // 1: 上拉加载更多 2:没有更多数据

    public MatchListAdapter(Context context, RecyclerView listView) {
        this.context = context;
        // The list must already have a LinearLayoutManager; with none set, no scroll listener is
        // added and load-more never fires.
        LinearLayoutManager layoutManager = (LinearLayoutManager) listView.getLayoutManager();
        if (layoutManager != null) {
            listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (status == 1) { // 有更多数据
                        if (!loading && dy > 0) { // 向上滚动
                            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            int totalItemCount = getItemCount();
                            // With 10 matches the count is 11 and the footer sits at position 10,
                            // so the request fires once position 10 is the last visible row.
                            if (lastVisibleItem == totalItemCount - 1 && loadMoreListener != null) {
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
        // One extra row for the footer; with no list there is neither rows nor footer.
        return matches != null ? matches.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, type 1; every other position is a match, type 0.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof MatchViewHolder) {
            MatchViewHolder holder = (MatchViewHolder) viewHolder;
            // Match rows occupy positions 0 to size-1 because the footer is last, so the position
            // indexes the list directly.
            MatchBean.Data.ListData match = matches.get(i);
            ImageLoader.loadImage(context, match.getCover_url(), holder.cover);
            holder.title.setText(match.getTitle());
            holder.userName.setText(match.getUser_name());
            holder.category.setText(match.getCategory_name());
            holder.action.setText(match.getAction());
            holder.actionDate.setText(match.getAction_date());
            holder.entryFee.setText(FormatUtil.format(context, R.string.entry_fee, match.getEntry_fee()));
            // Only a value of exactly 1 shows the sign-up area, and only a bonus flag of 1 shows
            // the bonus text; both are set either way because holders are recycled.
            holder.signContainer.setVisibility(match.getCan_sign_online() == 1 ? View.VISIBLE : View.GONE);
            if (match.getHas_sign_bonus() == 1) {
                holder.signBonus.setVisibility(View.VISIBLE);
                // The bonus amount is joined into fixed text.
                holder.signBonus.setText("每羽返现" + match.getSign_bonus_amount() + "元");
            } else {
                holder.signBonus.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof LoadingViewHolder) {
            LoadingViewHolder holder = (LoadingViewHolder) viewHolder;
            // A status other than 1 or 2 leaves the footer as it was last bound.
            if (status == 1) { // 有更多数据
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.noMoreView.setVisibility(View.GONE);
            } else if (status == 2) { // 没有更多数据
                holder.loadingView.setVisibility(View.GONE);
                holder.noMoreView.setVisibility(View.VISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_list_loading, viewGroup, false);
            return new LoadingViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_match, viewGroup, false);
            final MatchViewHolder holder = new MatchViewHolder(view);

            // Click handlers are attached only when a listener exists at creation time.
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Action 1 means the whole row was tapped; the sign button below reports
                        // action 2.
                        itemClickListener.onItemClick(holder.getAdapterPosition(), 1);
                    }
                });

                holder.signButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(holder.getAdapterPosition(), 2);
                    }
                });
            }
            return holder;
        }
    }

    public void setOnItemClickListener(OnMatchClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Rebinds every row so the footer shows the new status at once.
     */
    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }


    static class MatchViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView userName;
        TextView category;
        TextView action;
        TextView actionDate;
        TextView entryFee;
        Button signButton;
        RelativeLayout signContainer;
        TextView signBonus;
        View itemView;

        public MatchViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.cover = itemView.findViewById(R.id.match_cover);
            this.title = itemView.findViewById(R.id.match_title);
            this.userName = itemView.findViewById(R.id.match_username);
            this.category = itemView.findViewById(R.id.match_category);
            this.action = itemView.findViewById(R.id.match_action);
            this.actionDate = itemView.findViewById(R.id.match_action_date);
            this.entryFee = itemView.findViewById(R.id.match_entry_fee);
            this.signButton = itemView.findViewById(R.id.sign_btn);
            this.signBonus = itemView.findViewById(R.id.sign_bonus);
            this.signContainer = itemView.findViewById(R.id.rl_sign);
        }
    }

    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingView;
        LinearLayout noMoreView;

        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.list_loading_view);
            noMoreView = itemView.findViewById(R.id.no_more_view);
        }
    }

    public interface OnMatchClickListener {
        void onItemClick(int position, int action);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Creates the list if needed and appends in place; with 10 existing and 5 new, rows 10 to 14
     * are announced as inserted and the footer moves from position 10 to 15.
     */
    public void appendMatches(List<MatchBean.Data.ListData> newMatches) {
        if (this.matches == null) {
            this.matches = new ArrayList<>();
        }
        int existCount = this.matches.size();
        // Adds to the stored list itself, which after setMatches is the caller's list.
        this.matches.addAll(newMatches);
        notifyItemRangeInserted(existCount, newMatches.size());
    }

    /**
     * Keeps the caller's list by reference and redraws everything; status and loading are left
     * unchanged.
     */
    public void setMatches(List<MatchBean.Data.ListData> matches) {
        this.matches = matches;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and resets status to 1, which also refreshes the rows; it does
     * nothing when no list exists, and the loading flag is not touched.
     */
    public void clearMatches() {
        if (this.matches != null) {
            this.matches.clear();
            setStatus(1);
        }
    }

    /**
     * Throws for the footer or any other out-of-range position; returns null only when no list is
     * set.
     */
    public MatchBean.Data.ListData getMatch(int pos) {
        return this.matches != null ? this.matches.get(pos) : null;
    }
}
