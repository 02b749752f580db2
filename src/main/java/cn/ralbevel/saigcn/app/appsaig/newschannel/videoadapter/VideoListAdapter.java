/*
 * Binds a plain list of videos to rows that show title, uploader, play count, cover and duration,
 * with no footer or paging. The caller hands over the list with setVideos, which refreshes every
 * row. On a click, getItem reads the item back using the position passed to the click listener.
 */
package cn.ralbevel.saigcn.app.appsaig.newschannel.videoadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.bean.saig.VideoBean;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.List;

/**
 * 视频数据适配器
 */

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    private Context context;//上下文
    private List<VideoBean.Data.ListData> videos;//视频数据
    private OnVideoClickListener clickListener;//点击接口

    public VideoListAdapter(Context context){
        this.context = context;
    }

    /**
     * 获取数据源长度
     * @return 数据长度
     */
    @Override
    public int getItemCount() {
        // Until setVideos is called the list is null, and the adapter shows no rows.
        return videos != null ? videos.size() : 0;
    }

    /**
     * 设置数据点击事件
     * @param listener 点击事件
     */
    public void setOnItemClickListener(OnVideoClickListener listener){
        clickListener = listener;
    }

    /**
     * 设置数据源
     * @param videos 视频数据列表
     */
    public void setVideos(List<VideoBean.Data.ListData> videos){
        // The caller's list itself is kept, not a copy, and every row is rebound.
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * 创建ViewHolder持有者
     * @param parent 父控件视图
     * @param viewType 视图类型
     * @return ViewHolder持有者
     */
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_list,parent,false);
        final VideoViewHolder holder = new VideoViewHolder(itemView);
        // The listener is attached only to holders created after setOnItemClickListener. Holders
        // created earlier never report clicks.
        if (clickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it follows later moves. It can be
                    // RecyclerView.NO_POSITION (-1) while the holder is being removed or a layout
                    // is pending.
                    clickListener.onItemClick(holder.getAdapterPosition());
                }
            });
        }

        return holder;
    }

    /**
     * 获取指定位置上视频数据
     * @param position 指定位置
     * @return 该位置上的视频数据
     */
    public VideoBean.Data.ListData getItem(int position){
        // Throws if no list was set or the position is out of range.
        return videos.get(position);
    }

    /**
     * 绑定数据
     * @param holder     ViewHolder 持有者
     * @param position   位置
     */
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        VideoBean.Data.ListData video = videos.get(position);

        holder.titleView.setText(video.getTitle());
        holder.nameView.setText(video.getUser_name());
        // The play count is the raw number plus a fixed suffix, e.g. 120 becomes "120次播放".
        holder.playView.setText(video.getViewtimes() + "次播放");

        ImageLoader.loadImage(context,video.getCover_url(),holder.coverView);
        holder.durationView.setText(video.getTime_length());
    }

    /**
     * 数据点击事件接口
     */
    public interface OnVideoClickListener{
        void onItemClick(int position);
    }

    /**
     * 视频ViewHolder
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder {

        View itemView;//item视图
        TextView titleView,nameView,playView,durationView;
        ImageView coverView;

        public VideoViewHolder(View itemView) {
            super(itemView);

            // This field holds the same view as the inherited itemView that it shadows.
            this.itemView = itemView;
            titleView = itemView.findViewById(R.id.item_video_list_title);
            nameView = itemView.findViewById(R.id.item_video_name_info);
            playView = itemView.findViewById(R.id.item_video_history_info);
            coverView = itemView.findViewById(R.id.item_video_cover_info);
            durationView = itemView.findViewById(R.id.item_video_duration_info);
    }
}
}
