/*
 * Shows a swipeable, zoomable gallery of image URLs and saves the current one on request. onCreate
 * reads the URL list and start position from the extras, then initViews builds one page per URL
 * through initPager, and page changes keep currentIndex and the indicator in step. The download
 * button goes through ensurePermissions, which stores its callback so that
 * onRequestPermissionsResult can reach it after the system prompt, and only then does
 * downloadCurrentImage start a copy task. The downloading map, keyed by page index, blocks a
 * second task for an image whose copy is still running.
 */
package cn.ralbevel.saigcn.widget.ImgPreview;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.ToastUtils;
import cn.ralbevel.saigcn.widget.ImageCopyTask;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImgPreviewActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private TextView pageIndicator;
    private TextView downloadButton;
    private int currentIndex;
    private int imageCount;
    private ArrayList<String> imageUrls;
    /**
     * Busy flag per page. initPager puts false for every index, and downloadCurrentImage relies on
     * that when it reads the entry for the current page.
     */
    private HashMap<Integer, Boolean> downloading = new HashMap<>();

    /**
     * Holds the callback of the latest ensurePermissions call, which onRequestPermissionsResult
     * reads, so a newer call replaces an older pending one.
     */
    public PermissionCallback permissionCallback;

    public interface PermissionCallback {
        /**
         * 申请权限结果，返回未授权的权限
         *
         * @param denied 未授权的权限
         */
        void onDenied(@NonNull List<String> denied);

        void onGranted();
    }


    /**
     * position is zero based, so position 2 with 5 images shows "3/5"; position+1 is added before
     * the string is joined because evaluation runs left to right.
     */
    private void updatePageIndicator(int position) {
        pageIndicator.setText(position+1 + "/" + imageCount);
    }

    private void downloadCurrentImage() {
        // Ignores taps while a copy of this page is in progress; the flag is cleared on both
        // success and failure.
        if(downloading.get(currentIndex)) return;

        final String url = imageUrls.get(currentIndex);
        // Copies the index so the callbacks clear the flag of the page that started the task, even
        // if the user has swiped on by the time it finishes.
        final int index = currentIndex;
        downloading.put(currentIndex, true);
        ImageCopyTask task = new ImageCopyTask( this, new ImageCopyTask.ImageCopyCallback() {
            @Override
            public void onFailure() {
                downloading.put(index, false);
            }

            @Override
            public void onProgress(Integer... values) {
            }

            @Override
            public void onSuccess( File file) {
                downloading.put(index, false);
                // Asks the media scanner to index the saved file so it shows up in the gallery.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scanIntent.setData(Uri.fromFile(new File(file.getPath())));
                sendBroadcast(scanIntent);
                ToastUtils.show(ImgPreviewActivity.this,"成功下载到相册");
            }
        });
        task.execute(url, "download");
    }

    private void initPager() {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < imageCount; i++) {
            PhotoView photoView;
            // Each page gets its own inflated layout, and all pages are built and their loads
            // started up front, not as the user swipes.
            View view = View.inflate(this, R.layout.zoom_img, null);
            photoView = view.findViewById(R.id.zoom_img);
            ImageLoader.loadImage(this, imageUrls.get(i), photoView);
            // A single tap on the image closes the preview.
            photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    ImgPreviewActivity.this.finish();
                }
            });
            views.add(view);
            downloading.put(i, false);
        }
        viewPager.setAdapter(new ImagePagerAdapter(views));
        // Jumps to the start image without a scroll animation. This runs before the listener is
        // added, so it does not reach onPageSelected, and initViews sets the indicator itself.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex is the only link between swiping and downloading: the download
                // button saves the page last selected here.
                ImgPreviewActivity.this.currentIndex = position;
                updatePageIndicator(currentIndex);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        Intent intent = getIntent();

        // These keys match those written by ImgPreviewLauncher. The list is required, while a
        // missing position falls back to the first image.
        imageUrls = intent.getStringArrayListExtra("mImageUrls");
        imageCount = imageUrls.size();
        currentIndex = intent.getIntExtra("position", 0);

        initViews();
    }

    /**
     * 处理权限申请结果
     *
     * @param requestCode 请求码
     * @param permissions 请求权限
     * @param grantResults 授权结果，交给 {@link PermissionCallback}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to code 999, the one ensurePermissions sends; an interrupted request
        // returns empty arrays, and then nothing is reported.
        if (requestCode == 999 && grantResults.length > 0) {
            // 权限申请结果返回
            List<String> deniedList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }

            // Denied permissions are collected first, but nothing is reported when no callback is
            // set.
            if (permissionCallback == null) return;
            if (deniedList.isEmpty()) {
                // 申请权限全部通过
                permissionCallback.onGranted();
            } else {
                // 存在部分权限未通过
                permissionCallback.onDenied(deniedList);
            }
        }
    }

    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        pageIndicator = findViewById(R.id.page_indicator);

        initPager();
        updatePageIndicator(currentIndex);

        downloadButton = findViewById(R.id.download_btn);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click asks for write access. When it is already granted the callback runs
                // at once and the download starts with no prompt.
                ensurePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        downloadCurrentImage();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> denied) {
                        ToastUtils.show(ImgPreviewActivity.this, getResources().getString(R.string.external_storage_permission_err));
                    }
                });
            }
        });
    }

    /**
     * 动态请求权限
     * @param permissions String[]
     * @param permissionCallback PermissionCallback
     */
    public void ensurePermissions(String[] permissions,
                                   PermissionCallback permissionCallback) {
        // Stored before the check so that the asynchronous result can find it when a prompt is
        // needed.
        this.permissionCallback = permissionCallback;
        // Only permissions not yet granted are requested. If the one asked for is already held,
        // the list stays empty and onGranted runs at once.
        List<String> requestPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(ImgPreviewActivity.this, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permission);
            }
        }

        if (!requestPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(ImgPreviewActivity.this,
                    requestPermissions.toArray(new String[requestPermissions.size()]), 999);
        } else {
            permissionCallback.onGranted();
        }
    }
}
