/*
 * Adapts a list of auction goods to a RecyclerView and adds one footer row after the items that
 * shows either a loading indicator or an end marker. The constructor's scroll listener asks the
 * owner for the next page when the footer comes into view. The owner answers through setItems or
 * appendItems, then calls setLoading(false) and setFooterState. Each item row shows cover, name,
 * price and auction status, and taps go to the item click listener. When the layout is a grid, the
 * footer spans the full row.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

	private Context context;
	private List<AuctionGoodsBean.Data.ListData> items;
	private ItemClickListener itemClickListener;
	private LoadMoreListener loadMoreListener;
	/**
	 * Set true just before onLoadMore is called; only the owner clears it, through
	 * setLoading(false).
	 */
	private boolean loading = false;
	// 1: loading more, 2: no more data
	private int footerState = 1;

	public interface ItemClickListener {
		void onItemClick(int pos);
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public GoodsAdapter(Context context, RecyclerView recyclerView) {
		this.context = context;
		// GridLayoutManager extends LinearLayoutManager, so this cast also accepts a grid; with no
		// layout manager yet, no scroll listener is added and load-more never fires.
		final LinearLayoutManager layoutManager =
				(LinearLayoutManager) recyclerView.getLayoutManager();
		if(layoutManager != null) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Load more fires only if the footer is in state 1, no load is pending, the
					// scroll is downward, and layoutManager.findLastVisibleItemPosition() equals the footer index. The
					// loading flag is set before the listener runs, so further scroll events
					// cannot start a second request. The caller has to clear it.
					if(footerState == 1
							&& !loading
							&& dy > 0
							&& layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {
						if(loadMoreListener != null) {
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
		// One extra row for the footer: 10 items give 11 rows, with the footer at position 10.
		// Before any list is set the count is 0, so neither items nor footer show.
		return (items != null) ? items.size() + 1 : 0;
	}

	// 1: footer, 0: item
	@Override
	public int getItemViewType(int position) {
		return position == getItemCount() - 1 ?
				1 : 0;
	}

	@Override
	public void onAttachedToRecyclerView(RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);

		RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
		if(layoutManager instanceof GridLayoutManager) {
			final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// In a grid, the footer at position items.size() takes gridLayoutManager.getSpanCount()
					// as its span size, and each item takes 1.
					return position == items.size() ? gridLayoutManager.getSpanCount() : 1;
				}
			});
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof GoodsHolder) {
			GoodsHolder viewHolder = (GoodsHolder) holder;
			final AuctionGoodsBean.Data.ListData bean = items.get(position);
			ImageLoader.loadImage(context, bean.getCover_url_thumb(), viewHolder.coverImage);
			viewHolder.nameView.setText(bean.getName());

			// A fixed price above 0 takes precedence. Otherwise the current price is shown once
			// there is at least one bid, else the start price. For example, fixed price 0 and bid
			// count 3 show the current price.
			if(bean.getFixed_price() > 0) {
				viewHolder.priceLabel.setText(context.getResources().getString(R.string.label_fixed_price));
				viewHolder.priceView.setText("" + bean.getFixed_price());
			} else {
				viewHolder.priceLabel.setText(context.getResources().getString(R.string.label_goods_price));
				if(bean.getBid_count() > 0)
					viewHolder.priceView.setText("" + bean.getCurrent_price());
				else
					viewHolder.priceView.setText("" + bean.getStart_price());
			}
			// Status 1 gets the active text and colour; every other status value gets the finished
			// text and colour.
			if(bean.getStatus() == 1) {
				viewHolder.statusView.setText("去出价>");
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.status_active));
			} else {
				viewHolder.statusView.setText("已截拍");
				viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.status_finished));
			}

		} else if(holder instanceof FooterHolder) {
			FooterHolder viewHolder = (FooterHolder) holder;
			// Footer states other than 1 and 2 leave both views as the recycled holder had them.
			switch (footerState) {
				case 1: {//loading
					viewHolder.loadingView.setVisibility(View.VISIBLE);
					viewHolder.endView.setVisibility(View.GONE);
					break;
				}
				case 2: {//loadFinished
					viewHolder.loadingView.setVisibility(View.GONE);
					viewHolder.endView.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == 1) {
			View view = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.items_footer, parent, false);
			return new FooterHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.items_buyer_favorite, parent, false);
			final GoodsHolder holder = new GoodsHolder(view);
			// The listener is read at click time, so it must be set before any row is tapped.
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemClickListener.onItemClick(holder.getAdapterPosition());
				}
			});
			return holder;
		}
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setOnLoadMoreListener(LoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	public void setFooterState(int state) {
		// A full refresh rebinds the footer, since its row position is not tracked separately.
		this.footerState = state;
		notifyDataSetChanged();
	}

	public void appendItems(List<AuctionGoodsBean.Data.ListData> newList) {
		if(items == null)
			items = new ArrayList<>();

		// Items are inserted before the footer, starting at the old item count; 15 rows plus 15
		// more notifies positions 15 to 29.
		int start = items.size();
		items.addAll(newList);
		notifyItemRangeInserted(start, newList.size());
	}

	public void setItems(List<AuctionGoodsBean.Data.ListData> items) {
		// The given list is kept as is, not copied, so clearItems later empties that same list.
		this.items = items;
		notifyDataSetChanged();
	}

	public void clearItems() {
		// Does nothing before a list is set; otherwise it empties the list and puts the footer
		// back to loading, and that full refresh also removes the old rows.
		if(items != null) {
			items.clear();
			setFooterState(1);
		}
	}

	public AuctionGoodsBean.Data.ListData getItem(int pos) {
		return (items != null) ? items.get(pos) : null;
	}


	static class GoodsHolder extends RecyclerView.ViewHolder {

		View itemView;
		ImageView coverImage;
		TextView nameView, priceView, priceLabel, statusView;

		public GoodsHolder(View view) {
			super(view);
			this.itemView = view;
			this.coverImage = view.findViewById(R.id.cover_image);
			this.nameView = view.findViewById(R.id.goods_name);
			this.priceView = view.findViewById(R.id.price);
			this.priceLabel = view.findViewById(R.id.price_label);
			this.statusView = view.findViewById(R.id.status_text);
		}
	}

	static class FooterHolder extends RecyclerView.ViewHolder {

		LinearLayout loadingView, endView;

		public FooterHolder(View view) {
			super(view);
			this.loadingView = view.findViewById(R.id.loading_view);
			this.endView = view.findViewById(R.id.end_view);
		}
	}
}
