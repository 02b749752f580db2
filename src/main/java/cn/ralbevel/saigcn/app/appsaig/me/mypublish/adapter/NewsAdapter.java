/*
 * Shows the user's news posts in a RecyclerView, followed by a footer row that toggles between a
 * loading bar and an end marker. A scroll listener added in the constructor calls the load-more
 * listener when the user scrolls down to the footer, but only while footerState is 1 and no load
 * is pending. loadingMore is set before that call and stays set until setLoadingMore(false). Each
 * row shows a cover, title, date and view count, and select mode adds a checkbox driven by each
 * bean's isSelect. When addItems creates the list, the footer row is included in the insert it
 * reports.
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
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.util.FormatUtil;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * While null, getItemCount is 0, so even the footer is hidden. setItems stores the caller's
     * list directly, so later appends and clears change it.
     */
    private List<NewsBean.Data.ListData> items;
    /**
     * 1 shows loading and allows paging. 2 shows the end marker and stops paging. Any other value
     * stops paging and leaves the footer unchanged.
     */
    private int footerState = 1;
    private NewsAdapter.NewsOnItemClickListener itemClickListener;
    private NewsAdapter.NewsOnLoadMoreListener loadMoreListener;
    /**
     * Set before onLoadMore so one load is requested per scroll to the bottom; cleared only
     * through setLoadingMore.
     */
    private boolean loadingMore = false;
    private boolean selectMode;

    public NewsAdapter(final Context context, RecyclerView recyclerView) {
        this.context = context;
        // Needs a LinearLayoutManager, or a subclass, already set on the RecyclerView; without
        // one, load-more never fires.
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
                        // Reached only when the footer, at getItemCount() - 1, is the last visible
                        // row; with 12 posts that is position 12.
                        setLoadingMore(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // 12 posts give 13 rows; an empty list gives the lone footer; a null list gives 0.
        return items != null ? items.size() + 1 : 0;
    }

    /**
     * The last position is type 1 (footer) and the rest are type 0, so item positions match
     * indexes in items.
     */
    @Override
    public int getItemViewType(int position) {
        //最后一个是注脚
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsAdapter.NewsItemHolder) {
            NewsAdapter.NewsItemHolder itemHolder = (NewsAdapter.NewsItemHolder) holder;
            // The footer is never bound here, so the position is always a valid index into items.
            NewsBean.Data.ListData data = items.get(position);

            //选择框
            if (selectMode) {
                // Checked or unchecked comes from the bean, so a selection change needs the bean
                // updated and the row rebound.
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
            //时间
            itemHolder.dateText.setText(data.getUpdate_date());
            //浏览量
            itemHolder.viewCountText.setText(FormatUtil.format(context,
                    R.string.format_news_count_view,data.getViewtimes()));

        } else if (holder instanceof NewsAdapter.NewsFooterHolder){
            //注脚
            NewsAdapter.NewsFooterHolder footerHolder = (NewsAdapter.NewsFooterHolder) holder;
            // Other states leave the footer as it was.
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
            return new NewsAdapter.NewsFooterHolder(view);
        } else {
            //列表项
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mypublish_news, parent, false);
            final NewsAdapter.NewsItemHolder itemHolder = new NewsAdapter.NewsItemHolder(view);
            // Rows created before a click listener is registered get no click handler. The
            // listener is captured only when this holder is made.
            if (itemClickListener != null) {
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition reflects inserts since binding, so the value is the
                        // row's current index in items.
                        itemClickListener.onItemClick(itemHolder.getAdapterPosition());
                    }
                });
            }
            return itemHolder;
        }
    }

    public void setOnItemClickListener(NewsOnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(NewsOnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void addItems(List<NewsBean.Data.ListData> newItems) {
        // If no list existed, the adapter showed 0 rows and will now show the new items plus the
        // footer. Starting from null with 10 new items reports 11 rows inserted at 0. With an
        // existing list of 10 and 5 new items, it reports 5 rows at 10.
        int footerAdded = items == null ? 1 : 0;
        if (items == null) items = new ArrayList<>();
        int oldCount = items.size();
        items.addAll(newItems);
        notifyItemRangeInserted(oldCount, newItems.size() + footerAdded);
    }

    public void setLoadingMore(boolean loading) {
        this.loadingMore = loading;
    }

    public List<NewsBean.Data.ListData> getItems() {
        // Never returns null. The result is the live backing list, and changes through it need a
        // notify call.
        if (items == null) items = new ArrayList<>();
        return items;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }

    public void setItems(List<NewsBean.Data.ListData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * No effect if no list was set. Otherwise it clears the items and resets the footer to
     * loading, which refreshes everything.
     */
    public void clearItems() {
        if (items != null) {
            this.items.clear();
            setFooterState(1);
        }
    }

    public NewsBean.Data.ListData getItem(int position) {
        // Null when no list exists; otherwise the position must be an item index, not the footer.
        return items != null ? items.get(position) : null;
    }

    static class NewsItemHolder extends RecyclerView.ViewHolder {
        ImageView checkBox;
        ImageView coverImage;
        TextView titleText;
        TextView viewCountText;
        View itemView;
        TextView dateText;
        public NewsItemHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.titleText = itemView.findViewById(R.id.tv_news_title);
            this.coverImage = itemView.findViewById(R.id.iv_cover);
            itemView.findViewById(R.id.tv_action_date);
            this.dateText = itemView.findViewById(R.id.tv_address_date);
            this.checkBox = itemView.findViewById(R.id.ci_checkbox);
            this.viewCountText = itemView.findViewById(R.id.tv_news_count_view);
        }
    }


    static class NewsFooterHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingLayout, endLayout;
        public NewsFooterHolder(View itemView) {
            super(itemView);
            this.loadingLayout = itemView.findViewById(R.id.ll_loading);
            this.endLayout = itemView.findViewById(R.id.ll_ending);
        }
    }

    public interface NewsOnItemClickListener {
        void onItemClick(int position);
    }

    public interface NewsOnLoadMoreListener {
        /**
         * Called with loadingMore already true; paging resumes only after setLoadingMore(false).
         */
        void onLoadMore();
    }
}
