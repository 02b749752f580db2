/*
 * Shows one moment and its comments in a RecyclerView. Position 0 is a header bound from the
 * moment, the following positions hold the comments in list order, and a final footer shows
 * whether more comments are loading or all are loaded. A scroll listener fires the load-more
 * callback when the footer comes into view while scrolling down. The caller then adds the page
 * with appendComments, resets the flag with setLoading(false), and switches the footer with
 * setLoadState(2) when nothing is left. Taps on the header and on comment rows go to an action
 * listener as a type code plus an adapter position.
 */
package cn.ralbevel.saigcn.app.moments.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MomentDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CommentBean.Data.ListData> comments;
    private MomentsBean.Data.ListData moment;
    private OnItemActionListener itemListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * The scroll listener reads this to decide whether to request a page, and the footer bind
     * reads it to pick a panel. Values other than 1 and 2 stop requests and leave the footer
     * panels as they were.
     */
    private int loadState = 1; // 1.loading 2.loading_end
    /**
     * Stays true from the moment a page is requested until the caller calls setLoading(false);
     * while it is true, scrolling requests nothing more.
     */
    private boolean loading = false;

    public MomentDetailAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        // The layout manager must already be attached when the adapter is built. Without one, no
        // scroll listener is added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // A load is requested only while the state is 1, no request is in flight, and
                    // the list moves downward. The result of findLastVisibleItemPosition() must equal the last adapter
                    // position, which is the footer once comments are set.
                    if (loadState == 1 && !loading) {
                        if (dy > 0) {
                            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            if (lastVisibleItem == MomentDetailAdapter.this.getItemCount() - 1) {
                                //滚动到底部
                                if (loadMoreListener != null) {
                                    // The flag is set before the callback, so scroll events that
                                    // arrive while the request is running don't trigger a second
                                    // load.
                                    MomentDetailAdapter.this.setLoading(true);
                                    loadMoreListener.onLoadMore();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // only the header while no comments are set, otherwise header, comments and footer
        int count = comments == null ? 0 : comments.size() + 1;
        // With 3 comments this gives 3 + 1 + 1 = 5. A set but empty list gives 2, the header and
        // the footer.
        count++;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header test comes first, so with no comments set the single item (count 1) is the
        // header and not the footer.
        if (position == 0) {
            return 0;
        } else if (position == getItemCount() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CommentViewHolder) {
            final CommentViewHolder commentHolder = (CommentViewHolder) holder;
            // Comment rows start at adapter position 1, so position 1 maps to comment index 0.
            CommentBean.Data.ListData comment = comments.get(position - 1);
            ImageLoader.loadImage(context,comment.getUser_avatar(), commentHolder.avatar);
            commentHolder.userName.setText(comment.getUser_name());
            commentHolder.content.setText(comment.getContent());
            commentHolder.createTime.setText(comment.getCreate_date());
        } else if (holder instanceof LoadStateViewHolder) {
            LoadStateViewHolder loadHolder = (LoadStateViewHolder) holder;
            // The footer shows either the loading panel or the end panel, depending on loadState.
            switch (loadState) {
                case 1:
                    //更新底部加载状态
                    loadHolder.loadingView.setVisibility(View.VISIBLE);
                    loadHolder.loadEndView.setVisibility(View.GONE);
                    break;
                case 2:
                    loadHolder.loadingView.setVisibility(View.GONE);
                    loadHolder.loadEndView.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof MomentHeaderViewHolder) {
            MomentHeaderViewHolder header = (MomentHeaderViewHolder) holder;
            // Until setMoment is called, the header keeps its views as inflated.
            if(moment == null)
                return;
            ImageLoader.loadImage(context,moment.getUser_avatar(), header.avatar);
            header.userName.setText(moment.getUser_name());
            // For example, date "D" with intro "I" gives "D · I". A null or empty intro leaves
            // only the date.
            header.updateDate.setText(moment.getUpdate_date() + (!TextUtils.isEmpty(moment.getUser_intro()) ? " · " + moment.getUser_intro() : ""));
            // The author's own moment hides the button. Otherwise, user_isfollowed 1 gives the
            // following text and the selected state, and anything else gives the follow text
            // unselected.
            if (moment.getUser_isme() == 1) {
                header.followButton.setVisibility(View.GONE);
            } else {
                header.followButton.setVisibility(View.VISIBLE);
                header.followButton.setText(moment.getUser_isfollowed() == 1 ? R.string.user_following : R.string.follow);
                header.followButton.setSelected(moment.getUser_isfollowed() == 1);
            }
            header.content.setText(moment.getContent());
            header.commentCount.setText(String.format(context.getResources().getString(R.string.comment_number), moment.getComment_count()));
            header.favorCount.setText(String.format(context.getResources().getString(R.string.agree), moment.getFavor_count()));
            header.commentBar.setVisibility(View.VISIBLE);
            final List<String> photos_thumb = moment.getPhotos_thumb();
            final List<String> photos_source = moment.getPhotos_source();
            // The thumbnail count picks the layout, but the single photo and the preview load from
            // the source list, read at the same indices.
            int photoSize = photos_thumb.size();
            if (photoSize == 0) {
                header.singlePhoto.setVisibility(View.GONE);
                header.photoGrid.setVisibility(View.GONE);
            } else if (photoSize == 1) {
                header.singlePhoto.setVisibility(View.VISIBLE);
                header.photoGrid.setVisibility(View.GONE);
                int width = context.getResources().getDisplayMetrics().widthPixels;
                // On a 1080 px wide screen this is 1080 * 4 / 7 = 617 px, because integer division
                // drops the fraction.
                final int singleImgWidth = width * 4 / 7;
                ImageLoader.loadSized(context,photos_source.get(0), header.singlePhoto, singleImgWidth);
                header.singlePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher(context)
                                .openSingle(photos_source.get(0));
                    }
                });
            } else {
                header.singlePhoto.setVisibility(View.GONE);
                header.photoGrid.setVisibility(View.VISIBLE);
                // 2 or 4 photos give two columns. 3 photos, and 5 or more, give three columns.
                int numColumns = photoSize == 2 || photoSize == 4 ? 2 : 3;
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // The subtracted width is 20 dp plus 5 dp for each column after the first,
                // converted by DensityUtils.dp2px. For example, 3 columns subtract 30 dp; if that
                // comes back as 90 px on a 1080 px screen, each cell is (1080 - 90) / 3 = 330 px
                // wide.
                float itemWidth = (screenWidth - DensityUtils.dp2px(context, 20 + (numColumns - 1) * 5)) / numColumns;
                header.photoGrid.setNumColumns(numColumns);
                // A new grid adapter is built on every bind, so a recycled header can't keep
                // showing the previous moment's thumbnails.
                PhotoGridAdapter adapter = new PhotoGridAdapter(context, photos_thumb, itemWidth);
                header.photoGrid.setAdapter(adapter);
                header.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A blank thumbnail entry opens no preview.
                        if (TextUtils.isEmpty(photos_thumb.get(position))) {
                            return;
                        }
                        // The preview gets a copy of the whole source list and opens at the tapped
                        // index.
                        new cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher(context, new ArrayList<String>(photos_source))
                                .openAtIndex(position);
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // View type 0 is the header, 2 is the footer, and anything else is a comment row.
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.item_moment_detail_header, parent, false);
            final MomentHeaderViewHolder header = new MomentHeaderViewHolder(view);
            // Header taps report type 1 for the avatar or name and type 2 for the follow button,
            // with the header's adapter position. The itemListener is read at tap time, so it must
            // be set before the first tap.
            header.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemAction(1, header.getAdapterPosition());
                }
            });
            header.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemAction(1, header.getAdapterPosition());
                }
            });
            //设置关注点击事件
            header.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemAction(2, header.getAdapterPosition());
                }
            });
            return header;
        }else if (viewType == 2) {
            View view = layoutInflater.inflate(R.layout.load_state_view, parent, false);
            return new LoadStateViewHolder(view);
        }else {
            View view = layoutInflater.inflate(R.layout.item_comment, parent, false);
            final CommentViewHolder commentHolder = new CommentViewHolder(view);
            // Comment listeners are attached only if itemListener is already set when the row is
            // created. Rows created earlier keep no tap handling.
            if (itemListener != null) {
                commentHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reported value is the adapter position, which is one more than the
                        // comment's index in the list.
                        itemListener.onItemAction(1, commentHolder.getAdapterPosition());
                    }
                });
                commentHolder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(1, commentHolder.getAdapterPosition());
                    }
                });
            }
            return commentHolder;
        }
    }

    public void setOnItemClickListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Must be called with false after every load finishes, or the scroll listener never asks for
     * another page.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Rebinds every row so the footer shows the new state. State 2 also stops further load
     * requests.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * Only the header row is notified.
     */
    public void setMoment(MomentsBean.Data.ListData moment) {
        this.moment = moment;
        notifyItemChanged(0);
    }

    /**
     * The list is kept, not copied, so appendComments and clearComments later change the caller's
     * list in place. Null returns the adapter to showing only the header.
     */
    public void setComments(List<CommentBean.Data.ListData> comments) {
        this.comments = comments;
        notifyDataSetChanged();
    }

    /**
     * Stores the moment but notifies only for positions above 0. With 0 or less, the new data
     * appears when that row is next bound, for example through a payload 1 bind of the header.
     */
    public void updateMoment(MomentsBean.Data.ListData moment,int position) {
        this.moment = moment;
        if(position > 0){
            notifyItemChanged(position);
        }
    }

    /**
     * Empties the list in place, so the footer stays, and turns the footer back to loading. With
     * no list set, nothing happens.
     */
    public void clearComments() {
        if (comments != null) {
            comments.clear();
            setLoadState(1);
        }
    }

    public void appendComments(List<CommentBean.Data.ListData> comments) {
        // Only the first page brings the footer along with its rows.
        int footer = 0;
        if (this.comments == null) {
            this.comments = new ArrayList<CommentBean.Data.ListData>();
            footer = 1;
        }
        // On a first page of 3, the count goes from 1 to 5 and positions 1 to 4 are inserted,
        // footer included. A second page of 2 then inserts positions 4 and 5, and the footer moves
        // to 6.
        int start = this.comments.size();
        this.comments.addAll(comments);
        notifyItemRangeInserted(start + 1, comments.size() + footer);
    }

    /**
     * The position here is a list index. A caller holding an adapter position from the item
     * listener must subtract 1. With no list set, the result is null.
     */
    public CommentBean.Data.ListData getComment(int position) {
        return comments != null ? comments.get(position) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof MomentHeaderViewHolder) {
                final MomentHeaderViewHolder header = (MomentHeaderViewHolder) holder;
                for (Object payload : payloads) {
                    if (payload instanceof Integer) {
                        switch ((Integer) payload) {
                            case 1:
                                header.followButton.setSelected(moment.getUser_isfollowed() == 1);
                                header.followButton.setText(moment.getUser_isfollowed() == 1 ? R.string.user_following : R.string.follow);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The footer row: one of its two panels is made visible according to loadState.
     */
    static class LoadStateViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loadingView;
        LinearLayout loadEndView;

        public LoadStateViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.ll_load_wrap);
            loadEndView = itemView.findViewById(R.id.ll_load_end);
        }
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView userName;
        TextView createTime;
        TextView content;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_user_photo);
            userName = itemView.findViewById(R.id.tv_username);
            createTime = itemView.findViewById(R.id.tv_createtime);
            content = itemView.findViewById(R.id.tv_comment);
        }
    }

    static class MomentHeaderViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after super(itemView) has assigned itemView, so the lookups
         * search the inflated header layout.
         */
        ImageView avatar = itemView.findViewById(R.id.civ_user_photo);
        TextView userName = itemView.findViewById(R.id.tv_username);
        TextView updateDate = itemView.findViewById(R.id.tv_update_date);
        Button followButton;
        TextView content = itemView.findViewById(R.id.tv_comment);
        ImageView singlePhoto = itemView.findViewById(R.id.iv_single);
        GridView photoGrid = itemView.findViewById(R.id.gv_pictures);
        TextView favorCount = itemView.findViewById(R.id.tv_favor_count);
        TextView commentCount = itemView.findViewById(R.id.tv_comment_count);
        LinearLayout commentBar;

        public MomentHeaderViewHolder(View itemView) {
            super(itemView);
            commentBar = itemView.findViewById(R.id.ll_comment_bar);
            followButton = itemView.findViewById(R.id.btn_follow);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Type 1 is a tap on an avatar or name, in the header or in a comment row. Type 2 is the
     * header's follow button.
     */
    public interface OnItemActionListener {
        void onItemAction(int type, int position);
    }
}
