/*
 * Builds the photo-picker grid from a copied list of picked images, appending one empty ImageItem
 * as an add-image tile while fewer than maxCount images are held. Clicks are forwarded to an
 * ItemActionListener, with the add tile reported as position -1. Each tile's height is set from
 * the GridLayoutManager's width so the cells come out roughly square. getImages hands back the
 * picked images without the placeholder.
 */
package cn.ralbevel.saigcn.app.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.util.ImageLoader;

import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class PickerGridAdapter extends RecyclerView.Adapter<PickerGridAdapter.ViewHolder> {
  private Context context;
  private int maxCount;
  private List<ImageItem> images;
  private ItemActionListener listener;
  private GridLayoutManager layoutManager;
  /**
   * True exactly when the last entry of images is the placeholder tile rather than a picked image.
   */
  private boolean hasAddButton;

  /**
   * maxCount must be assigned before setItems runs, because setItems compares the list size
   * against it.
   */
  public PickerGridAdapter(Context context, int maxCount, List<ImageItem> list, GridLayoutManager layoutManager) {
    this.context = context;
    this.maxCount = maxCount;
    setItems(list);
    this.layoutManager = layoutManager;
  }

  @Override
  public int getItemCount() {
    return images != null ? images.size() : 0;
  }

  public void setOnItemClickListener(ItemActionListener listener) {
    this.listener = listener;
  }

  /**
   * Copies the list, so it must be non-null. For example, with maxCount 9 and 3 images, 4 items
   * result and the last is the add tile; with 9 images there is no add tile.
   */
  public void setItems(List<ImageItem> list) {
    images = new ArrayList<>(list);
    if (getItemCount() < maxCount) {
      images.add(new ImageItem());
      hasAddButton = true;
    } else {
      hasAddButton = false;
    }
    notifyDataSetChanged();
  }

  /**
   * With the add tile present, this returns a new list minus the placeholder; otherwise it returns
   * the adapter's own list.
   */
  public List<ImageItem> getImages() {
    return hasAddButton ? new ArrayList<>(images.subList(0, images.size() - 1)) : images;
  }

  @Override
  public PickerGridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.item_picker_add, parent, false);
    final ViewHolder holder = new ViewHolder(view);
    // The listener is only attached to holders created after setOnItemClickListener, so it must be
    // set before the list is first laid out.
    if (listener != null) {
      holder.root.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          int pos = holder.getAdapterPosition();
          // A click on the trailing add tile is reported as -1 so the listener can tell it apart
          // from real image positions.
          listener.onItemClick(hasAddButton && pos == getItemCount() - 1 ? -1 : pos);
        }
      });
      holder.deleteButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The delete button is hidden on the add tile, so this position always refers to a
          // picked image.
          listener.onItemDelete(holder.getAdapterPosition());
        }
      });
    }
    return holder;
  }

  /**
   * Height example: a width of 1080 with 3 spans gives (1080 - 30 - 2*8) / 3 = 344 by integer
   * division.
   */
  @Override
  public void onBindViewHolder(PickerGridAdapter.ViewHolder holder, int position) {
    if (hasAddButton && position == getItemCount() - 1) { //最后一个是添加按钮
      holder.image.setImageResource(R.drawable.ic_moments_add_image);
      holder.deleteButton.setVisibility(View.GONE);
    } else {
      ImageItem imageItem = images.get(position);
      ImageLoader.loadImage(context, imageItem.path, holder.image);
      holder.deleteButton.setVisibility(View.VISIBLE);
    }
    //手动设置GridView Item的高度
    holder.image.getLayoutParams().height = (layoutManager.getWidth() - 30 -
        (layoutManager.getSpanCount() - 1) * 8) / layoutManager.getSpanCount();
  }

  static class ViewHolder extends RecyclerView.ViewHolder {
    View root;
    ImageView image;
    ImageView deleteButton;

    public ViewHolder(View itemView) {
      super(itemView);
      root = itemView;
      image = itemView.findViewById(R.id.iv_picker_add_photo);
      deleteButton = itemView.findViewById(R.id.iv_picker_add_delete);
    }
  }

  public interface ItemActionListener {
    void onItemClick(int pos);

    void onItemDelete(int pos);
  }
}
