/*
 * Shows a list of address rows followed by a single footer row that reads either "loading" or "no
 * more", and asks for further pages as the user scrolls to that footer. A scroll listener fitted
 * in the constructor calls the load-more listener when the footer comes into view and sets the
 * loading flag, which stays set until the caller clears it through setLoading. The footer state
 * also gates loading until setFooterState or clear puts it back to 1. Callers fill rows through
 * setItems or addItems, and receive taps on a row's check and edit icons through the item action
 * listener.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.adapter;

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
import cn.ralbevel.saigcn.bean.mall.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setItems or addItems supplies a list; while null the adapter shows nothing, not
     * even the footer.
     */
    private List<AddressBean.Data.ListData> addresses;
    private OnItemActionListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * True from the moment a load-more request fires until the caller resets it with
     * setLoading(false); while true, further scrolls request nothing.
     */
    private boolean loading = false;
    private int footerState = 1;        // footer状态 1 loading 2 noMore

    /**
     * The RecyclerView must already have a LinearLayoutManager; without one the constructor
     * returns before registering the scroll listener, so load-more never fires.
     */
    public AddressAdapter(Context context, RecyclerView view) {
        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        if (layoutManager == null) return;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only the loading footer state (1) allows a request; once the footer shows "no
                // more" (2), scrolling does nothing.
                if (footerState != 1) return;
                // Needs a downward scroll, no load in flight, and layoutManager.findLastVisibleItemPosition() equal to the
                // footer position (getItemCount() - 1).
                if (!loading && dy > 0 && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                    if (loadMoreListener != null) {
                        setLoading(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the footer: 5 addresses give a count of 6, an empty list gives 1
        // (footer only), and a null list gives 0.
        return addresses != null ? addresses.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer (type 1) and every earlier one is an address (type 0);
        // with 5 addresses, position 5 is the footer.
        return position == getItemCount() - 1 ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AddressViewHolder) {
            AddressViewHolder addressHolder = (AddressViewHolder) holder;
            AddressBean.Data.ListData data = addresses.get(position);
            // A checked value of 1 selects the checked icon; any other value shows the unchecked
            // one.
            addressHolder.checkIcon.setImageResource(data.getChecked() == 1 ? R.drawable.ic_address_checked : R.drawable.ic_address_unchecked);
            // Name and phone are joined by a full-width comma, and the address runs province, city
            // and district together before a space and the detail.
            addressHolder.nameTel.setText(data.getName() + "，" + data.getTel());
            addressHolder.addressText.setText(data.getProvince() + data.getCity() + data.getDistrict() + " " + data.getDetail());
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            switch (footerState) {
                case 1:
                    // loading 状态
                    footerHolder.loadingLayout.setVisibility(View.VISIBLE);
                    footerHolder.noMoreLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    // nomore 状态
                    footerHolder.loadingLayout.setVisibility(View.GONE);
                    footerHolder.noMoreLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_load_more_footer, parent, false);
            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_address, parent, false);
        final AddressViewHolder holder = new AddressViewHolder(view);
        // Click handlers are attached only if a listener was set before this holder was created;
        // holders built earlier keep no handler.
        if (itemClickListener != null) {
            holder.checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Action 1 reports the check icon and action 2 below reports the edit icon,
                    // both with the holder's current adapter position.
                    itemClickListener.onItemAction(1, holder.getAdapterPosition());
                }
            });
            holder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemAction(2, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemActionListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Sets or clears the flag the scroll listener tests; callers must pass false once a page
     * arrives, or no further page is requested.
     */
    public void setLoading(boolean val) {
        loading = val;
    }

    public void setFooterState(final int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    public List<AddressBean.Data.ListData> getItems() {
        return addresses;
    }

    public void addItems(List<AddressBean.Data.ListData> data) {
        boolean hadNoList = addresses == null;
        if (hadNoList) {
            addresses = new ArrayList<>();
        }
        int startIndex = addresses.size();
        addresses.addAll(data);
        // When the list was null, the footer appears along with the data: adding 3 to a null list
        // takes the count from 0 to 4, so the range (0, 4) is reported; adding 3 to a list of 5
        // reports (5, 3), inserted before the footer.
        notifyItemRangeInserted(startIndex, data.size() + (hadNoList ? 1 : 0));
    }

    public void setItems(List<AddressBean.Data.ListData> data) {
        addresses = data;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no list exists; otherwise it empties the list and resets the footer to
     * loading, and that full refresh also redraws the emptied list.
     */
    public void clear() {
        if (addresses != null) {
            addresses.clear();
            setFooterState(1);
        }
    }

    public AddressBean.Data.ListData getItem(int index) {
        if (addresses != null) return addresses.get(index);
        return null;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemActionListener {
        /**
         * @param action 1 check, 2 edit
         * @param position position
         */
        void onItemAction(int action, int position);
    }

    static class AddressViewHolder extends RecyclerView.ViewHolder {
        ImageView checkIcon, editIcon;
        TextView nameTel, addressText;

        public AddressViewHolder(View itemView) {
            super(itemView);
            checkIcon = itemView.findViewById(R.id.iv_check);
            nameTel = itemView.findViewById(R.id.tv_name_tel);
            addressText = itemView.findViewById(R.id.tv_address);
            editIcon = itemView.findViewById(R.id.iv_edit);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingLayout, noMoreLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.lv_loading);
            noMoreLayout = itemView.findViewById(R.id.lv_no_more);
        }
    }
}
