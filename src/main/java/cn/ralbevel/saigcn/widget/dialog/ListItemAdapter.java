/*
 * Binds a list of item maps to rows of a grouped list. Each row shows the map's "title" and picks
 * a background and divider by its place in the list. Clicks report the row's adapter position to
 * one listener, which BottomListDialogFragment turns into the item's tag through getItem.
 */
package cn.ralbevel.saigcn.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ListItemAdapter extends RecyclerView.Adapter<ListItemAdapter.ItemViewHolder> {

    /**
     * Read in onCreateViewHolder, so it must be set before rows are created; rows made earlier get
     * no handler.
     */
    private OnItemClickListener itemClickListener;
    private Context context;
    private ArrayList<HashMap<String, ?>> items;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ListItemAdapter(Context context, ArrayList<HashMap<String, ?>> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter shows no rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public HashMap<String, ?> getItem(int position){
        return items.get(position);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView titleView;
        View dividerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            titleView = itemView.findViewById(R.id.item_title);
            dividerView = itemView.findViewById(R.id.item_divider);
        }
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row's layout params come from the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        if(itemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the reported position follows
                    // the row's current binding and not the one it had when created.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.titleView.setText((String) items.get(position).get("title"));
        // Rows are recycled, so the divider is reset to visible before the cases below may hide it
        // again.
        holder.dividerView.setVisibility(View.VISIBLE);
        // With 3 items, row 0 gets the first background, row 1 the plain one and row 2 the end
        // background with no divider; a single item takes the combined background and also hides
        // its divider.
        if(items.size() == 1) {
            holder.titleView.setBackgroundResource(R.drawable.first_but_end_item_bg);
            holder.dividerView.setVisibility(View.GONE);
        } else if(position == 0) {
            holder.titleView.setBackgroundResource(R.drawable.first_item_bg);
        } else if(position == items.size() - 1){
            holder.titleView.setBackgroundResource(R.drawable.end_item_bg);
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.titleView.setBackgroundResource(R.drawable.item_bg);
        }
    }
}
