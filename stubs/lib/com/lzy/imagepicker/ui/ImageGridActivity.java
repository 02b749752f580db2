// Stand-in for lzy ImagePicker 0.6.x (com.lzy.imagepicker): a small working replacement written from the app's calls (the library is not served by any registry here).
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Lists the images on the device (jpg, jpeg, png, webp, gif files under the public DCIM and
 * Pictures directories, newest first) in a grid, after a "拍照" (camera) cell when showCamera is
 * set. In single mode a tap returns that image; in multi mode taps select up to selectLimit images
 * and "完成" returns them. The camera cell, or the extra "TAKE" = true at start, opens
 * ACTION_IMAGE_CAPTURE; the photo it hands back (its "data" Bitmap) is saved as a JPEG under
 * DCIM/Camera and returned at once. The result is ImagePicker.RESULT_CODE_ITEMS (1004) with an
 * ArrayList of ImageItem under "extra_result_items"; leaving without a choice gives
 * RESULT_CANCELED and no data.
 */
public class ImageGridActivity extends Activity {
    private static final int REQUEST_CAMERA = 1001;
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private ImagePicker picker;
    private TextView done;
    private BaseAdapter adapter;
    private boolean takeOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        picker = ImagePicker.getInstance();
        takeOnly = getIntent().getBooleanExtra("TAKE", false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFF393A3E);
        TextView back = barText("返回");
        back.setOnClickListener(v -> finish());
        TextView title = barText("图片");
        done = barText("完成");
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        done.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                returnItems(selected);
            }
        });
        bar.addView(back);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new GridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClick(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        File[] dirs = {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)};
        List<File> files = new ArrayList<>();
        for (File dir : dirs) {
            collectImages(dir, files);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        updateDone();
        if (takeOnly && savedInstanceState == null) {
            takePicture();
        }
    }

    private void onCellClick(int position) {
        int offset = picker.isShowCamera() ? 1 : 0;
        if (position < offset) {
            takePicture();
            return;
        }
        ImageItem item = new ImageItem();
        item.path = paths.get(position - offset);
        if (!picker.isMultiMode()) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            returnItems(one);
            return;
        }
        int index = indexOf(item.path);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() < picker.getSelectLimit()) {
            selected.add(item);
        } else {
            Toast.makeText(this, "最多选择" + picker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void takePicture() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            if (takeOnly) {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        Object photo = resultCode == RESULT_OK && data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        File file = photo instanceof Bitmap ? save((Bitmap) photo) : null;
        if (file != null) {
            ImageItem item = new ImageItem();
            item.path = file.getAbsolutePath();
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            returnItems(one);
        } else if (takeOnly) {
            finish();
        }
    }

    private File save(Bitmap photo) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    private void returnItems(ArrayList<ImageItem> items) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private int indexOf(String path) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
    }

    private static void collectImages(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName().toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                collectImages(f, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".webp") || name.endsWith(".gif")) {
                out.add(f);
            }
        }
    }

    private TextView barText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int pad = dp(12);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return paths.size() + (picker.isShowCamera() ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            int offset = picker.isShowCamera() ? 1 : 0;
            FrameLayout cell = new FrameLayout(ImageGridActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            if (position < offset) {
                TextView camera = barText("拍照");
                camera.setBackgroundColor(0xFF555555);
                cell.addView(camera, new FrameLayout.LayoutParams(size, size));
                return cell;
            }
            String path = paths.get(position - offset);
            ImageView image = new ImageView(ImageGridActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(image, new FrameLayout.LayoutParams(size, size));
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, path, image, size, size);
            }
            int index = indexOf(path);
            if (index >= 0) {
                TextView mark = barText(String.valueOf(index + 1));
                mark.setBackgroundColor(0xCC1AAD19);
                cell.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            }
            return cell;
        }
    }
}
