/*
 * Shows the caller's photo list in a grid through a shared list reference. The item count is the
 * photo count plus one trailing add cell while the count is below maxCount. Clicks are resolved to
 * the holder's current position when they happen. The add cell calls the required add listener, a
 * photo calls the optional item listener, and a photo's delete button removes it from the shared
 * list and refreshes every cell. Each cell's height is the screen width divided by the span count;
 * for example, 1080 px over 3 spans gives 360 px.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.util.ImageLoader;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the picked photos, each with a delete button, and an add cell after them while fewer
 * than maxCount are picked. The list is the caller's own, so removals on either side stay aligned.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.ViewHolder> {
  private Context context;
  /**
   * Only its span count is read, to size the cells.
   */
  private GridLayoutManager layoutManager;
  private OnAddPicClickListener addPicClickListener;
  private OnItemClickListener itemClickListener;
  private List<LocalMedia> list = new ArrayList<>();
  /**
   * The default cap is 9. A new value set through setMaxCount takes effect at the next count
   * query, because the setter triggers no refresh.
   */
  private int maxCount = 9;

  public PhotoGridAdapter(Context context, GridLayoutManager layoutManager, OnAddPicClickListener listener) {
    this.context = context;
    this.layoutManager = layoutManager;
    this.addPicClickListener = listener;
  }

  public void setMaxCount(int maxCount) {
    this.maxCount = maxCount;
  }

  public void setList(List<LocalMedia> list) {
    // The reference is stored as given and the view is not notified here.
    this.list = list;
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  @Override
  public int getItemCount() {
    // With maxCount 9, three photos give 4 items, the last being the add cell, while nine photos
    // give 9 items and no add cell.
    return list.size() < maxCount ? list.size() + 1 : list.size();
  }

  private boolean isAddCell(int position) {
    // A position equal to the photo count can only be reached while the count is below maxCount.
    return position == list.size();
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // One layout serves both cell kinds, and binding decides which one a cell shows.
    View view = LayoutInflater.from(context).inflate(R.layout.item_picker_add, parent, false);
    final ViewHolder holder = new ViewHolder(view);
    holder.root.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at click time because the holder gets reused for other positions;
        // NO_POSITION means a layout change is pending.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
          return;
        }
        if (isAddCell(pos)) {
          // This listener is called without a null check, so the one given to the constructor must
          // not be null.
          addPicClickListener.onAddPicClick();
        } else if (itemClickListener != null) {
          itemClickListener.onItemClick(pos, v);
        }
      }
    });
    holder.deleteButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int pos = holder.getAdapterPosition();
        if (pos != RecyclerView.NO_POSITION && !isAddCell(pos)) {
          // The photo is removed from the caller's list as well, since the list is shared.
          list.remove(pos);
          // A full refresh rebinds every cell, so the add cell comes back once the count drops
          // below maxCount.
          notifyDataSetChanged();
        }
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    if (isAddCell(position)) { //最后一个是添加按钮
      holder.image.setImageResource(R.drawable.ic_moments_add_image);
      holder.deleteButton.setVisibility(View.GONE);
    } else {
      ImageLoader.loadImage(context, list.get(position).getPath(), holder.image);
      holder.deleteButton.setVisibility(View.VISIBLE);
    }
    //格子高度：屏幕宽度按列数平分
    holder.image.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels
        / layoutManager.getSpanCount();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    View root;
    ImageView image;
    ImageView deleteButton;

    public ViewHolder(View itemView) {
      super(itemView);
      root = itemView;
      // Both views are looked up once per holder and reused on every bind.
      image = itemView.findViewById(R.id.iv_picker_add_photo);
      deleteButton = itemView.findViewById(R.id.iv_picker_add_delete);
    }
  }

  public interface OnAddPicClickListener {
    void onAddPicClick();
  }

  public interface OnItemClickListener {
    void onItemClick(int position, View v);
  }
}
