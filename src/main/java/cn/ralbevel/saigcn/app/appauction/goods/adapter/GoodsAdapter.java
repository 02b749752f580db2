/*
 * Shows a growing list of auction goods in a RecyclerView, followed by one footer row that reads
 * either loading or end of list. A scroll listener added in the constructor calls the load-more
 * listener when the footer scrolls into view. A loading flag guards that call, and the caller
 * clears it with setLoading(false). New data comes in through appendGoods or setGoods, and
 * setFooterState(2) stops further load-more calls. In a grid layout the footer spans the full row
 * while each goods item takes one span.
 */
package cn.ralbevel.saigcn.app.appauction.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.auction.AuctionGoodsBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setGoods or appendGoods runs; while null, getItemCount is 0, so even the footer
     * is not shown. setGoods keeps the caller's list, and appendGoods and clearGoods then change
     * that same list in place.
     */
    private List<AuctionGoodsBean.Data.ListData> goods;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;

    /**
     * Set true just before onLoadMore; nothing in this class sets it back to false, so the caller
     * must do that or load-more never fires again.
     */
    private boolean loading = false;
    // 1: footer shows loading, 2: footer shows end of list
    private int footerState = 1;

    /**
     * The layout manager must already be attached and must be a LinearLayoutManager or a subclass
     * such as GridLayoutManager, or the cast throws. If it is null, no scroll listener is added
     * and load-more never fires.
     */
    public GoodsAdapter(Context context, final RecyclerView recyclerView) {
        this.context = context;

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView view1, int dx, int dy) {
                    super.onScrolled(view1, dx, dy);
                    // Load-more fires only on downward scrolls, while the footer shows loading and
                    // no load is pending, and when findLastVisibleItemPosition() equals the footer index.
                    if (footerState == 1 && !loading && dy > 0 && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
                        // Without a listener, loading stays false, so the same check runs again on
                        // the next scroll.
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
        // One extra row for the footer, for example 20 goods give 21 rows with the footer at index
        // 20.
        return goods != null ? goods.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // the last item is the footer
        if (position == getItemCount() - 1) {
            // Type 1 selects the footer layout in onCreateViewHolder; type 0 selects a goods row.
            return 1;
        }

        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a grid needs a span lookup; in a linear list the footer already fills its row.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Index goods.size() is the footer, which takes getSpanCount() spans. Every goods row
                    // takes one span.
                    return (position == goods.size()) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class follows getItemViewType, so here position is below goods.size() and
        // get() is in range.
        if (holder instanceof GoodsViewHolder) {
            GoodsViewHolder goodsHolder = (GoodsViewHolder) holder;
            AuctionGoodsBean.Data.ListData data = goods.get(position);

            ImageLoader.loadImage(context, data.getCover_url_thumb(), goodsHolder.coverView);
            goodsHolder.nameView.setText(data.getName());

            // A positive fixed price shows that price and hides the bid info and start price.
            // Otherwise the bidding label shows: with bids, for example bid_count 3, the current
            // price and the count "3" appear; with no bids, the start price appears instead.
            if (data.getFixed_price() > 0) {
                goodsHolder.priceLabelView.setText(context.getResources().getString(R.string.auction_fixed_price));
                goodsHolder.priceView.setText(data.getFixed_price() + "");
                goodsHolder.bidInfoLayout.setVisibility(View.GONE);
                goodsHolder.startPriceView.setVisibility(View.GONE);
            } else  {
                goodsHolder.priceLabelView.setText(context.getResources().getString(R.string.auction_bidding_price));
                if (data.getBid_count() > 0) {
                    goodsHolder.priceView.setText(data.getCurrent_price() + "");
                    goodsHolder.bidInfoLayout.setVisibility(View.VISIBLE);
                    goodsHolder.bidCountView.setText(data.getBid_count() + "");
                    goodsHolder.startPriceView.setVisibility(View.GONE);
                }  else {
                    goodsHolder.priceView.setText(data.getStart_price() + "");
                    goodsHolder.bidInfoLayout.setVisibility(View.GONE);
                    goodsHolder.startPriceView.setVisibility(View.VISIBLE);
                }
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Values other than 1 and 2 change nothing, so a recycled footer keeps whatever it
            // showed last.
            switch (footerState) {
                case 1:
                    footerHolder.loadingView.setVisibility(View.VISIBLE);
                    footerHolder.endView.setVisibility(View.GONE);
                    break;
                case 2:
                    footerHolder.loadingView.setVisibility(View.GONE);
                    footerHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       if (viewType ==  1) {
           View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_examine_item_load_footer, parent, false);
           return new FooterViewHolder(footerView);
       } else {
           View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auction_goods, parent, false);
           final GoodsViewHolder holder = new GoodsViewHolder(view);
           // The position is read at click time through getAdapterPosition, so it stays correct
           // after rows are inserted. The item click listener must be set before the first click.
           holder.rootView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   itemClickListener.onItemClick(holder.getAdapterPosition());
               }
           });
           return holder;
       }
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder{
        View rootView;
        ImageView coverView;
        TextView nameView;
        TextView priceView;
        TextView priceLabelView;
        TextView startPriceView;
        TextView bidCountView;
        RelativeLayout bidInfoLayout;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverView = itemView.findViewById(R.id.goods_cover);
            nameView = itemView.findViewById(R.id.goods_name);
            priceView = itemView.findViewById(R.id.goods_price);
            priceLabelView = itemView.findViewById(R.id.price_label);
            bidInfoLayout = itemView.findViewById(R.id.bid_info);
            bidCountView = itemView.findViewById(R.id.bid_count);
            startPriceView = itemView.findViewById(R.id.start_price);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder{
        LinearLayout loadingView;
        LinearLayout endView;
        public FooterViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.layout_loading);
            endView = view.findViewById(R.id.layout_end);
        }
    }

    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        this.loadMoreListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Rebinds every row through notifyDataSetChanged, not only the footer.
     */
    public void setFooterState(int footerState) {
        this.footerState = footerState;
        notifyDataSetChanged();
    }

    /**
     * The inserted count is the change in getItemCount. With an existing list of 10 plus 5 new
     * items, it goes from 11 to 16, giving 5 rows from position 10. When goods was null,
     * countBefore is 0, so 5 new items give 6 rows from position 0, which includes the footer now
     * appearing.
     */
    public void appendGoods(List<AuctionGoodsBean.Data.ListData> newGoods) {
        int countBefore = getItemCount();
        if (goods == null) {
            goods = new ArrayList<>();
        }

        int position = goods.size();
        goods.addAll(newGoods);
        notifyItemRangeInserted(position, getItemCount() - countBefore);
    }

    /**
     * Replaces the list and redraws everything; footerState and loading are left unchanged, and
     * passing null hides the footer as well.
     */
    public void setGoods(List<AuctionGoodsBean.Data.ListData> goods) {
        this.goods = goods;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place and resets the footer to loading; the redraw comes from
     * setFooterState. When goods is null, nothing happens.
     */
    public void clearGoods(){
        if (goods != null) {
            goods.clear();
            setFooterState(1);
        }
    }

    /**
     * Returns null while there is no list. An index at or past goods.size(), such as the footer's,
     * throws IndexOutOfBoundsException.
     */
    public AuctionGoodsBean.Data.ListData getGoodsAt(int position){
        return goods != null ? goods.get(position) : null;
    }
}
