/*
 * Adapts a buyer's auction orders to a RecyclerView with one trailing footer row for paging.
 * Scrolling the footer into view asks the owner for another page through the load-more listener.
 * The owner feeds results back with setItems or appendItems, then clears the loading flag and sets
 * the footer state. Each order row picks its labels, amount, deadline and action buttons from the
 * order status and its closed flag. The seller name, the row and three buttons report taps to one
 * listener, each with its own action type.
 */
package cn.ralbevel.saigcn.app.appauction.me.buyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.auction.AuctionOrderBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<AuctionOrderBean.Data.ListData> items;
	private ItemClickListener itemClickListener;
	private LoadMoreListener loadMoreListener;
	/**
	 * Set just before onLoadMore runs and cleared only by the owner through setLoading(false).
	 */
	private boolean loading = false;
	// 1: loading more, 2: no more data
	private int footerState = 1;

	public interface ItemClickListener {
		/**
		 * type is 0 for the row itself, 1 for pay, 2 for confirm, 3 for comment and 4 for the
		 * seller name; pos is the adapter position.
		 */
		void onItemClick(int type, int pos);
	}

	public interface LoadMoreListener {
		void onLoadMore();
	}

	public OrderAdapter(Context context, RecyclerView recyclerView) {
		this.context = context;
		// A GridLayoutManager also passes this cast as a subclass; without any layout manager no
		// scroll listener is attached.
		final LinearLayoutManager layoutManager =
				(LinearLayoutManager) recyclerView.getLayoutManager();
		if(layoutManager != null) {
			recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
					super.onScrolled(recyclerView, dx, dy);
					// Same trigger as the other adapters: footer in state 1, not loading,
					// scrolling down, and layoutManager.findLastVisibleItemPosition() at the footer index. The loading flag
					// is set first so one scroll burst sends one request.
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
		// Adds one row for the footer, so 5 orders give 6 rows; with no list yet the count is 0
		// and there is no footer.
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
		if(holder instanceof OrderHolder) {
			OrderHolder viewHolder = (OrderHolder) holder;
			final AuctionOrderBean.Data.ListData bean = items.get(position);
			viewHolder.sellerView.setText("卖家：" + bean.getSeller_name());
			// A closed order shows the closed text in place of the server's status name, whatever
			// its status.
			viewHolder.statusView.setText(
					bean.getClosed() == 1 ? "已关闭" : bean.getStatus_name());

			ImageLoader.loadImage(context, bean.getGoods_cover(), viewHolder.goodsImage);
			viewHolder.goodsName.setText(bean.getGoods_name());
			// Status 1 shows the price block with priceView and hides the amount text; all other
			// statuses do the reverse.
			if(bean.getStatus() == 1) {
				viewHolder.payLayout.setVisibility(View.VISIBLE);
				viewHolder.amountView.setVisibility(View.GONE);
			} else {
				viewHolder.payLayout.setVisibility(View.GONE);
				viewHolder.amountView.setVisibility(View.VISIBLE);
			}

			// Each bind starts from empty text and no buttons, so a status outside 1 to 5 leaves
			// the labels blank and every button hidden.
			String amountLabel = "", amount = "", deadlineLabel = "", deadline = "";
			boolean showPay = false, showConfirm = false, showComment = false;
			if(bean.getStatus() == 1) {
				amountLabel = "应付金额: ";
				deadlineLabel = "付款截止: ";
				deadline = bean.getPay_end_date();
				viewHolder.priceView.setText("" + bean.getPrice());
				showPay = true;
			} else if(bean.getStatus() == 2) {
				amountLabel = "成交金额: ";
				// The amount is the price's string form followed by a literal .00 suffix.
				amount = "￥" + bean.getPrice() + ".00";
				deadlineLabel = "付款时间: ";
				deadline = bean.getPay_date();
			} else if(bean.getStatus() == 3) {
				amountLabel = "成交金额: ";
				amount = "￥" + bean.getPrice() + ".00";
				deadlineLabel = "确认截止: ";
				deadline = bean.getConfirm_end_date();
				showConfirm = true;
			} else if(bean.getStatus() == 4) {
				amountLabel = "成交金额: ";
				amount = "￥" + bean.getPrice() + ".00";
				// Status 4 shows the comment deadline and commentButton until has_comment is 1, after
				// which it shows the comment time.
				if(bean.getHas_comment() != 1) {
					deadlineLabel = "评论截止: ";
					deadline = bean.getComment_end_date();
					showComment = true;
				} else {
					deadlineLabel = "评论时间: ";
					deadline = bean.getComment_date();
				}
			} else if(bean.getStatus() == 5) {
				// For status 5 the amount slot carries the closed reason text and the deadline
				// slot the closed date.
				amountLabel = "失败原因: ";
				amount = bean.getClosed_reason();
				deadlineLabel = "失败时间: ";
				deadline = bean.getClosed_date();
			}
			viewHolder.amountLabel.setText(amountLabel);
			viewHolder.amountView.setText(amount);
			viewHolder.deadlineLabel.setText(deadlineLabel);
			viewHolder.deadlineView.setText(deadline);

			// A closed order hides every action button whatever its status, though the labels set
			// above stay.
			if(bean.getClosed() == 1) {
				showPay = showConfirm = showComment = false;
			}
			viewHolder.payButton.setVisibility(showPay ? View.VISIBLE : View.GONE);
			viewHolder.confirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
			viewHolder.commentButton.setVisibility(showComment ? View.VISIBLE : View.GONE);
			// The bottom bar shows only when at least one button is visible; for example, status 3
			// not closed shows it with the confirm button alone.
			viewHolder.bottomLayout.setVisibility((showPay || showConfirm || showComment) ? View.VISIBLE : View.GONE);

		} else if(holder instanceof FooterHolder) {
			FooterHolder viewHolder = (FooterHolder) holder;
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
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.items_footer, parent, false);
			return new FooterHolder(view);
		} else {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.items_buyer_order, parent, false);
			final OrderHolder holder = new OrderHolder(view);
			// Click listeners are attached only if a listener was set before this holder was
			// created; holders made earlier get none.
			if(itemClickListener != null) {
				holder.sellerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						itemClickListener.onItemClick(4, holder.getAdapterPosition());
					}
				});
				holder.payButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						itemClickListener.onItemClick(1, holder.getAdapterPosition());
					}
				});
				holder.confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						itemClickListener.onItemClick(2, holder.getAdapterPosition());
					}
				});
				holder.commentButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						itemClickListener.onItemClick(3, holder.getAdapterPosition());
					}
				});
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						itemClickListener.onItemClick(0, holder.getAdapterPosition());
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
		// The full refresh rebinds the footer with the new state; state 2 also stops the scroll
		// trigger.
		this.footerState = state;
		notifyDataSetChanged();
	}

	public void appendItems(List<AuctionOrderBean.Data.ListData> newList) {
		if(items == null) {
			// The first append copies newList into a new list and refreshes everything, which also
			// makes the footer row appear.
			items = new ArrayList<>(newList);
			notifyDataSetChanged();
			return;
		}
		// Later appends insert after the current items, so 15 existing plus 15 new notifies
		// positions 15 to 29, ahead of the footer.
		int start = items.size();
		items.addAll(newList);
		notifyItemRangeInserted(start, newList.size());
	}

	public void setItems(List<AuctionOrderBean.Data.ListData> items) {
		// The list is kept by reference, so clearItems later empties the caller's list too.
		this.items = items;
		notifyDataSetChanged();
	}

	public void clearItems() {
		// Before any list exists this does nothing; otherwise the footer goes back to loading, and
		// the full refresh from setFooterState also drops the removed rows.
		if(items != null) {
			items.clear();
			setFooterState(1);
		}
	}

	public AuctionOrderBean.Data.ListData getItem(int pos) {
		// Returns null when no list has been set.
		return (items != null) ? items.get(pos) : null;
	}


	static class OrderHolder extends RecyclerView.ViewHolder {
		View itemView;
		TextView sellerView, statusView, goodsName, amountLabel, amountView, deadlineLabel, deadlineView, priceView;
		ImageView goodsImage;
		Button payButton, confirmButton, commentButton;
		RelativeLayout payLayout, bottomLayout;

		public OrderHolder(View view) {
			super(view);
			this.itemView = view;
			this.sellerView = view.findViewById(R.id.seller_name);
			this.statusView = view.findViewById(R.id.order_status);
			this.goodsImage = view.findViewById(R.id.cover_image);
			this.goodsName = view.findViewById(R.id.goods_name);
			this.amountLabel = view.findViewById(R.id.amount_label);
			this.amountView = view.findViewById(R.id.amount_text);
			this.deadlineLabel = view.findViewById(R.id.deadline_label);
			this.deadlineView = view.findViewById(R.id.deadline_text);
			this.payButton = view.findViewById(R.id.button_primary);
			this.confirmButton = view.findViewById(R.id.button_secondary);
			this.commentButton = view.findViewById(R.id.button_tertiary);
			this.payLayout = view.findViewById(R.id.order_pay);
			this.priceView = view.findViewById(R.id.price);
			this.bottomLayout = view.findViewById(R.id.bottom_layout);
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
