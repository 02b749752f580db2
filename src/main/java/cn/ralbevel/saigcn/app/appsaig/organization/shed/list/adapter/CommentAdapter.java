/*
 * Lays out one user's profile header, that user's comments and a footer in a single RecyclerView.
 * Position 0 is the header, followed by one row per comment and then the footer, which exists only
 * once a comment list is set. A scroll listener fires the load-more callback when the last item
 * comes into view while listState is 1 and no load is pending. The caller must clear that pending
 * flag with setLoading(false) and set listState 2 when paging ends. Data enters through
 * setUserInfo, setComments or appendComments, each issuing its own change notification.
 */
package cn.ralbevel.saigcn.app.appsaig.organization.shed.list.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.app.moments.adapter.PhotoGridAdapter;
import cn.ralbevel.saigcn.bean.saig.CommentBean;
import cn.ralbevel.saigcn.bean.saig.UserBean;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher;

import com.willy.ratingbar.BaseRatingBar;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Header data; while null, the header row is left unbound.
     */
    private UserBean.Data.ListData userInfo;
    /**
     * Null means no list yet, which also removes the footer; an empty list still shows it.
     */
    private List<CommentBean.Data.ListData> comments;
    // 1: loading more, 2: no more data
    private int listState = 1;
    /**
     * Set when a load-more call starts and cleared only by setLoading(false), so further scrolling
     * cannot trigger it twice.
     */
    private boolean loading = false;

    public CommentAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        // Only a LinearLayoutManager set before construction gets the scroll listener; with none
        // set, load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy > 0 limits triggering to downward scrolls.
                    if (listState == 1 && !loading && dy > 0) {
                        int itemCount = getItemCount();
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        // The last item is the footer, or the header alone when no list is set, so
                        // reaching the end triggers load-more. Example: 3 comments give 5 items,
                        // and seeing position 4 fires it.
                        if (lastPosition == itemCount - 1 && loadMoreListener != null) {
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
        // The header plus, when a list exists, its rows and a footer: null gives 1, an empty list
        // 2, and three comments 5.
        return 1 + (comments != null ? comments.size() + 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first, so with a single item it stays type 0 rather than becoming
        // the footer.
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
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Comment rows start at adapter position 1, hence the offset of one.
            CommentBean.Data.ListData comment = comments.get(position - 1);
            ImageLoader.loadImage(context, comment.getUser_avatar(), commentViewHolder.avatar);
            commentViewHolder.userName.setText(comment.getAnonymous() == 1 ?
                    context.getResources().getString(R.string.label_anonymous) : comment.getUser_name());
            commentViewHolder.content.setText(comment.getContent());
            commentViewHolder.createDate.setText(comment.getCreate_date());
            commentViewHolder.ratingBar.setRating(comment.getStar());
            // The star is clamped into 1..5 after setRating and written back into the bean, which
            // keeps the icon index within 0..4. For example, a star of 0 picks the first icon and
            // 9 picks the fifth.
            if (comment.getStar() < 1) {
                comment.setStar(1);
            }
            if (comment.getStar() > 5) {
                comment.setStar(5);
            }
            commentViewHolder.ratingBar.setFilledDrawableRes(TabConfig.starLevelIcons[comment.getStar() - 1]);

            final List<String> photos_thumb = comment.getPhotos_thumb();
            final List<String> photosSource = comment.getPhotos_source();

            // The thumbnail count picks the layout, and thumbnails and sources are read as
            // parallel lists, with index i of one matching index i of the other.
            switch (photos_thumb.size()) {
                case 0:
                    commentViewHolder.singlePhoto.setVisibility(View.GONE);
                    commentViewHolder.photoGrid.setVisibility(View.GONE);
                    break;
                case 1:
                    commentViewHolder.singlePhoto.setVisibility(View.VISIBLE);
                    commentViewHolder.photoGrid.setVisibility(View.GONE);
                    // A lone photo loads its full source at 4/7 of the screen width, for example
                    // 617 px on a 1080 px screen.
                    int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 7;
                    ImageLoader.loadSized(context, photosSource.get(0), commentViewHolder.singlePhoto, width);
                    commentViewHolder.singlePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new ImgPreviewLauncher(context).openSingle(photosSource.get(0));
                        }
                    });
                    break;
                default:
                    commentViewHolder.singlePhoto.setVisibility(View.GONE);
                    commentViewHolder.photoGrid.setVisibility(View.VISIBLE);
                    // Each grid cell is a third of what remains of the screen width after
                    // subtracting 85 dp.
                    float picSize = (context.getResources().getDisplayMetrics().widthPixels
                            - DensityUtils.dp2px(context, (70 + 10 + 5))) / 3;
                    commentViewHolder.photoGrid.setNumColumns(3);
                    PhotoGridAdapter gridAdapter = new PhotoGridAdapter(context, photos_thumb, picSize);
                    commentViewHolder.photoGrid.setAdapter(gridAdapter);
                    commentViewHolder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Empty thumbnails ignore taps; the others open the preview over a
                            // copy of the source list at the same index.
                            if (TextUtils.isEmpty(photos_thumb.get(position))) {
                                return;
                            }
                            new ImgPreviewLauncher(context, new ArrayList<>(photosSource)).openAtIndex(position);
                        }
                    });
                    break;
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Any other listState value leaves the footer's views as they were.
            switch (listState) {
                case 1:
                    footerViewHolder.loadingView.setVisibility(View.VISIBLE);
                    footerViewHolder.endView.setVisibility(View.GONE);
                    break;
                case 2:
                    footerViewHolder.loadingView.setVisibility(View.GONE);
                    footerViewHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        } else if (holder instanceof UserViewHolder) {
            UserViewHolder userViewHolder = (UserViewHolder) holder;
            UserBean.Data.ListData user = userInfo;
            // Without user data the header keeps whatever it currently shows.
            if (user == null) {
                return;
            }
            ImageLoader.loadImage(context, user.getAvatar_url(), userViewHolder.avatar);
            userViewHolder.nickname.setText(user.getNickname());
            userViewHolder.envScores.setText(new StringBuilder().append("环境：")
                    .append(user.getEnv_score()).append("  ").append("服务：")
                    .append(user.getService_score()).toString());
            // The feed score part appears only for role 2.
            userViewHolder.creditScore.setText(new StringBuilder().append("公信力：")
                    .append(user.getCredit_score()).append("  ").append(
                    user.getRole() == 2 ?
                            "饲养" + user.getFeed_score() : "").toString());
            userViewHolder.followerCount.setText(new StringBuilder().append("粉丝数：")
                    .append(user.getFollower_count()).toString());
            userViewHolder.ratingBar.setRating(user.getStar());
            // The same 1..5 clamp as on comment rows keeps the star icon index in range.
            if (user.getStar() < 1) {
                user.setStar(1);
            }
            if (user.getStar() > 5) {
                user.setStar(5);
            }
            userViewHolder.ratingBar.setFilledDrawableRes(TabConfig.starLevelIcons[user.getStar() - 1]);
            userViewHolder.address.setText(user.getAddress());
            userViewHolder.addressLayout.setVisibility(View.VISIBLE);
            userViewHolder.commentCount.setText(new StringBuilder().append("(")
                    .append(user.getComment_count()).append(")").toString());
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Binds that carry a payload do nothing, so a partial notifyItemChanged leaves the row's
        // views untouched; only binds without a payload run the full bind.
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            view = inflater.inflate(R.layout.item_user, parent, false);
            final UserViewHolder userViewHolder = new UserViewHolder(view);
            userViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Header clicks report which 1 for avatar and name, 3 for the address and 4
                    // for the info block, along with the header's adapter position of 0.
                    itemClickListener.onItemClick(1, userViewHolder.getAdapterPosition());
                }
            });
            userViewHolder.nickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(1, userViewHolder.getAdapterPosition());
                }
            });
            userViewHolder.address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(3, userViewHolder.getAdapterPosition());
                }
            });
            userViewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(4, userViewHolder.getAdapterPosition());
                }
            });
            viewHolder = userViewHolder;
        } else if (viewType == 2) {
            view = inflater.inflate(R.layout.item_loading, parent, false);
            viewHolder = new FooterViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_comment, parent, false);
            final CommentViewHolder commentViewHolder = new CommentViewHolder(view);
            // Comment rows get click handlers only if a listener was set before the holder was
            // created. They report which 1 with the adapter position, so the comment index is
            // position - 1.
            if (itemClickListener != null) {
                commentViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(1, commentViewHolder.getAdapterPosition());
                    }
                });
                commentViewHolder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(1, commentViewHolder.getAdapterPosition());
                    }
                });
            }
            viewHolder = commentViewHolder;
        }
        return viewHolder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setLoading(boolean b) {
        loading = b;
    }

    public void setListState(int state) {
        // The whole list is redrawn so the footer reflects the new state.
        listState = state;
        notifyDataSetChanged();
    }

    public void setUserInfo(UserBean.Data.ListData user) {
        userInfo = user;
        // Only the header row is refreshed.
        notifyItemChanged(0);
    }

    public void setComments(List<CommentBean.Data.ListData> items) {
        // The list is kept by reference, so later appendComments calls add to the caller's list
        // object.
        this.comments = items;
        notifyDataSetChanged();
    }

    public void appendComments(List<CommentBean.Data.ListData> items) {
        // Only the first page brings the footer along with its rows.
        int footer = 0;
        if (this.comments == null) {
            this.comments = new ArrayList<>();
            footer = 1;
        }
        // Example: with 10 comments, appending 5 inserts at adapter positions 11 to 15, ahead of
        // the footer. The first append of 10 onto no list inserts 11 items at position 1, the last
        // of them being the footer.
        int beginIndex = comments.size();
        comments.addAll(items);
        notifyItemRangeInserted(beginIndex + 1, items.size() + footer);
    }

    public void clearComments() {
        if (comments != null) {
            // Only an existing list is cleared, leaving the header and footer (2 items) and
            // setting the footer back to loading; with no list nothing happens.
            comments.clear();
            setListState(1);
        }
    }

    public CommentBean.Data.ListData getComment(int position) {
        // position is an index into the comments, not an adapter position; the result is null when
        // no list is set.
        return comments != null ? comments.get(position) : null;
    }

    public interface OnItemClickListener {
        void onItemClick(int which, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar, singlePhoto;
        TextView userName, createDate, content;
        GridView photoGrid;
        BaseRatingBar ratingBar;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            userName = itemView.findViewById(R.id.user_name);
            createDate = itemView.findViewById(R.id.tv_create_date);
            content = itemView.findViewById(R.id.tv_content);
            singlePhoto = itemView.findViewById(R.id.single_photo);
            photoGrid = itemView.findViewById(R.id.photo_gridGroup);
            ratingBar = itemView.findViewById(R.id.rating_bar);
        }
    }

    static class UserViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView nickname, followerCount, envScores, creditScore, commentCount, address;
        BaseRatingBar ratingBar;
        LinearLayout addressLayout, infoLayout;
        public UserViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            nickname = itemView.findViewById(R.id.user_name);
            followerCount = itemView.findViewById(R.id.tv_follower_count);
            envScores = itemView.findViewById(R.id.tv_env_score);
            creditScore = itemView.findViewById(R.id.tv_credit_score);
            ratingBar = itemView.findViewById(R.id.rating_bar);
            commentCount = itemView.findViewById(R.id.tv_comment_count);
            addressLayout = itemView.findViewById(R.id.address_layout);
            address = itemView.findViewById(R.id.tv_address);
            infoLayout = itemView.findViewById(R.id.layout_info);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout loadingView;
        LinearLayout endView;


        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.load_more_loading_view);
            endView = itemView.findViewById(R.id.load_more_end_view);
        }
    }

}
