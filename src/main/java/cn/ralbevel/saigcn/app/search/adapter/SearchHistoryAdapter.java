/*
 * Shows search history words in a RecyclerView, with position 0 reserved for a clear-history row
 * whenever the list is non-empty. setHistory inserts a blank placeholder bean at index 0, so list
 * indices and adapter positions match, and getItemViewType maps position 0 to the footer layout.
 * Taps on the clear button, on a word or on its delete icon go to one listener as a position plus
 * an ACTION_ code.
 */
package cn.ralbevel.saigcn.app.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.SearchHistoryBean;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the placeholder at index 0 once setHistory has run; it is null before that, which
     * getItemCount treats as empty.
     */
    private List<SearchHistoryBean> history;
    private Context context;

    private final static int ITEM_VIEW_TYPE_FOOTER = 1;
    private final static int ITEM_VIEW_TYPE_NORMAL = 2;

    /**
     * Action codes passed to OnItemClickListener; they are separate from the view type constants
     * even where the numbers match.
     */
    public final static int ACTION_CLEAR_HISTORY = 1;
    public final static int ACTION_SEARCH = 2;
    public final static int ACTION_DELETE = 3;

    private OnItemClickListener listener;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return history != null ? history.size() : 0;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Only history rows are bound; the footer row shows no data, and its placeholder bean is
        // not read here.
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder item = (HistoryViewHolder) holder;
            item.wordText.setText(history.get(position).getWord());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        if (viewType == ITEM_VIEW_TYPE_FOOTER) {
            View view = mLayoutInflater.inflate(R.layout.searchview_item_search_footer, parent, false);
            final FooterViewHolder footer = new FooterViewHolder(view);
            footer.clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must be set before any click; the position passed here is the
                    // footer's own, 0.
                    listener.onItemAction(footer.getAdapterPosition(), ACTION_CLEAR_HISTORY);
                }
            });
            return footer;
        } else {
            View view = mLayoutInflater.inflate(R.layout.searchview_item_search_history, parent, false);
            final HistoryViewHolder holder = new HistoryViewHolder(view);
            holder.wordText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time through getAdapterPosition, not captured
                    // at creation, because a holder is reused for different positions.
                    listener.onItemAction(holder.getAdapterPosition(), ACTION_SEARCH);
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemAction(holder.getAdapterPosition(), ACTION_DELETE);
                }
            });
            return holder;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Requires a non-null list and changes the caller's list in place: 2 words become 3 rows with
     * the clear row first, while an empty list stays empty and shows no clear row.
     */
    public void setHistory(List<SearchHistoryBean> history) {
        // A placeholder at position 0 holds the clear-history item
        if (history.size() > 0) {
            history.add(0, new SearchHistoryBean());
        }
        this.history = history;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-empty list has the placeholder first, because setHistory put it there.
        if (position == 0) {
            return ITEM_VIEW_TYPE_FOOTER;
        } else {
            return ITEM_VIEW_TYPE_NORMAL;
        }
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView wordText;
        public ImageView deleteButton;

        public HistoryViewHolder(View view) {
            super(view);
            wordText = view.findViewById(R.id.search_item_history_word);
            deleteButton = view.findViewById(R.id.search_item_history_delete);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        public ImageView clearButton;

        public FooterViewHolder(View view) {
            super(view);
            // The footer's clear button uses the same view id as a history row's delete button,
            // inside its own layout.
            clearButton = view.findViewById(R.id.search_item_history_delete);
        }

    }

    public interface OnItemClickListener {

        void onItemAction(int position, int action);
    }

    /**
     * Positions are adapter positions, so 1 is the first real word and 0 is the blank placeholder.
     */
    public SearchHistoryBean getItem(int position) {
        return history.get(position);
    }

}
