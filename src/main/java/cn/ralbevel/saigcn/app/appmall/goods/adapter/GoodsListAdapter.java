/*
 * Backs the goods RecyclerView with one row per goods item plus one trailing footer that shows
 * either a loading or an end state. A scroll listener set up in the constructor calls
 * OnLoadMoreListener when the footer is the last visible row during a downward scroll, the footer
 * is in the loading state and no load is running. The caller re-arms it with setLoadingMore(false)
 * and stops it with setFooterState(FOOTER_STATE_END). Until a list is first set there are no rows
 * at all, not even the footer; setGoods replaces the list, appendGoods adds to it and clearGoods
 * empties it.
 */
package cn.ralbevel.saigcn.app.appmall.goods.adapter;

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
import cn.ralbevel.saigcn.bean.mall.GoodsBean;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.PriceFormatter;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_ITEM = 0;
    /**
     * View type of the footer row, which is always the last position.
     */
    public static final int VIEW_TYPE_BOTTOM = 1;

    //加载更多
    public static final int FOOTER_STATE_LOADING = 1;
    /**
     * In the END state the footer shows endView and the scroll listener stops requesting more.
     */
    public static final int FOOTER_STATE_END = 2;

    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    /**
     * Set before onLoadMore is called so further scroll events do not fire it again; only the
     * caller clears it.
     */
    private boolean loadingMore = false;
    private int footerState = FOOTER_STATE_LOADING;

    /**
     * setGoods keeps the caller's list object itself, so appendGoods and clearGoods change that
     * same list.
     */
    private List<GoodsBean.Data.ListData> goodsList;

    private Context context;

    //在RecyclerView设置点击事件
    public interface OnItemClickListener{
        void onItemClick(int index);
    }
    //加载数据
    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    public GoodsListAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        // The cast requires a LinearLayoutManager or a subclass; with no layout manager, no
        // listener is added and load-more never fires.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //layoutManager已经到达了最后一条数据项
                    if (layoutManager.findLastVisibleItemPosition() == getItemCount() - 1){
                        if (footerState == FOOTER_STATE_LOADING && !loadingMore) {
                            // dy > 0 limits the trigger to downward scrolling.
                            if (loadMoreListener != null && dy > 0){
                                setLoadingMore(true);
                                loadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer: a null list gives 0 rows, and an empty list gives 1 row, the
        // footer alone.
        return goodsList == null ? 0 : goodsList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == getItemCount()-1 ? VIEW_TYPE_BOTTOM : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof GoodsViewHolder){
            GoodsViewHolder goodsViewHolder = (GoodsViewHolder) holder;
            // position is also the list index, because the footer comes after every goods row.
            GoodsBean.Data.ListData data = goodsList.get(position);

            ImageLoader.loadImage(context, data.getPic_thumb_url(), goodsViewHolder.thumbnail);
            goodsViewHolder.nameView.setText(data.getName());

            //商品价格分拆为整数和小数部分显示
            String[] priceSection = PriceFormatter.format(data.getRetail_price()).split("\\.");
            // The length check covers text made only of dots, for which split returns an empty
            // array and nothing is shown.
            if (priceSection.length > 0) {
                goodsViewHolder.priceYuanView.setText(priceSection[0]);
                goodsViewHolder.priceCentsView.setText(priceSection.length > 1 ? ("." + priceSection[1]) : ".00");
            }

            // A zero or negative count leaves the sales text blank; otherwise the count is
            // followed by a fixed suffix.
            if (data.getSale_count() > 0){
                goodsViewHolder.salesView.setText(data.getSale_count()+"次付款");
            } else {
                goodsViewHolder.salesView.setText("");
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;

            // Any other footerState leaves both views as they were inflated.
            switch (footerState) {
                case FOOTER_STATE_LOADING:
                    footerViewHolder.loadingView.setVisibility(View.VISIBLE);
                    footerViewHolder.endView.setVisibility(View.GONE);
                    break;
                case FOOTER_STATE_END:
                    footerViewHolder.loadingView.setVisibility(View.GONE);
                    footerViewHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_BOTTOM) {
            //加载更多
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_load_more_footer, parent, false);
            return new FooterViewHolder(footerView);
        }

        //加载单个商品
        View goodsItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mall_goods, parent, false);
        final GoodsViewHolder holder = new GoodsViewHolder(goodsItemView);
        // The click handler is attached only when a holder is created, so setOnItemClickListener
        // must be called before rows are created.
        if (itemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        this.loadMoreListener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setFooterState(int footerState) {
        this.footerState = footerState;
        // A full refresh is needed so the footer row binds again with the new state.
        notifyDataSetChanged();
    }

    // 追加数据
    public void appendGoods(List<GoodsBean.Data.ListData> goods) {
        // goods must not be null, since its size is read on both paths.
        if (goodsList == null){
            // With no list there was no footer either, so it is inserted along with the goods.
            goodsList = new ArrayList<>(goods);
            // For example, 10 goods insert 11 rows, positions 0 to 10, the last of them the
            // footer.
            notifyItemRangeInserted(0, goods.size() + 1);
            return;
        }
        int startLength = goodsList.size();
        goodsList.addAll(goods);
        // The new rows go in before the footer: with 15 existing and 15 new goods, positions 15 to
        // 29 are inserted and the footer moves to 30.
        notifyItemRangeInserted(startLength, goods.size());
    }

    public void setGoods(List<GoodsBean.Data.ListData> goods) {
        goodsList = goods;
        // Passing null removes every row, including the footer.
        notifyDataSetChanged();
    }

    public void clearGoods() {
        // A null list stays null and shows nothing; otherwise the list is emptied in place and the
        // footer is reset to loading, which also refreshes the view.
        if (goodsList != null) {
            goodsList.clear();
            setFooterState(FOOTER_STATE_LOADING);
        }
    }

    public GoodsBean.Data.ListData getGoods(int index){
        // Returns null only when no list has been set; an out-of-range index is passed straight to
        // List.get.
        return goodsList != null ? goodsList.get(index) : null;
    }

    static class GoodsViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView nameView;
        TextView priceCentsView;
        TextView priceYuanView;
        TextView salesView;

        View rootView;

        public GoodsViewHolder(@NonNull View itemView) {
            super(itemView);

            this.rootView = itemView;

            thumbnail = itemView.findViewById(R.id.thumbnail);
            nameView = itemView.findViewById(R.id.name);
            priceYuanView = itemView.findViewById(R.id.priceYuan);
            priceCentsView = itemView.findViewById(R.id.priceCents);
            salesView = itemView.findViewById(R.id.sales);
            // 返回值未使用
            itemView.findViewById(R.id.bookmark);
        }
    }


    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingView;
        LinearLayout endView;

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.loadingView);
            endView = itemView.findViewById(R.id.endView);
        }
    }
}
