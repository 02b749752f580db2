/*
 * Feeds a RecyclerView with news rows followed by a single load-more footer. The host adds pages
 * through appendNews or replaces the list with setNews, and drives the footer with setFooterState.
 * When built with the RecyclerView constructor, a scroll listener calls onLoadMore once the footer
 * scrolls into view. It then makes no further calls until the host calls setLoading(false).
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.util.FormatUtil;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Null means nothing has been loaded and the list shows no rows at all, not even the footer.
     */
    private List<NewsBean.Data.ListData> newsList;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading = false;
    /**
     * 1 shows the loading footer and allows load-more, 2 shows the end footer.
     */
    private int footerState = 1;

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Example: 20 news give 21 items, the last being the footer; null gives 0.
        return newsList!=null ? newsList.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer (type 1); every other row is a news item at the
        // same list index.
        if(position == getItemCount() - 1){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof NewsViewHolder){
            NewsViewHolder newsViewHolder = (NewsViewHolder)holder;
            // No offset: news rows start at position 0.
            final NewsBean.Data.ListData news = newsList.get(position);

            ImageLoader.loadImage(context, news.getCover_url(), newsViewHolder.cover);
            newsViewHolder.title.setText(news.getTitle());
            newsViewHolder.date.setText(news.getUpdate_date());
            newsViewHolder.views.setText(FormatUtil.format(context, R.string.format_news_views, news.getViewtimes()));
            newsViewHolder.userName.setText(news.getUser_name());

        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder = (FooterViewHolder)holder;
            switch (footerState){
                case 1:
                    footerViewHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.endLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    footerViewHolder.loadingLayout.setVisibility(View.GONE);
                    footerViewHolder.endLayout.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loadmore_footer, parent, false);
            return new FooterViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list_normal, parent, false);
            final NewsViewHolder holder = new NewsViewHolder(view);
            // The click listener is attached only when setOnItemClickListener ran before this
            // holder was created.
            if(itemClickListener != null){
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reported position is also the list index, so getNews(position)
                        // returns the tapped item.
                        itemClickListener.onItemClick(holder.getAdapterPosition());
                    }
                });
            }
            return holder;
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 设置加载状态，初始默认为false
     */
    public void setLoading(boolean loading){
        this.loading = loading;
    }

    /**
     * 设置底部加载状态
     */
    public void setFooterState(int state){
        this.footerState = state;
        notifyDataSetChanged();
    }

    /**
     * 添加更多的新闻
     */
    public void appendNews(List<NewsBean.Data.ListData> newsList){

        // First page: 20 items are inserted at positions 0 to 20, the extra one being the footer,
        // which did not exist before. A later page of 20 inserts at 20 with count 20, which moves
        // the footer from 20 to 40.
        if (this.newsList ==  null) {
            this.newsList = new ArrayList<>();
            this.newsList.addAll(newsList);
            notifyItemRangeInserted(0, newsList.size() + 1);
            return;
        }
        int oldSize = this.newsList.size();
        this.newsList.addAll(newsList);

        notifyItemRangeInserted(oldSize, newsList.size());
    }

    /**
     * 设置资讯列表
     */
    public void setNews(List<NewsBean.Data.ListData> newsList){
        // Replaces the list reference and refreshes everything; passing null hides the footer as
        // well.
        this.newsList = newsList;

        notifyDataSetChanged();
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView cover;
        TextView title;
        TextView date;
        TextView userName;
        TextView views;

        public NewsViewHolder(View itemView) {
            super(itemView);

            root = itemView;
            cover = itemView.findViewById(R.id.item_news_list_normal_cover_imgview);
            title = itemView.findViewById(R.id.item_news_list_normal_title_textview);
            date = itemView.findViewById(R.id.item_news_list_normal_date_textview);
            views = itemView.findViewById(R.id.item_news_list_normal_views_textview);
            userName = itemView.findViewById(R.id.item_news_list_normal_user_textview);
            itemView.findViewById(R.id.item_news_list_normal_more_imgview);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingLayout;
        LinearLayout endLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);

            loadingLayout = itemView.findViewById(R.id.view_loadmore_loading);
            endLayout = itemView.findViewById(R.id.view_loadmore_end);
        }
    }

    /**
     * 数据清空
     */
    public void clearNews(){
        // Clears in place so the list stays non-null and later appendNews calls skip the footer
        // insert; the footer goes back to loading.
        if (newsList!=null) {
            newsList.clear();
            setFooterState(1);
        }
    }

    public NewsBean.Data.ListData getNews(int position) {
        return newsList!=null ? newsList.get(position) : null;
    }

    /**
     * 点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 滚动加载监听
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Attaches the load-more scroll listener; nothing is attached if the RecyclerView has no
     * layout manager yet.
     */
    public NewsListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Triggers only on a downward scroll while the footer is loading and no
                    // request is pending.
                    if (footerState == 1 && !loading && dy > 0) {
                        int pos = layoutManager.findLastVisibleItemPosition();
                        if (pos == getItemCount() - 1 && loadMoreListener != null) {
                            // loading is set before calling out so later scroll events cannot fire
                            // the same request again.
                            setLoading(true);
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }
}
