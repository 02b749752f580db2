/*
 * Adapts the followed shops list to a RecyclerView and ends it with one footer row that shows
 * loading or end of list. A scroll listener calls the owner's load-more callback when the footer
 * comes into view. The owner answers with setItems or appendItems, then calls setLoading(false)
 * and setFooterState. Each shop row shows logo, name, seller level icon, score and follower count,
 * and a tap reports the row position.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.adapter;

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
import cn.ralbevel.saigcn.bean.auction.ShopBean;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<ShopBean.Data.ListData> items;
	private ItemClickListener itemClickListener;
	private LoadMoreListener loadMoreListener;
	/**
	 * Set just before onLoadMore is called and cleared only by the owner with setLoading(false).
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

	public ShopAdapter(Context context, RecyclerView recyclerView) {
		this.context = context;
		final LinearLayoutManager layoutManager =
				(LinearLayoutManager) recyclerView.getLayoutManager();
		// A GridLayoutManager also passes the cast above as a subclass; with no layout manager
		// nothing is attached and load-more never fires.
		if(layoutManager != null) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Load more fires only with the footer in state 1, no pending load, a downward
					// scroll, and layoutManager.findLastVisibleItemPosition() at the footer index. The loading flag is set
					// before the listener runs so repeated scroll events do not request twice.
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
		// One extra row for the footer: 8 shops give 9 rows and the footer sits at position 8;
		// with no list the count is 0.
		return (items != null) ? items.size() + 1 : 0;
	}

	// 1: footer, 0: item
	@Override
	public int getItemViewType(int position) {
		return position == getItemCount() - 1 ?
				1 : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof ShopHolder) {
			ShopHolder viewHolder = (ShopHolder) holder;
			final ShopBean.Data.ListData bean = items.get(position);
			ImageLoader.loadImage(context, bean.getLogo_url(), viewHolder.logoView);
			viewHolder.nameView.setText(bean.getName());
			// Level n uses TabConfig.sellerLevelIcons[n-1], so level 1 reads index 0 and level 3 reads
			// index 2. A level of 0 or below clears the icon.
			if(bean.getLevel() > 0)
				viewHolder.levelIcon.setImageResource(
						TabConfig.sellerLevelIcons[bean.getLevel()-1]);
			else
				viewHolder.levelIcon.setImageDrawable(null);
			// The score is formatted with two decimals, so 4.5 becomes 4.50 after the label.
			viewHolder.scoreView.setText(String.format("评分 %.2f", bean.getScore()));
			viewHolder.followersView.setText("粉丝数 " + bean.getFollower_count());

		} else if(holder instanceof FooterHolder) {
			FooterHolder viewHolder = (FooterHolder) holder;
			// States other than 1 and 2 change neither view, leaving whatever the recycled holder
			// showed.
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
					inflate(R.layout.items_footer,parent,false);
			return new FooterHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.items_auction_shop, parent,false);
			final ShopHolder holder = new ShopHolder(view);
			// Taps are wired only if a listener was set before the holder was created, so
			// setOnItemClickListener must come before the first rows are built.
			if(itemClickListener != null) {
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemClick(holder.getAdapterPosition());
					}
				});
			}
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
		this.footerState = state;
		// A full refresh rebinds the footer; state 2 also makes the scroll trigger stop asking for
		// pages.
		notifyDataSetChanged();
	}

	public void appendItems(List<ShopBean.Data.ListData> newList) {
		if(items == null) {
			items = new ArrayList<>();
			notifyItemInserted(0); // the footer row comes with the first list
		}
		// New shops go after the current ones and before the footer: 15 existing plus 15 new
		// notifies positions 15 to 29.
		int start = items.size();
		items.addAll(newList);
		notifyItemRangeInserted(start, newList.size());
	}

	public void setItems(List<ShopBean.Data.ListData> items) {
		// The given list is kept by reference, so clearItems later empties that same list.
		this.items = items;
		notifyDataSetChanged();
	}

	public void clearItems() {
		// Does nothing before a list exists; otherwise the footer is put back to loading, and its
		// full refresh also removes the cleared rows.
		if(items != null) {
			items.clear();
			setFooterState(1);
		}
	}

	public ShopBean.Data.ListData getItem(int pos) {
		// Reads straight from the list, so it needs a list to have been set and pos to fall within
		// it.
		return items.get(pos);
	}


	static class ShopHolder extends RecyclerView.ViewHolder {

		View itemView;
		ImageView logoView, levelIcon;
		TextView nameView, scoreView, followersView;

		public ShopHolder(View view) {
			super(view);
			this.itemView = view;
			this.logoView = view.findViewById(R.id.shop_logo);
			this.levelIcon = view.findViewById(R.id.shop_level);
			this.nameView = view.findViewById(R.id.shop_name);
			this.scoreView = view.findViewById(R.id.shop_score);
			this.followersView = view.findViewById(R.id.shop_followers);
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
