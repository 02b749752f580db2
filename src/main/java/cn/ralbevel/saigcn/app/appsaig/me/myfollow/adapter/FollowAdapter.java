/*
 * Adapter for the followed-users list: one row per user plus a trailing footer that shows either a
 * loading indicator or an end marker. A scroll listener added in the constructor calls
 * OnLoadMoreListener when the user scrolls down onto the footer while footerState is 1 and no load
 * is running. The owner then clears loadingMore and sets footerState when the page arrives. Row
 * and button clicks go up as actions 1 and 2 with the current position, and an Integer payload of
 * 1 rebinds only the follow button.
 */
package cn.ralbevel.saigcn.app.appsaig.me.myfollow.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.FollowBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until the first setItems or addItems; while it is null the adapter shows no rows, not
     * even the footer.
     */
    private List<FollowBean.Data.ListData> items;
    private OnItemActionListener itemActionListener;
    private OnLoadMoreListener loadMoreListener;
    private Context context;
    /**
     * Stays true from the moment a load-more is triggered until the owner sets it back, so
     * repeated scroll events don't request the same page twice.
     */
    private boolean loadingMore = false;
    // footer state: 1 = loading more, 2 = no more data
    private int footerState = 1;

    public FollowAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;

        // The layout manager must be set on the RecyclerView before this adapter is built; if it
        // is null, no scroll listener is added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if(layoutManager!=null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // scrolled down to the footer: request the next page
                    if(footerState == 1
                            && !loadingMore && dy>0
                            && layoutManager.findLastVisibleItemPosition() == getItemCount()-1) {

                        if(loadMoreListener!=null) {
                            // Set before the callback so scroll events arriving during the request
                            // are ignored.
                            setLoadingMore(true);
                            loadMoreListener.onLoadMore();
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // the last position is the footer (type 1)
        if(position == getItemCount()-1) return 1;
        return 0;
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: for example, 15 users give 16 rows with the footer at
        // position 15, and a null list gives 0.
        return (items!=null) ? (items.size()+1) : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FollowHolder) {
            FollowHolder nHolder = (FollowHolder)holder;
            // The footer is always last, so row positions equal list indexes.
            FollowBean.Data.ListData item = items.get(position);

            ImageLoader.loadImage(context, item.getUser_avatar(), nHolder.avatar);
            nHolder.nameView.setText(item.getUser_name());
            // A null or empty intro falls back to a fixed placeholder text.
            String intro = TextUtils.isEmpty(item.getUser_intro()) ? "简介暂无" : item.getUser_intro();
            nHolder.introView.setText(intro);

            nHolder.fansView.setText("粉丝数："+item.getUser_follower_count());
            // Rows with user_isme 1 hide the follow button, and other rows set it visible again
            // because a recycled holder may have been hidden.
            if(item.getUser_isme()==1) {
                nHolder.followButton.setVisibility(View.GONE);
            } else {
                nHolder.followButton.setVisibility(View.VISIBLE);
                nHolder.followButton.setText((item.getUser_isfollowed()==1) ? R.string.user_followed : R.string.user_not_follow);
                // Text and selected state both follow user_isfollowed, where only 1 counts as
                // followed.
                nHolder.followButton.setSelected((item.getUser_isfollowed()==1));
            }
        } else if(holder instanceof FooterHolder) {
            FooterHolder fHolder = (FooterHolder)holder;
            // States other than 1 and 2 leave the footer's views as they were.
            switch (footerState) {
                case 1: {
                    fHolder.loadingView.setVisibility(View.VISIBLE);
                    fHolder.endView.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    fHolder.loadingView.setVisibility(View.GONE);
                    fHolder.endView.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind.
        if(payloads==null || payloads.size()==0) {
            onBindViewHolder(holder, position);
        } else {
            if(holder instanceof FollowHolder) {
                FollowHolder nHolder = (FollowHolder)holder;
                FollowBean.Data.ListData item = items.get(position);

                // Several payloads may arrive in one bind; unknown values and footer holders are
                // ignored, and visibility is not touched.
                for(Object obj : payloads) {
                    if(obj instanceof Integer) {
                        int payloadType = (int)obj;
                        switch (payloadType) {
                            // 1: refresh only the follow button
                            case 1: {
                                nHolder.followButton.setSelected(item.getUser_isfollowed()==1);
                                nHolder.followButton.setText((item.getUser_isfollowed()==1) ? R.string.user_followed : R.string.user_not_follow);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_footer, parent, false);
            return new FooterHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_follow, parent, false);
        final FollowHolder holder = new FollowHolder(view);
        // Click listeners are wired only if the item listener was set before this holder was
        // created; holders made earlier never report clicks.
        if(itemActionListener!=null) {
            // action 1: item clicked, action 2: follow button clicked
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it stays correct after rows are
                    // inserted.
                    itemActionListener.onItemAction(1, holder.getAdapterPosition());
                }
            });
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemActionListener.onItemAction(2, holder.getAdapterPosition());
                }
            });
        }
        return holder;
    }

    public void setOnItemClickListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setFooterState(int state) {
        this.footerState = state;
        // Rebinds every row, not only the footer.
        notifyDataSetChanged();
    }

    public void addItems(List<FollowBean.Data.ListData> datas) {
        // A null list means no footer was shown yet, so the footer is counted in the inserted
        // range: from null, 15 items insert 16 rows at 0; with 15 already present, 15 more insert
        // at 15 and push the footer to 30.
        boolean wasEmpty = items==null;
        if(wasEmpty) items = new ArrayList<>();
        int curSize = items.size();
        items.addAll(datas);
        // The footer is inserted too when it wasn't shown before.
        notifyItemRangeInserted(curSize, datas.size() + (wasEmpty ? 1 : 0));
    }

    public void setItems(List<FollowBean.Data.ListData> datas) {
        // Keeps the caller's list object, so later addItems and clearItems change that list; a
        // null list hides the footer too.
        items = datas;
        notifyDataSetChanged();
    }

    public void clearItems() {
        if(items!=null) {
            items.clear();
            // Resetting the footer state also notifies the whole list, which covers the removed
            // rows.
            setFooterState(1);
        }
    }

    public FollowBean.Data.ListData getItem(int idx) {
        // Only item positions are valid; the footer's position is past the end of the list and
        // throws.
        return items.get(idx);
    }

    public void setItem(int idx, FollowBean.Data.ListData item) {
        // Does not notify; the caller must request a redraw.
        items.set(idx, item);
    }

    /**
     * Views of one user row; root is the whole row and receives the item click.
     */
    static class FollowHolder extends RecyclerView.ViewHolder {
        View root;
        ImageView avatar;
        TextView nameView, introView, fansView;

        Button followButton;

        public FollowHolder(View view) {
            super(view);
            root = view;
            avatar = view.findViewById(R.id.item_follow_avatar);
            nameView = view.findViewById(R.id.item_follow_name);
            introView = view.findViewById(R.id.item_follow_intro);
            fansView = view.findViewById(R.id.item_follow_follow_count);

            followButton = view.findViewById(R.id.item_follow_follow_btn);
        }
    }

    /**
     * Footer row views; onBindViewHolder shows exactly one of them for states 1 and 2.
     */
    static class FooterHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingView, endView;

        public FooterHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.footer_loading);
            endView = view.findViewById(R.id.footer_end);
        }
    }

    public interface OnItemActionListener {
        void onItemAction(int act_type, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
