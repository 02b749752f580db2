/*
 * Shows a paged list of videos followed by one footer row, which displays either a loading
 * indicator or an end marker. A scroll listener added in the constructor calls the load-more
 * listener when several conditions all hold: footerState is 1, no load is in progress, the user
 * scrolls down, and the footer is the last visible row. The caller then adds rows with
 * appendVideos, must clear the flag with setLoadingMore(false), and sets footer state 2 when no
 * pages are left. Row clicks are reported as numbered actions. A partial bind with payload 1
 * refreshes only the follow button after setItem changes the data.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.videoadapter;

import android.content.Context;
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
import cn.ralbevel.saigcn.bean.saig.VideoBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoLoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<VideoBean.Data.ListData> videos;//视频数据源
    private OnItemActionListener itemListener;//条目操作接口
    private OnLoadMoreListener loadMoreListener;//加载更多数据接口

    private boolean loadingMore = false;//是否正在加载更多
    private int footerState = 1;//底部状态

    /**
     * 初始化上下文环境，并设置拉到底部刷新数据
     * @param context   上下文
     * @param recyclerView  数据源控件
     */
    public VideoLoadMoreAdapter(Context context, RecyclerView recyclerView){
        this.context = context;
        // The cast requires a LinearLayoutManager or a subclass of it. If no layout manager is set
        // yet, no scroll listener is added and load-more never fires, so the layout manager must
        // be set before this constructor runs.
        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        if (layoutManager != null){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // loadingMore is set before the listener is called, so one load fires per
                    // reach of the footer. The position check compares layoutManager.findLastVisibleItemPosition() with the
                    // footer index, getItemCount()-1.
                    if (footerState == 1//状态是可以加载更多
                            && !loadingMore//当前处于未加载状态
                            && dy > 0//并且是向上滑动
                            && layoutManager.findLastVisibleItemPosition() == getItemCount()-1
                            && loadMoreListener != null) {//并且监听器不为空，通知监听器
                        // The caller is responsible for resetting this flag with
                        // setLoadingMore(false) once the page arrives. Until then, further scrolls
                        // to the footer do nothing.
                        setLoadingMore(true);
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    /**
     * 获取数据源长度
     * @return 数据源长度
     */
    @Override
    public int getItemCount() {
        // One extra row is counted for the footer. For example, 10 videos give 11 rows with the
        // footer at position 10. An empty list gives only the footer, and a null list gives no
        // rows at all.
        return videos != null ? videos.size()+1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the footer, which is always the last row; every other position is a video of
        // type 0. onCreateViewHolder uses this type to pick the layout.
        if (position == getItemCount() - 1){
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder){
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            // Item holders are bound only for positions before the footer, so position indexes
            // videos directly.
            VideoBean.Data.ListData videoInfo = videos.get(position);

            itemHolder.titleView.setText(videoInfo.getTitle());//配置标题
            ImageLoader.loadAvatar(context,videoInfo.getUser_avatar(),itemHolder.avatarView);//配置头像
            ImageLoader.loadImage(context,videoInfo.getCover_url(),itemHolder.coverView);//配置封面图
            itemHolder.durationView.setText(videoInfo.getTime_length());//配置时长
            itemHolder.nameView.setText(videoInfo.getUser_name());//配置用户名
            if (videoInfo.getUser_isme() == 1){//用户为自己时隐藏关注按钮
                itemHolder.followButton.setVisibility(View.GONE);
            }else {
                itemHolder.followButton.setVisibility(View.VISIBLE);
                // The text and the selected state both follow the followed flag. The payload bind
                // for code 1 updates the same two properties.
                itemHolder.followButton.setText(videoInfo.getUser_isfollowed() == 1?R.string.followed:R.string.follow);
                itemHolder.followButton.setSelected(videoInfo.getUser_isfollowed() == 1);
            }
        }else if (holder instanceof FooterViewHolder){
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            // State 1 shows the loading view and state 2 shows the end view. Any other value
            // leaves both views as they were last bound.
            switch (footerState){
                case 1:{
                    footerHolder.loadingView.setVisibility(View.VISIBLE);
                    footerHolder.endView.setVisibility(View.GONE);
                }break;
                case 2:{
                    footerHolder.loadingView.setVisibility(View.GONE);
                    footerHolder.endView.setVisibility(View.VISIBLE);
                }break;
                default:break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == 1){
            View footerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_load_more_footer,parent,false);
            final FooterViewHolder holder = new FooterViewHolder(footerView);
            viewHolder = holder;
        }else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_load_more,parent,false);
            final ItemViewHolder holder = new ItemViewHolder(itemView);
            // Click handlers are wired only if a listener was set before this holder was created.
            // Action codes are 1 for the title or cover, 2 for the name or avatar, and 3 for the
            // follow button.
            if (itemListener != null){
                holder.titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time and can be RecyclerView.NO_POSITION
                        // (-1) while the holder is being removed.
                        itemListener.onItemAction(1,holder.getAdapterPosition());
                    }
                });
                holder.coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.onItemAction(1,holder.getAdapterPosition());
                    }
                });
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.onItemAction(2,holder.getAdapterPosition());
                    }
                });
                holder.avatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.onItemAction(2,holder.getAdapterPosition());
                    }
                });
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemListener.onItemAction(3,holder.getAdapterPosition());
                    }
                });
            }
            viewHolder = holder;
        }
        return viewHolder;
    }

    /**
     * 设置条目操作事件监听器
     * @param listener 条目操作事件监听器
     */
    public void setOnItemClickListener(OnItemActionListener listener){
        this.itemListener = listener;
    }

    /**
     * 设置加载更多数据监听器
     * @param listener  加载更多数据监听器
     */
    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        this.loadMoreListener = listener;
    }

    /**
     * 是否正在加载更多
     * @param isLoading true: 正在加载，反之
     */
    public void setLoadingMore(boolean isLoading){
        this.loadingMore = isLoading;
    }

    /**
     * 设置RecyclerView底部状态
     * @param state  状态编码
     */
    public void setFooterState(int state){
        // notifyDataSetChanged rebinds every row, not just the footer, so the new state shows.
        this.footerState = state;
        notifyDataSetChanged();
    }

    /**
     * 设置指定位置上的视频
     * @param position  指定位置
     * @param video     视频数据
     */
    public void setItem(int position,VideoBean.Data.ListData video){
        // Only the data is replaced and nothing is notified, so the row keeps its old look until
        // the caller notifies. For example, notifyItemChanged(position, 1) refreshes just the
        // follow button through the payload bind. Throws if no list was set.
        videos.set(position,video);
    }

    /**
     * 添加视频数据
     * @param list 视频数据列表
     */
    public void appendVideos(List<VideoBean.Data.ListData> list){
        // The first append creates the list, so appending works before any replaceVideos call.
        if (videos == null){
            videos = new ArrayList<>();
        }
        int start = videos.size();
        // A null list throws NullPointerException here.
        videos.addAll(list);
        // start is the old video count, which was also the footer's position, so the new rows go
        // in ahead of the footer. For example, with 10 videos, appending 5 inserts positions 10 to
        // 14 and moves the footer from 10 to 15. loadingMore is not reset here.
        this.notifyItemRangeInserted(start,list.size());
    }

    /**
     * 从新设置视频数据
     * @param list  视频数据列表
     */
    public void replaceVideos(List<VideoBean.Data.ListData> list){
        // The given list is kept as it is. Passing null removes every row, including the footer,
        // while an empty list leaves only the footer.
        videos = list;
        notifyDataSetChanged();
    }

    /**
     * 清空视频列表并设置底部状态为：等待加载
     */
    public void clearVideos(){
        // The list is cleared in place, so a list handed to replaceVideos is emptied for its owner
        // too. If no list was ever set, nothing happens and the footer state stays as it was.
        if (videos != null){
            videos.clear();
            setFooterState(1);
        }
    }

    /**
     * 获取指定位置上的视频数据
     * @param position 指定位置
     * @return 该位置上的视频数据
     */
    public VideoBean.Data.ListData getItem(int position){
        // Valid only for video positions. The footer position equals videos.size() and throws
        // IndexOutOfBoundsException.
        return videos.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload list does a partial bind; an empty or null one falls back to the
        // full bind.
        if (payloads != null && payloads.size() != 0){
            if (holder instanceof ItemViewHolder){
                ItemViewHolder itemHolder = (ItemViewHolder)holder;
                VideoBean.Data.ListData videoInfo = videos.get(position);
                for (Object object:payloads){
                    // Only Integer code 1 is handled, which refreshes the follow button from the
                    // current data. Other payloads and footer holders get nothing.
                    if (object instanceof Integer){
                        int code = (int)object;
                        switch (code){
                            case 1:{
                                itemHolder.followButton.setSelected(videoInfo.getUser_isfollowed() == 1);
                                itemHolder.followButton.setText(videoInfo.getUser_isfollowed() == 1?R.string.followed:R.string.follow);
                            }break;
                            default:break;
                        }
                    }
                }
            }
        }else {
            onBindViewHolder(holder, position);
        }
    }

    /**
     * 视频图文ViewHolder
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder{

        TextView titleView,nameView,durationView;
        Button followButton;
        ImageView avatarView,coverView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.item_video_title_info);
            avatarView = itemView.findViewById(R.id.item_video_avatar_info);
            nameView = itemView.findViewById(R.id.item_video_name_info);
            coverView = itemView.findViewById(R.id.item_video_cover_info);
            durationView = itemView.findViewById(R.id.item_video_duration_info);
            followButton = itemView.findViewById(R.id.item_video_follow_button);
        }
    }

    /**
     * 加载更多Viewholder
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder{

        /**
         * onBindViewHolder switches between these two views for footer states 1 and 2.
         */
        LinearLayout loadingView,endView;

        public FooterViewHolder(View itemView) {
            super(itemView);

            loadingView = itemView.findViewById(R.id.item_footer_loading);
            endView = itemView.findViewById(R.id.item_footer_end);
        }
    }

    /**
     * 视频条目点击操作事件
     */
    public interface OnItemActionListener{
        /**
         * action is 1, 2 or 3, as wired in onCreateViewHolder. position comes from
         * getAdapterPosition and can be -1.
         */
        void onItemAction(int action,int position);
    }

    /**
     * 加载更多接口
     */
    public interface OnLoadMoreListener{
        /**
         * Called from the scroll listener after loadingMore has already been set to true.
         */
        void onLoadMore();
    }

}
