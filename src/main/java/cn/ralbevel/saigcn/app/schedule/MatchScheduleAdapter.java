/*
 * A RecyclerView adapter that shows match schedule rows followed by one footer row, and keeps a
 * floating date header in step with scrolling. The scroll listener added in the constructor tracks
 * currentPosition, the first visible row. It pushes the header up when the next date group's first
 * row reaches it, then resets the header and shows the new date once the first visible row
 * changes. The same listener asks OnLoadMoreListener for more data when the footer comes into view
 * during an upward swipe. After a load, the caller must call appendItems and then
 * setLoading(false), or setFooterState(2) when nothing is left.
 */
package cn.ralbevel.saigcn.app.schedule;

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
import cn.ralbevel.saigcn.bean.saig.MatchScheduleBean;
import cn.ralbevel.saigcn.util.DensityUtils;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 赛程列表adapter
 */
public class MatchScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 1: 还有更多数据, 2: 已全部加载
    private int footerState = 1;
    /**
     * Set to true just before onLoadMore fires, and nothing in this class sets it back. While it
     * stays true, no further load-more request is made.
     */
    private boolean loading = false;

    /**
     * Null until setItems or appendItems runs. setItems keeps the list it is given rather than a
     * copy, so clearItems and appendItems change the caller's list.
     */
    private List<MatchScheduleBean.Data.ListData> items;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private TextView dateHeader;
    private int headerHeight;
    /**
     * Adapter position of the row whose date the floating header shows. It is reset to 0 whenever
     * the list is replaced or cleared.
     */
    private int currentPosition = 0;
    /**
     * A value of 1 hides the weather and pigeon-count blocks in every row, and any other value
     * shows them.
     */
    private int columnMode;

    /**
     * header must contain R.id.header_date. The scroll listener is attached only when the
     * RecyclerView already has a layout manager, and the cast fails with ClassCastException unless
     * that manager is a LinearLayoutManager.
     */
    public MatchScheduleAdapter(Context context, RecyclerView recyclerView, int columnMode, LinearLayout header) {
        this.context = context;
        this.columnMode = columnMode;
        dateHeader = header.findViewById(R.id.header_date);

        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // headerHeight is read only here, so it stays 0 until the first scroll-state
                    // change. Until then, the push-up branch applies only to rows whose top is at
                    // or above 0.
                    headerHeight = header.getHeight();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // When the next item starts a new date group, its top pushes the header up.
                    // The header's resting y is DensityUtils.dp2px(context, 50.0F). E.g. header
                    // height 60 and next row top 20 put the header 40 px above its resting y.
                    if (items != null && items.size() > currentPosition + 1) {
                        //下一组的首项把日期头顶上去
                        if (items.get(currentPosition + 1).getIs_first() == 1) {
                            // Returns null when that position is not laid out, in which case the
                            // header is left where it is.
                            View view = layoutManager.findViewByPosition(currentPosition +1);
                            if (view != null) {
                                if (view.getTop() <= headerHeight) {
                                    header.setY(view.getTop() - headerHeight + DensityUtils.dp2px(context, 50.0F));
                                } else {
                                    header.setY(DensityUtils.dp2px(context, 50.0F));
                                }

                            }

                        }
                        // Once layoutManager.findFirstVisibleItemPosition() differs from currentPosition, the header returns
                        // to its resting y and shows that item's date.
                        if (currentPosition != layoutManager.findFirstVisibleItemPosition()) {
                            currentPosition = layoutManager.findFirstVisibleItemPosition();
                            header.setY(DensityUtils.dp2px(context, 50.0F));
                            updateDateHeader();
                        }
                    }

                    //还有更多数据没加载完成
                    if (footerState == 1 && !loading) {
                        if (dy > 0) {
                            //手指上滑
                            int lastPosition = layoutManager.findLastVisibleItemPosition();
                            // The last adapter position is the footer. For example, with 20 items
                            // getItemCount() is 21, so the request fires once position 20 is
                            // visible.
                            if (lastPosition == getItemCount() - 1) {
                                if (loadMoreListener != null) {
                                    // The flag is set before the callback so that the further
                                    // onScrolled calls from the same fling cannot send a second
                                    // request.
                                    setLoading(true);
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
        // Adds one slot for the footer. A null list gives 0, so no footer appears before the first
        // data; an empty list gives 1, the footer alone.
        return items != null ? items.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 (footer) and type 0 (schedule row) must match the viewType checks in
        // onCreateViewHolder.
        if (position == (getItemCount() - 1)) {
            //最后一个view为footerView
            return 1;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            final MatchScheduleBean.Data.ListData item = items.get(position);
            //头像
            ImageLoader.loadImage(context, item.getUser_avatar(), viewHolder.avatarView);

            // An is_first value of 1 marks the first row of a date group, which shows the date
            // instead of the divider. Both views are set in each branch because a recycled holder
            // may carry the other state.
            if (item.getIs_first() == 1) {
                //日期
                viewHolder.dateText.setVisibility(View.VISIBLE);
                viewHolder.dateText.setText(item.getMatch_date());
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
                viewHolder.dateText.setVisibility(View.GONE);
            }


            //组织者
            viewHolder.organizerText.setText(item.getProvince_name() + " " + item.getOrganizer());

            //赛种
            viewHolder.categoryText.setText(item.getCategory_name() + "第" + item.getSession() + "场");

            //距离
            viewHolder.distanceText.setText(item.getDistance() + "公里");

            //起飞地
            viewHolder.flyPositionText.setText(item.getFly_position());
            // Visibility is set in both branches so a recycled holder cannot keep the other mode's
            // layout.
            if (columnMode == 1) {
                //没有天气和笼数信息
                viewHolder.weatherLayout.setVisibility(View.GONE);
                viewHolder.pigeonLayout.setVisibility(View.GONE);
            } else {
                viewHolder.weatherLayout.setVisibility(View.VISIBLE);
                viewHolder.pigeonLayout.setVisibility(View.VISIBLE);

                //天气
                viewHolder.weatherText.setText(item.getFly_weather());

                //参赛笼数
                viewHolder.pigeonCountText.setText(item.getPigeon_count() +"");
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder viewHolder = (FooterViewHolder) holder;
            // Any footerState other than 1 or 2 leaves the footer views as they were.
            switch (footerState) {
                case 1:
                    viewHolder.loadingView.setVisibility(View.VISIBLE);
                    viewHolder.endView.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.loadingView.setVisibility(View.GONE);
                    viewHolder.endView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View view = layoutInflater.inflate(R.layout.layout_item_footer, parent, false);
            holder = new FooterViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.layout_item_schedule, parent, false);
            holder = new ItemViewHolder(view);

            //注册点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects inserts made after the
                    // holder was created. It can be RecyclerView.NO_POSITION. itemClickListener
                    // must be set before any row is clicked.
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            });

        }
        return holder;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Shows the date of the item at currentPosition, and does nothing when the list is null or
     * empty.
     */
    private void updateDateHeader() {
        if (items != null && items.size() > 0) {
            dateHeader.setText(items.get(currentPosition).getMatch_date());
        }
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    /**
     * Passing 2 stops further load-more requests and shows the end view. The whole list is redrawn
     * so the footer rebinds.
     */
    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    /**
     * Replaces the data and moves the header tracking back to the first row.
     */
    public void setItems(ArrayList<MatchScheduleBean.Data.ListData> list) {
        items = list;
        currentPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when no list was ever set. Otherwise it empties the list, resets tracking, and
     * through setFooterState(1) re-enables loading and redraws.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            currentPosition = 0;
            setFooterState(1);
        }
    }

    /**
     * The new rows are announced at the old size, which pushes the footer down. For example, 10
     * items plus 5 new ones inserts positions 10 to 14, and the footer moves to 15.
     */
    public void appendItems(List<MatchScheduleBean.Data.ListData> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Returns null only when no list was ever set; an out-of-range position still throws.
     */
    public MatchScheduleBean.Data.ListData getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * Holds the views of one schedule row, looked up once from layout_item_schedule so that
     * onBindViewHolder does not search again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView organizerText, categoryText, distanceText, flyPositionText;
        TextView weatherText, pigeonCountText, dateText;
        LinearLayout weatherLayout, pigeonLayout;
        View dividerView;
        View itemView;
        ImageView avatarView;


        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            dateText = itemView.findViewById(R.id.text_date);
            dividerView = itemView.findViewById(R.id.divider);
            avatarView = itemView.findViewById(R.id.image_avatar);
            organizerText = itemView.findViewById(R.id.schedule_organizer);
            categoryText = itemView.findViewById(R.id.schedule_category);
            distanceText = itemView.findViewById(R.id.schedule_distance);
            flyPositionText = itemView.findViewById(R.id.text_fly_position);
            weatherText = itemView.findViewById(R.id.text_weather);
            pigeonCountText = itemView.findViewById(R.id.text_pigeon_count);
            weatherLayout = itemView.findViewById(R.id.layout_weather);
            pigeonLayout = itemView.findViewById(R.id.layout_pigeon_count);
        }
    }

    /**
     * Holds the footer's two states: loadingView while more data may come, and endView once
     * footerState is 2.
     */
    static class FooterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout loadingView, endView;
        public FooterViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView.findViewById(R.id.layout_loading);
            endView = itemView.findViewById(R.id.layout_end);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
