/*
 * Feeds a GridView from a list of thumbnail URLs, one image cell per URL. Each cell's height is
 * fixed to the float width given at construction, and each image is loaded cropped through
 * ImageLoader.
 */
package cn.ralbevel.saigcn.app.moments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.util.ImageLoader;

import java.util.List;

public class PhotoGridAdapter extends BaseAdapter {

    private Context context;
    private float itemWidth;
    private List<String> photos;

    public PhotoGridAdapter(Context context, List<String> photos, float itemWidth) {
        this.context = context;
        this.photos = photos;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        // A null list yields an empty grid.
        return photos != null ? photos.size() : 0;
    }

    /**
     * No item objects or ids are supplied; callers index the URL list themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PhotoHolder photoHolder = null;
        // The height is set only when a cell is first inflated, so recycled cells keep it. Every
        // call loads the image for the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.picture_grid_item, null);
            photoHolder = new PhotoHolder();
            photoHolder.image = convertView.findViewById(R.id.iv_item_picture);
            photoHolder.image.getLayoutParams().height = (int) itemWidth;
            convertView.setTag(photoHolder);
        } else {
            photoHolder = (PhotoHolder) convertView.getTag();
        }
        ImageLoader.loadCropped(context, photos.get(position),photoHolder.image);
        return convertView;
    }

    class PhotoHolder {
        ImageView image;
    }
}
