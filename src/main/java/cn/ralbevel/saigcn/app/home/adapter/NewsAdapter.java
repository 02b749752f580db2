/*
 * Binds a list of news entries to RecyclerView rows showing a cover, title, date, view count, a
 * sticky marker and a divider. setItems replaces the list and refreshes everything; getItem lets a
 * click handler turn the reported position back into an entry. A click listener is wired only into
 * rows created after setOnItemClickListener, so it should be set before the adapter is attached.
 */
package cn.ralbevel.saigcn.app.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.NewsBean;
import cn.ralbevel.saigcn.util.FormatUtil;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private Context context;
    /**
     * Held by reference, so later changes made by the caller show up on the next bind.
     */
    private ArrayList<NewsBean.Data.ListData> items;
    private NewsItemClickListener itemClickListener;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnItemClickListener(NewsItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Stores the caller's list without copying it and redraws every row; passing null empties the
     * list.
     */
    public void setItems(ArrayList<NewsBean.Data.ListData> data) {
        this.items = data;
        notifyDataSetChanged();
    }


    /**
     * Click handling is attached only when a listener already exists at creation time, so holders
     * made earlier never report clicks.
     */
    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_home_news, viewGroup, false);
        final NewsViewHolder holder = new NewsViewHolder(view);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it matches the row's current place
                    // even after items move.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    /**
     * Throws for an out-of-range position; returns null only when no list has been set.
     */
    public NewsBean.Data.ListData getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder newsViewHolder, int i) {
        NewsBean.Data.ListData news = items.get(i);
        ImageLoader.loadImage(this.context, news.getCover_url(), newsViewHolder.cover);
        newsViewHolder.title.setText(news.getTitle());
        newsViewHolder.date.setText(news.getUpdate_date());
        newsViewHolder.viewCount.setText(FormatUtil.format(context, R.string.view_count1, news.getViewtimes()));
        // Only a sticky value of exactly 1 shows the icon; any other value hides it.
        newsViewHolder.stickyIcon.setVisibility(news.getSticky() == 1 ? View.VISIBLE : View.GONE);

        // Both branches are needed because holders are recycled, and a holder that once hid its
        // divider as the last row would otherwise keep it hidden.
        if (i == items.size() - 1) {
            newsViewHolder.divider.setVisibility(View.GONE);
        } else {
            newsViewHolder.divider.setVisibility(View.VISIBLE);
        }

    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;
        TextView date;
        TextView viewCount;
        ImageView stickyIcon;
        View divider;
        /**
         * Own field mirroring the base class's itemView; the constructor sets it to the same view.
         */
        View itemView;

        public NewsViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.cover = itemView.findViewById(R.id.news_cover);
            this.title = itemView.findViewById(R.id.news_title);
            this.date = itemView.findViewById(R.id.news_date);
            this.viewCount = itemView.findViewById(R.id.news_view_count);
            this.stickyIcon = itemView.findViewById(R.id.news_sticky_icon);
            this.divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface NewsItemClickListener {
        void onItemClick(int position);
    }
}
