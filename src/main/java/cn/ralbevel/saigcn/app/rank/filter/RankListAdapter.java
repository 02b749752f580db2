/*
 * Shows ranking rows in a RecyclerView, followed by one footer row that displays either a loading
 * layout or an end layout. Rows come in through setItems, appendItems and clearItems, and the
 * footer is the last position whenever a list exists. A scroll listener calls OnLoadMoreListener
 * when the footer comes into view while footerState is 1. Loading resumes only after
 * setLoadingMore(false), and setFooterState(2) stops it. A click on a row's avatar or name reports
 * type 1, and a click on its action text reports type 2, each with the row position.
 */
package cn.ralbevel.saigcn.app.rank.filter;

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
import cn.ralbevel.saigcn.bean.saig.RankBean;
import cn.ralbevel.saigcn.util.FormatUtil;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	static class RankViewHolder extends RecyclerView.ViewHolder {

		ImageView avatarView;

		TextView rankText, nameText, pointsText, actionText;

		public RankViewHolder(View v) {
			super(v);
			rankText = v.findViewById(R.id.rank_tv);
			avatarView = v.findViewById(R.id.avatar_iv);
			nameText = v.findViewById(R.id.name_tv);
			pointsText = v.findViewById(R.id.points_tv);
			actionText = v.findViewById(R.id.action_tv);
		}
	}

	static class LoadMoreViewHolder extends RecyclerView.ViewHolder {

		LinearLayout loadingLayout, endLayout;

		public LoadMoreViewHolder(View view) {
			super(view);
			loadingLayout = view.findViewById(R.id.loading);
			endLayout = view.findViewById(R.id.end);
		}
	}

	private Context context;
	private List<RankBean.Data.ListData> items;

	private OnItemClickListener itemClickListener;
	private OnLoadMoreListener loadMoreListener;
	/**
	 * This is true from the moment onLoadMore is called until setLoadingMore(false). It blocks
	 * repeated triggers while the user keeps scrolling.
	 */
	private boolean loadingMore = false;
	/**
	 * State 1 shows the loading layout and allows load-more. State 2 shows the end layout and
	 * blocks load-more. Any other value leaves the footer's visibility as it was last bound and
	 * also blocks loading.
	 */
	private int footerState = 1;


	public RankListAdapter(Context context, RecyclerView recyclerView) {
		this.context = context;
		// The scroll listener is added only when a layout manager is already set. So the
		// RecyclerView must have a LinearLayoutManager, or a subclass of it, before this adapter
		// is built.
		final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
		//滚动监听，用来处理"上拉加载"
		if (layoutManager != null) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);

					// Starts at most one load at a time. It needs footer state 1, no load in
					// flight, downward scrolling, and findLastVisibleItemPosition() equal to the footer's position.
					// loadingMore stays true until the caller passes false to setLoadingMore.
					if (footerState == 1 && !loadingMore && dy > 0 && layoutManager.findLastVisibleItemPosition() == getItemCount() - 1) {

						if (loadMoreListener != null) {
							setLoadingMore(true);
							loadMoreListener.onLoadMore();
						}
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		// Adds one position for the footer, so 10 items give 11 positions. With no list there are
		// no positions at all, not even the footer.
		return items != null ? items.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is the footer (type 1); every other position is a rank row (type 0).
		return position == getItemCount() - 1 ? 1 : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof RankViewHolder) {
			RankViewHolder rankHolder = (RankViewHolder) holder;
			RankBean.Data.ListData item = items.get(position);
			rankHolder.rankText.setText(item.getRank() + "");
			int rankBg;
			// Ranks 1, 2 and 3 get gold, silver and bronze circles; any other rank gets the blue
			// circle.
			switch (item.getRank()) {
				case 1:
					rankBg = R.drawable.shape_circle_gold;
					break;
				case 2:
					rankBg = R.drawable.shape_circle_silver;
					break;
				case 3:
					rankBg = R.drawable.shape_circle_bronze;
					break;

				default:
					rankBg = R.drawable.shape_circle_blueA30;
			}
			rankHolder.rankText.setBackgroundResource(rankBg);
			ImageLoader.loadImage(context, item.getUser_avatar(), rankHolder.avatarView);
			rankHolder.nameText.setText(item.getUser_name());
			rankHolder.pointsText.setText(FormatUtil.format(context, R.string.ranking_points, item.getSum_points()));
		} else if (holder instanceof LoadMoreViewHolder) {
			LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
			switch (footerState) {
				case 1:
					loadMoreViewHolder.loadingLayout.setVisibility(View.VISIBLE);
					loadMoreViewHolder.endLayout.setVisibility(View.GONE);
					break;

				case 2:
					loadMoreViewHolder.loadingLayout.setVisibility(View.GONE);
					loadMoreViewHolder.endLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == 1) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loadmore, parent, false);
			holder = new LoadMoreViewHolder(v);
		} else {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_layout, parent, false);
			RankViewHolder rankViewHolder = new RankViewHolder(view);
			// Click listeners are attached only if a listener was set before this holder was
			// created. Holders built earlier never get one, so set the listener before the list
			// first lays out. getAdapterPosition can return NO_POSITION (-1) while the row's
			// position is pending.
			if (itemClickListener != null) {
				rankViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemClick(1, rankViewHolder.getAdapterPosition());
					}
				});
				rankViewHolder.nameText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemClick(1, rankViewHolder.getAdapterPosition());
					}
				});
				rankViewHolder.actionText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						itemClickListener.onItemClick(2, rankViewHolder.getAdapterPosition());
					}
				});
			}
			holder = rankViewHolder;
		}

		return holder;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(int type, int position);
	}


	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.loadMoreListener = listener;
	}

	public void setLoadingMore(boolean loadingMore) {
		// Pass false once each load finishes, or the scroll listener will never start another one.
		this.loadingMore = loadingMore;
	}

	public void setFooterState(int footerState) {
		this.footerState = footerState;
		// Rebinds every row so the footer picks up the new state.
		notifyDataSetChanged();
	}

	public void appendItems(List<RankBean.Data.ListData> items) {
		// When no list existed, the footer appears for the first time as well, so the inserted
		// count includes it. Appending 10 items to nothing inserts 11 positions starting at 0.
		// Appending 5 items to 10 inserts 5 at position 10 and moves the footer from position 10
		// to 15.
		boolean created = this.items == null;
		if (created)
			this.items = new ArrayList<>();
		int listSize = this.items.size();

		this.items.addAll(items);

		notifyItemRangeInserted(listSize, items.size() + (created ? 1 : 0));
	}

	public void setItems(List<RankBean.Data.ListData> items) {
		// Keeps the caller's list object itself, so later appendItems and clearItems calls change
		// that same list.
		this.items = items;
		notifyDataSetChanged();
	}

	public void clearItems() {
		// Clearing leaves an empty list, so the footer stays as the only position.
		// setFooterState(1) re-enables load-more and refreshes the whole view. When no list
		// exists, nothing is notified.
		if (this.items != null) {
			this.items.clear();
			setFooterState(1);
		}
	}

	public RankBean.Data.ListData getItem(int position) {
		// Returns null only when no list exists. The footer position, or any index past the items,
		// throws IndexOutOfBoundsException.
		return this.items != null ? this.items.get(position) : null;
	}
}
