/*
 * Feeds a RecyclerView with square cells, each showing a title and an icon that comes either from
 * a bundled drawable or from a URL. The list can be given to the constructor or replaced later
 * with setData, which refreshes every cell. Every cell forwards clicks to the registered listener
 * by its current adapter position, and getItem turns that position back into an entry.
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
import cn.ralbevel.saigcn.bean.saig.SquareCellBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.List;

public class SquareAdapter extends RecyclerView.Adapter<SquareAdapter.SquareViewHolder> {
    private Context context;
    private List<SquareCellBean.Data> squares;
    private SquareItemClickListener itemClickListener;

    /**
     * Keeps the given list by reference; null is allowed and shows no cells.
     */
    public SquareAdapter(Context context, List<SquareCellBean.Data> squares) {
        this.context = context;
        this.squares = squares;
    }

    @Override
    public int getItemCount() {
        return squares != null ? squares.size() : 0;
    }

    public void setOnItemClickListener(SquareItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setData(List<SquareCellBean.Data> data) {
        this.squares = data;
        notifyDataSetChanged();
    }

    @Override
    public SquareViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_home_square, viewGroup, false);
        final SquareViewHolder holder = new SquareViewHolder(view);
        // Always attached; the listener is looked up at click time, so it may be set after cells
        // exist but must be non-null when a cell is clicked.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    /**
     * Throws for an out-of-range position; returns null only when no list is set.
     */
    public SquareCellBean.Data getItem(int position) {
        return squares != null ? squares.get(position) : null;
    }

    @Override
    public void onBindViewHolder(SquareViewHolder squareViewHolder, int i) {
        SquareCellBean.Data square = squares.get(i);
        squareViewHolder.title.setText(square.getTitle());
        // A flag of 1 takes the icon from a drawable resource id; any other value loads it from
        // the icon URL.
        if (square.getIsLocal() == 1) {
            squareViewHolder.icon.setImageResource(square.getImageDrawableId());
        } else {
            ImageLoader.loadImage(this.context, square.getIcon_url(), squareViewHolder.icon);
        }
    }

    /**
     * Caches the cell's icon and title lookups so binding needs no view searches.
     */
    static class SquareViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        View itemView;

        public SquareViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.icon = itemView.findViewById(R.id.square_icon);
            this.title = itemView.findViewById(R.id.square_title);
        }
    }

    public interface SquareItemClickListener {
        void onItemClick(int position);
    }
}
