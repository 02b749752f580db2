/*
 * Feeds a list with one header row for buyer info, one row per shop and a footer row at the end.
 * Position 0 is the header, positions 1 to n map to items index position - 1, and the last
 * position is the footer. A scroll listener set up in the constructor asks the owner for another
 * page when the footer comes into view. The owner must call setLoadingMore(false) when each page
 * reply arrives, and setFooterState(STATE_NO_MORE) to stop paging. Click listeners are attached
 * only to holders created after setOnItemClickListener, so it must be set before the first layout.
 */
package cn.ralbevel.saigcn.app.appauction.user.adapter;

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
import cn.ralbevel.saigcn.bean.auction.AuctionBuyerInfoBean;
import cn.ralbevel.saigcn.bean.auction.ShopBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AuctionUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ShopBean.Data.ListData> items;
    /**
     * Starts in the loading state, so the footer shows its loading view and scroll paging is
     * allowed; only states 1 and 2 change the footer's views.
     */
    private int footerState = FooterHolder.STATE_LOADING;
    /**
     * Keeps the many onScrolled calls of one gesture from sending more than one load request until
     * the owner clears it.
     */
    private boolean loadingMore = false;
    //Listeners
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    //Header
    private AuctionBuyerInfoBean.Data buyerInfo;

    public AuctionUserAdapter(Context c, RecyclerView view){
        this.context = c;

        // The layout manager is read once here; if the view has none yet, no scroll listener is
        // added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
        if(layoutManager != null) {
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Fires only while scrolling down (dy > 0) with the last row, the footer,
                    // visible, and only if the footer still shows loading and no request is in
                    // flight.
                    if (footerState == FooterHolder.STATE_LOADING &&
                            !loadingMore && dy > 0 && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1 &&
                            loadMoreListener != null) {
                        setLoadingMore(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        //Header + items + footer
        return (items != null ? items.size() + 1 : 0) + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is tested first, so when the count is 1 the only row is the header, not the
        // footer.
        if(position == 0) return 0;
        if(position == getItemCount() - 1) return 2;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemHolder){
            ItemHolder ih = (ItemHolder) holder;
            ShopBean.Data.ListData item = items.get(position - 1);
            ImageLoader.loadImage(context, item.getLogo_url(),ih.avatar);
            // Level 1 uses the first entry of sellerLevelIcons; a level of 0 or below sets no
            // icon.
            if(item.getLevel()>0){
                ih.levelImage.setImageResource(TabConfig.sellerLevelIcons[item.getLevel()-1]);
            }
            ih.nameText.setText(item.getName());
            // The score is shown with two decimals, so 4.5 becomes "4.50".
            ih.scoreText.setText(String.format("评分 %.2f", item.getScore()));
            ih.fansText.setText("粉丝数 "+item.getFollower_count());
        }else
        if (holder instanceof FooterHolder) {
            FooterHolder fh = (FooterHolder) holder;
            switch (footerState){
                case FooterHolder.STATE_LOADING:
                    fh.loadingView.setVisibility(View.VISIBLE);
                    fh.endView.setVisibility(View.GONE);
                    break;
                case FooterHolder.STATE_NO_MORE:
                    fh.loadingView.setVisibility(View.GONE);
                    fh.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }else if(holder instanceof HeaderHolder){
            // Until setBuyerInfo is called, the header keeps its layout defaults.
            if(buyerInfo == null){
                return;
            }
            HeaderHolder hh = (HeaderHolder) holder;
            //use thumb
            ImageLoader.loadAvatar(context, buyerInfo.getAvatar_url_thumb(), hh.avatar);
            if(buyerInfo.getLevel()>0){
                hh.levelImage.setImageResource(TabConfig.buyerLevelIcons[buyerInfo.getLevel()-1]);
            }
            hh.nameText.setText(buyerInfo.getName());
            hh.signatureText.setText(buyerInfo.getSignature());
            hh.followedText.setText("已关注"+buyerInfo.getFollowed_count()+"家店铺");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if(viewType == 0){
            //Header
            View view = inflater.inflate(R.layout.appauction_holder_buyer_header, parent, false);
            final HeaderHolder holder = new HeaderHolder(view);
            // The listener is captured when the holder is made, so setting it later does not reach
            // holders that already exist.
            if(itemClickListener != null){
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 1 marks a header tap; the position passed is the header's adapter
                        // position.
                        itemClickListener.onItemClick(1, holder.getAdapterPosition());
                    }
                });
            }
            return holder;
        } else
        if(viewType == 2) {
            View view = inflater.inflate(R.layout.appauction_holder_buyer_footer, parent, false);
            return new FooterHolder(view);
        }else {
            View view = inflater.inflate(R.layout.appauction_holder_buyer_item, parent, false);
            final ItemHolder holder = new ItemHolder(view);
            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Type 2 marks a row tap; the position counts the header, so callers
                        // subtract 1 to index items.
                        itemClickListener.onItemClick(2, holder.getAdapterPosition());
                    }
                });
            }
            return holder;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        this.loadMoreListener = listener;
    }

    public void setLoadingMore(boolean loading){
        this.loadingMore = loading;
    }

    public void setFooterState(int state){
        this.footerState = state;
        // A full refresh is used so the footer row rebinds with its new state.
        notifyDataSetChanged();
    }

    public void setBuyerInfo(AuctionBuyerInfoBean.Data data){
        this.buyerInfo = data;
        // Only the header row rebinds.
        notifyItemChanged(0);
    }

    public void setItems(List<ShopBean.Data.ListData> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void appendItems(List<ShopBean.Data.ListData> items){
        // Only the first page brings the footer along with its rows.
        int footer = 0;
        if(this.items == null){
            this.items = new ArrayList<>();
            footer = 1;
        }
        int start = this.items.size();
        this.items.addAll(items);
        // The first call adds the footer along with the rows: 15 rows give start 0 and insert 16
        // rows at position 1, taking the count from 1 to 17. A second page of 15 gives start 15
        // and inserts 15 rows at position 16, moving the footer to 31.
        notifyItemRangeInserted(start + 1, items.size() + footer);
    }

    public void clearItems(){
        // With items still null, nothing happens and the footer state is left unchanged.
        if(this.items != null){
            this.items.clear();
            setFooterState(FooterHolder.STATE_LOADING);
        }
    }

    public ShopBean.Data.ListData getItem(int pos){
        // Returns null only when no list exists yet; an index outside the list throws from
        // List.get.
        return this.items != null ?this.items.get(pos) : null;
    }

    //Holder
    static class ItemHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView levelImage;
        TextView nameText;
        TextView scoreText;
        TextView fansText;

        public ItemHolder(View view){
            super(view);
            avatar = view.findViewById(R.id.auc_user_avatar);
            levelImage= view.findViewById(R.id.auc_user_izv_level);
            nameText = view.findViewById(R.id.auc_user_name);
            scoreText = view.findViewById(R.id.auc_shop_score);
            fansText = view.findViewById(R.id.auc_shop_fans);

        }

    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        /**
         * The activity passes the literal 2, which matches STATE_NO_MORE.
         */
        static final int STATE_LOADING = 1;
        static final int STATE_NO_MORE = 2;
        LinearLayout loadingView;
        LinearLayout endView;
        FooterHolder(View view){
            super(view);
            this.loadingView = view.findViewById(R.id.auc_buyer_footer_loading);
            this.endView = view.findViewById(R.id.auc_buyer_footer_end);
        }
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        ImageView levelImage;
        TextView nameText;
        TextView signatureText;
        TextView followedText;

        HeaderHolder(View view){
            super(view);
            avatar = view.findViewById(R.id.auc_buyer_header_avatar);
            levelImage = itemView.findViewById(R.id.auc_user_izv_level);
            nameText = view.findViewById(R.id.auc_buyer_header_name);
            signatureText= view.findViewById(R.id.auc_buyer_header_signature);
            followedText= view.findViewById(R.id.auc_buyer_followed_shop_count);
        }
    }

    //Listener
    public interface OnItemClickListener {
        void onItemClick(int type, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

}
