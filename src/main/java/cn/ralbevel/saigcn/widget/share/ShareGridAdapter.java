/*
 * Binds a list of maps to grid cells, each showing a title and an icon. When a cell is tapped, its
 * adapter position is reported to an OnItemClickListener.
 */
package cn.ralbevel.saigcn.widget.share;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import cn.ralbevel.saigcn.R;

public class ShareGridAdapter extends RecyclerView.Adapter<ShareGridAdapter.GridViewHolder> {

    /**
     * Each map needs a String under "title" and an Integer drawable resource id under "image",
     * because onBindViewHolder casts both.
     */
    private ArrayList<HashMap<String, ?>> items;
    private OnItemClickListener listener;

    public ShareGridAdapter(ArrayList<HashMap<String, ?>> list) {
        items = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ?  items.size() : 0 ;
    }

    public void setOnItemClickListener(ShareGridAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public HashMap<String, ?> getItem(int position){
        return items.get(position);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share, parent, false);
        final GridViewHolder holder = new GridViewHolder(rootView);

        // The listener is read when each holder is created, so it must be set before the
        // RecyclerView creates holders; earlier holders get no click handler.
        if (this.listener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time and can be RecyclerView.NO_POSITION (-1)
                    // while the adapter has pending changes.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        HashMap<String, ?> item = items.get(position);
        holder.title.setText((String)item.get("title"));
        holder.icon.setImageResource((Integer) item.get("image"));
    }

    static class GridViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        View rootView;

        public GridViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
