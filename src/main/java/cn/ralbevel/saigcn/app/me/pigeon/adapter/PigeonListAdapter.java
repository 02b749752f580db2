/*
 * Shows pages of pigeons in a RecyclerView followed by one footer row, and asks for the next page
 * when the user scrolls down to that footer. The scroll listener fires only while footerState is 1
 * and loading is false, sets loading before calling onLoadMore and leaves it set, so the caller
 * must call setLoading(false) once the page arrives and appendPigeons adds it. setFooterState(2)
 * switches the footer to its end view and stops further requests.
 */
package cn.ralbevel.saigcn.app.me.pigeon.adapter;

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
import cn.ralbevel.saigcn.bean.saig.PigeonBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PigeonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<PigeonBean.Data.ListData> pigeons;
    private boolean loading = false;
    /**
     * 1 shows the loading footer and allows load-more; 2 shows the end footer; other values leave
     * the footer views as they were.
     */
    private int footerState = 1;

    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public PigeonListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        // The RecyclerView must already have a LinearLayoutManager; with none, no scroll listener
        // is added and load-more never fires, and another manager type fails the cast.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // getItemCount() - 1 is the footer, so this fires when the footer is visible
                    // during a downward scroll; e.g. with 20 pigeons the footer is position 20.
                    if (footerState == 1
                            && !loading
                            && dy > 0
                            && layoutManager.findLastVisibleItemPosition()
                            == getItemCount() - 1) {
                        if (loadMoreListener != null) {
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
        // No footer before the first list is set: null gives 0 rows, otherwise one extra row for
        // the footer.
        return pigeons == null ? 0 : pigeons.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer (type 1); all others are pigeons (type 0).
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PigeonViewHolder) {
            PigeonViewHolder pigeonVH = (PigeonViewHolder) holder;
            PigeonBean.Data.ListData pigeon = pigeons.get(position);

            ImageLoader.loadImage(context, pigeon.getPhoto_full(), pigeonVH.avatarView);
            // Gender 1 shows the male icon; any other value shows the female icon.
            pigeonVH.genderIcon.setImageResource(pigeon.getGender() == 1 ? R.drawable.icon_gender_male
                    : R.drawable.icon_gender_female);
            pigeonVH.nameView.setText(pigeon.getName());
            pigeonVH.ringView.setText(pigeon.getRing());
            pigeonVH.subRingView.setText(pigeon.getSub_ring());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerVH = (FooterViewHolder) holder;
            switch (footerState) {
                case 1:
                    footerVH.loadingView.setVisibility(View.VISIBLE);
                    footerVH.endView.setVisibility(View.GONE);
                    break;
                case 2:
                    footerVH.loadingView.setVisibility(View.GONE);
                    footerVH.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_listview_footer, parent, false);
            return new FooterViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pigeon, parent, false);
            final PigeonViewHolder holder = new PigeonViewHolder(view);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping reports the adapter position; setOnItemClickListener must have been
                    // called first because the listener is not null-checked.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoading(boolean loadingBool) {
        this.loading = loadingBool;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // Rebinds every row so the footer shows the new state.
        notifyDataSetChanged();
    }

    public void appendPigeons(List<PigeonBean.Data.ListData> pigeons) {
        if (this.pigeons == null) {
            this.pigeons = new ArrayList<>();
        }
        // Rows are inserted after the existing pigeons, pushing the footer down: 10 existing plus
        // 5 new notifies positions 10 to 14, and the footer moves to 15.
        int posStart = this.pigeons.size();
        this.pigeons.addAll(pigeons);
        notifyItemRangeInserted(posStart, pigeons.size());
    }

    public void setPigeons(List<PigeonBean.Data.ListData> pigeons) {
        // Keeps the caller's list itself, so appendPigeons and clearPigeons later change that same
        // list.
        this.pigeons = pigeons;
        notifyDataSetChanged();
    }

    public void clearPigeons() {
        // Does nothing before a list is set; otherwise empties it and resets the footer to
        // loading, leaving only the footer row.
        if (pigeons != null) {
            pigeons.clear();
            setFooterState(1);
        }
    }

    public PigeonBean.Data.ListData getPigeon(int position) {
        // Returns null before any list is set; the footer position or any index past the list
        // throws IndexOutOfBoundsException.
        return pigeons != null ? pigeons.get(position) : null;
    }


    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingView;
        LinearLayout endView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.linear_listview_footer_loading);
            endView = itemView.findViewById(R.id.linear_listview_footer_end);
        }
    }

    static class PigeonViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView avatarView;
        ImageView genderIcon;
        TextView nameView;
        TextView ringView;
        TextView subRingView;

        public PigeonViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            avatarView = itemView.findViewById(R.id.iv_pigeon_head);
            genderIcon = itemView.findViewById(R.id.iv_pigeon_gender);
            nameView = itemView.findViewById(R.id.tv_pigeon_name);
            ringView = itemView.findViewById(R.id.tv_pigeon_ring);
            subRingView = itemView.findViewById(R.id.tv_pigeon_sub_ring);
        }
    }
}
