/*
 * Lists moments in a RecyclerView: one row per moment, then a footer showing whether more are
 * loading or all are loaded. Nothing appears, not even the footer, until a list is set. A scroll
 * listener fires the load-more callback when the footer comes into view while scrolling down. The
 * loading flag and loadState guard it, and the caller resets both. Each row shows the author,
 * text, counts, agree state and one photo or a grid, and taps on its parts are reported with a
 * type code. setMoment replaces an entry silently, and the payload bind can then refresh only the
 * agree (1) or follow (2) parts of that row.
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
import cn.ralbevel.saigcn.bean.saig.MomentsBean;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<MomentsBean.Data.ListData> moments;
    private OnItemActionListener itemListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set true when a page is requested and reset by the caller through setLoading(false); while
     * it is true, scrolling requests nothing.
     */
    private boolean loading = false;
    /**
     * Read by the scroll listener and by the footer bind. Values other than 1 and 2 stop requests
     * and leave the footer panels unchanged.
     */
    private int loadState = 1; // 1.loading 2.loading_end

    public MomentsAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        // The layout manager must be attached before construction. Without one, no scroll listener
        // is added and load-more never fires.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (loadState == 1 && !loading) {
                        if (dy > 0) {
                            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                            // There is no header, so the last adapter position is the footer. It
                            // counts as reached only when it is the last visible row.
                            if (lastVisibleItem == MomentsAdapter.this.getItemCount() - 1) {
                                //滚动到底部
                                if (loadMoreListener != null) {
                                    // The flag is raised before the callback so that scroll events
                                    // during the request don't start a second one.
                                    MomentsAdapter.this.setLoading(true);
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
        // A null list gives 0 items, with no footer. Otherwise it is the moments plus one footer:
        // 10 moments give 11, and an empty list gives the footer alone.
        return moments != null ? moments.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // There is no header row, so every position except the last is a moment, and its adapter
        // position is also its list index.
        if (position == getItemCount() - 1) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MomentViewHolder) {
            final MomentViewHolder momentHolder = (MomentViewHolder) holder;
            // The position is used directly as the list index, because no header comes before the
            // moments.
            MomentsBean.Data.ListData moment = moments.get(position);
            ImageLoader.loadImage(context, moment.getUser_avatar(), momentHolder.avatar);
            momentHolder.userName.setText(moment.getUser_name());
            // A fixed prefix is added when the author is followed, then the date, then " · " and
            // the intro if the intro is not null or empty.
            momentHolder.updateDate.setText((moment.getUser_isfollowed() == 1 ? "已关注 · " : "") + moment.getUpdate_date() + (!TextUtils.isEmpty(moment.getUser_intro()) ? " · " + moment.getUser_intro() : ""));
            // The button shows only for other authors not yet followed, and always in its
            // unfollowed look. A payload 2 bind can later switch its text and selection while it
            // stays visible.
            if (moment.getUser_isme() == 1 || moment.getUser_isfollowed() == 1) {
                momentHolder.followButton.setVisibility(View.GONE);
            } else {
                momentHolder.followButton.setVisibility(View.VISIBLE);
                momentHolder.followButton.setText(R.string.follow);
                momentHolder.followButton.setSelected(false);
            }
            momentHolder.content.setText(moment.getContent());
            momentHolder.favorCount.setText("" + moment.getFavor_count());
            momentHolder.commentCount.setText("" + moment.getComment_count());
            // is_favored 1 gives the pressed icon and the highlight colour; anything else gives
            // the plain icon and gray. The payload 1 bind repeats this same choice.
            if (moment.getIs_favored() == 1) {
                momentHolder.agreeIcon.setImageResource(R.drawable.icon_agree_pressed);
                momentHolder.favorCount.setTextColor(context.getResources().getColor(R.color.highLight));
            } else {
                momentHolder.agreeIcon.setImageResource(R.drawable.icon_agree);
                momentHolder.favorCount.setTextColor(context.getResources().getColor(R.color.gray));
            }
            final List<String> photos_thumb = moment.getPhotos_thumb();
            final List<String> photos_source = moment.getPhotos_source();
            // The thumbnail count chooses between no photo, one large photo and a grid. The single
            // photo and the preview read the source list at the same indices.
            int photoSize = photos_thumb.size();
            if (photoSize == 0) {
                momentHolder.singlePhoto.setVisibility(View.GONE);
                momentHolder.photoGrid.setVisibility(View.GONE);
            } else if (photoSize == 1) {
                momentHolder.singlePhoto.setVisibility(View.VISIBLE);
                momentHolder.photoGrid.setVisibility(View.GONE);
                int width = context.getResources().getDisplayMetrics().widthPixels;
                // On a 1080 px wide screen this gives 1080 * 4 / 7 = 617 px after integer
                // division.
                final int singleImgWidth = width * 4 / 7;
                ImageLoader.loadSized(context, photos_source.get(0), momentHolder.singlePhoto, singleImgWidth);
                momentHolder.singlePhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher(context)
                                .openSingle(photos_source.get(0));
                    }
                });
            } else {
                momentHolder.singlePhoto.setVisibility(View.GONE);
                momentHolder.photoGrid.setVisibility(View.VISIBLE);
                // 2 or 4 photos use two columns; 3, or 5 and more, use three.
                int numColumns = photoSize == 2 || photoSize == 4 ? 2 : 3;
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                // The subtracted width is 20 dp plus 5 dp per extra column, converted by
                // DensityUtils.dp2px. If 30 dp came back as 90 px on a 1080 px screen, three
                // columns would give cells (1080 - 90) / 3 = 330 px wide.
                float itemWidth = (screenWidth - DensityUtils.dp2px(context, 20 + (numColumns - 1) * 5)) / numColumns;
                momentHolder.photoGrid.setNumColumns(numColumns);
                // The grid adapter is rebuilt on every bind, so a recycled row never keeps the
                // thumbnails of the moment it showed before.
                PhotoGridAdapter adapter = new PhotoGridAdapter(context, photos_thumb, itemWidth);
                momentHolder.photoGrid.setAdapter(adapter);
                momentHolder.photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A blank thumbnail entry is ignored. Otherwise the preview gets a copy of
                        // the full source list and opens at the tapped index.
                        if (TextUtils.isEmpty(photos_thumb.get(position))) {
                            return;
                        }
                        new cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher(context, new ArrayList<String>(photos_source))
                                .openAtIndex(position);
                    }
                });
            }

        } else if (holder instanceof LoadStateViewHolder) {
            LoadStateViewHolder loadHolder = (LoadStateViewHolder) holder;
            // The footer shows the loading panel for state 1 and the end panel for state 2.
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
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is the footer; every other type is inflated as a moment row.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_state_view, parent, false);
            return new LoadStateViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moment, parent, false);
            final MomentViewHolder momentHolder = new MomentViewHolder(view);
            // Listeners are attached only if itemListener is set before the row is created. Rows
            // made earlier never receive taps.
            if (itemListener != null) {
                //设置列表项点击事件
                momentHolder.userName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the tap happens, so it follows any rows
                        // inserted above. It is also the index for getMoment.
                        itemListener.onItemAction(1, momentHolder.getAdapterPosition());
                    }
                });
                momentHolder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(1, momentHolder.getAdapterPosition());
                    }
                });
                momentHolder.updateDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(1, momentHolder.getAdapterPosition());
                    }
                });
                momentHolder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(2, momentHolder.getAdapterPosition());
                    }
                });
                //设置评论点击事件
                momentHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(4, momentHolder.getAdapterPosition());
                    }
                });
                //设置分析点击事件
                momentHolder.analyseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(5, momentHolder.getAdapterPosition());
                    }
                });
                //设置点赞点击事件
                momentHolder.agreeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(3, momentHolder.getAdapterPosition());
                    }
                });
                //设置关注点击事件
                momentHolder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(6, momentHolder.getAdapterPosition());
                    }
                });
            }
            return momentHolder;
        }
    }

    public void setOnItemClickListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Must be reset to false after each load, otherwise no further page is ever requested.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Rebinds every row so the footer picks up the new state. State 2 ends load requests.
     */
    public void setLoadState(int loadState) {
        this.loadState = loadState;
        notifyDataSetChanged();
    }

    /**
     * The first call copies the list and inserts every row including the footer; for example, 10
     * moments insert 11 rows at 0. Later calls add to the existing list and insert only the new
     * rows before the footer. So 10 more insert positions 10 to 19, and the footer moves from 10
     * to 20.
     */
    public void appendMoments(List<MomentsBean.Data.ListData> moments) {
        if (this.moments == null) {
            this.moments = new ArrayList<MomentsBean.Data.ListData>(moments);
            notifyItemRangeInserted(0, getItemCount());
            return;
        }
        int start = this.moments.size();
        this.moments.addAll(moments);
        notifyItemRangeInserted(start, moments.size());
    }

    /**
     * The list is kept without copying, so appendMoments, clearMoments and setMoment change the
     * caller's list. Null hides everything, the footer included.
     */
    public void setMoments(List<MomentsBean.Data.ListData> moments) {
        this.moments = moments;
        notifyDataSetChanged();
    }

    /**
     * Empties the list in place, so only the footer remains, and sets it back to loading. With no
     * list set, nothing happens.
     */
    public void clearMoments() {
        if (moments != null) {
            moments.clear();
            setLoadState(1);
        }
    }

    /**
     * The position is both the adapter position and the list index. A list must be set, and the
     * position must not be the footer's.
     */
    public MomentsBean.Data.ListData getMoment(int position) {
        return moments.get(position);
    }

    /**
     * Replaces the entry without notifying. A later notifyItemChanged with payload 1 or 2 redraws
     * just the agree or follow parts from the new entry.
     */
    public void setMoment(int position, MomentsBean.Data.ListData moment) {
        moments.set(position, moment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof MomentViewHolder) {
                MomentViewHolder momentHolder = (MomentViewHolder) holder;
                MomentsBean.Data.ListData moment = moments.get(position);
                for (Object payload : payloads) {
                    if (payload instanceof Integer) {
                        switch ((Integer) payload) {
                            case 1:
                                if (moment.getIs_favored() == 1) {
                                    momentHolder.agreeIcon.setImageResource(R.drawable.icon_agree_pressed);
                                    momentHolder.favorCount.setTextColor(context.getResources().getColor(R.color.highLight));
                                } else {
                                    momentHolder.agreeIcon.setImageResource(R.drawable.icon_agree);
                                    momentHolder.favorCount.setTextColor(context.getResources().getColor(R.color.gray));
                                }
                                momentHolder.favorCount.setText("" + moment.getFavor_count());
                                break;
                            case 2:
                                momentHolder.followButton.setSelected(moment.getUser_isfollowed() == 1);
                                momentHolder.followButton.setText(moment.getUser_isfollowed() == 1 ? R.string.user_following : R.string.follow);
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Types: 1 name, avatar or date; 2 content; 3 agree; 4 comments; 5 analyse (share); 6 follow. position
     * is the adapter position.
     */
    public interface OnItemActionListener {
        void onItemAction(int type, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Holds every view of a moment row that the bind and the tap listeners touch.
     */
    static class MomentViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView userName;
        TextView updateDate;
        TextView content;
        ImageView singlePhoto;
        GridView photoGrid;
        TextView favorCount;
        TextView commentCount;
        LinearLayout commentLayout;
        LinearLayout analyseLayout;
        LinearLayout agreeLayout;
        ImageView agreeIcon;
        Button followButton; // 关注按钮

        public MomentViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_user_photo);
            userName = itemView.findViewById(R.id.tv_username);

            updateDate = itemView.findViewById(R.id.tv_update_date);
            content = itemView.findViewById(R.id.tv_comment);
            singlePhoto = itemView.findViewById(R.id.iv_single);
            photoGrid = itemView.findViewById(R.id.gv_pictures);
            favorCount = itemView.findViewById(R.id.tv_agree);
            commentCount = itemView.findViewById(R.id.tv_comments);
            commentLayout = itemView.findViewById(R.id.ll_comment);
            analyseLayout = itemView.findViewById(R.id.ll_analyse);
            agreeLayout = itemView.findViewById(R.id.ll_agree);
            agreeIcon = itemView.findViewById(R.id.iv_agree);
            followButton = itemView.findViewById(R.id.btn_follow);
        }
    }

    /**
     * The footer row, holding the loading and end panels that loadState switches between.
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
}
