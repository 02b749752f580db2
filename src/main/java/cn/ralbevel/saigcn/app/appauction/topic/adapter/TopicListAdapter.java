/*
 * Shows auction topics as cover image and name rows in a RecyclerView, followed by one footer row
 * with a loading view or an end view. The constructor adds a scroll listener that calls onLoadMore
 * when the footer comes into view on a downward scroll, while footerState is 1 and loading is
 * false. The caller clears loading after each reply and sets footer state 2 when paging ends. Row
 * taps report the current adapter position through OnItemClickListener.
 */
package cn.ralbevel.saigcn.app.appauction.topic.adapter;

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
import cn.ralbevel.saigcn.bean.auction.TopicBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍卖 专题列表adapter
 */

public class TopicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOTER = 1;

    private OnItemClickListener itemClickListener;                      //点击事件监听器、
    private OnLoadMoreListener loadMoreListener;                        //加载更多监听器

    private boolean loading = false;
    /**
     * footer state
     * 1:加载中
     * 2:没有更多数据
     */
    private int footerState = 1;
    private Context context;
    /**
     * Null until setItems or addItems, and while null the adapter shows no rows and no footer.
     */
    private List<TopicBean.Data.ListData> items;

    public interface OnItemClickListener {
        /**
         * @param position 位置
         */
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Requires the RecyclerView's layout manager to be set already; with none, no scroll listener
     * is added and load-more never fires.
     */
    public TopicListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        final LinearLayoutManager layoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        /** 滑动监听器*/
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (footerState == 1) {
                        // Example: with 15 topics the footer sits at 15, so loading starts when
                        // position 15 becomes the last visible one during a downward scroll.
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
        // One extra row is kept for the footer, so an empty list still shows it.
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
            // Positions below items.size() are topics; the footer position never reaches here
            // because it gets a FooterViewHolder.
            TopicBean.Data.ListData item = items.get(position);

            // 初始化图片
            ImageLoader.loadImage(context, item.getCover_url(), itemHolder.coverImage);
            itemHolder.nameText.setText(item.getName());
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

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auction_topic, parent, false);
        final ItemViewHolder holder = new ItemViewHolder(view);
        // The click handler is added to every topic row, and the listener field is read only when
        // the row is tapped.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's position at tap time, which stays correct
                // after inserts above it.
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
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
        // Rebinds all rows so the footer switches between loading and end views.
        notifyDataSetChanged();
    }

    public void addItems(List<TopicBean.Data.ListData> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Example: 15 existing plus 15 new rows notify an insert at 15 of 15, and the footer moves
        // to 30.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    public void setItems(List<TopicBean.Data.ListData> list) {
        // Keeps the given list itself, so addItems and clearItems later change the caller's list.
        items = list;
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
            // Resets the footer to loading, and its full refresh also shows the emptied list; with
            // null items nothing happens.
            setFooterState(1);
        }
    }

    public TopicBean.Data.ListData getItem(int pos) {
        // Returns null before any list is set; otherwise the position must be a topic row, not the
        // footer.
        return items != null ? items.get(pos):null;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView coverImage;
        TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The cover image uses the view with id logo_iv from the topic layout.
            coverImage = itemView.findViewById(R.id.logo_iv);
            nameText = itemView.findViewById(R.id.name_tv);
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
}
