package cn.ralbevel.saigcn.widget;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import cn.ralbevel.saigcn.config.TabConfig;
import cn.ralbevel.saigcn.widget.dialog.BottomListDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 头像选择：拍照或相册，再裁剪
 * <p/>
 * The screen drives the steps from its own callbacks, under these codes:
 * <ul>
 * <li>showPickerDialog offers camera and album. Without the permission it asks for it under
 * request code 0 (camera) or 1 (album); the screen then calls openCamera or openAlbum.</li>
 * <li>openAlbum starts the gallery for result 99: the picked image is the result's data Uri.</li>
 * <li>openCamera starts the camera for result 100, writing to getCaptureUri().</li>
 * <li>cropImage(uri) starts the crop of a square for result 101, writing to getCropFile().</li>
 * </ul>
 */
public class ImagePickerHelper {
    private static final String TAG = "ImagePickerHelper";
    private static final int REQUEST_ALBUM = 99;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_CROP = 101;
    private static final int PERMISSION_CAMERA = 0;
    private static final int PERMISSION_ALBUM = 1;
    // Android 7 and later refuse to start the camera with a file:// Uri as its output; the camera
    // gets the file through this provider instead (see AndroidManifest.xml).
    private static final String AUTHORITY = "cn.ralbevel.saigcn.fileprovider";

    private final FragmentActivity activity;
    private final File dir;
    private final File cropFile;
    private Uri captureUri;

    public ImagePickerHelper(FragmentActivity activity) {
        this.activity = activity;
        File cache = activity.getExternalCacheDir();
        dir = cache != null ? cache : activity.getCacheDir();
        cropFile = new File(dir, "crop_image.jpg");
    }

    public void showPickerDialog() {
        ArrayList<HashMap<String, ?>> items = new ArrayList<>();
        // {"拍照", "camera"}, {"相册", "album"}
        for (String[] pair : TabConfig.photoSources) {
            HashMap<String, String> item = new HashMap<>();
            item.put("title", pair[0]);
            item.put("tag", pair[1]);
            items.add(item);
        }
        BottomListDialogFragment dialog = new BottomListDialogFragment();
        dialog.setData(activity, items);
        dialog.setOnItemClickListener(new BottomListDialogFragment.OnItemSelectedListener() {
            @Override
            public void onItemSelected(String tag) {
                if ("camera".equals(tag)) {
                    if (ensurePermissions(PERMISSION_CAMERA, Manifest.permission.CAMERA)) {
                        openCamera();
                    }
                } else if ("album".equals(tag)) {
                    // From Android 13 the gallery needs no storage permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            || ensurePermissions(PERMISSION_ALBUM, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        openAlbum();
                    }
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "image_picker_dialog");
    }

    /**
     * True when every permission is held; otherwise asks for the missing ones under requestCode.
     */
    private boolean ensurePermissions(int requestCode, String... permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public void openCamera() {
        captureUri = FileProvider.getUriForFile(activity, AUTHORITY, new File(dir, "capture_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        start(intent, REQUEST_CAMERA);
    }

    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_ALBUM);
    }

    public void cropImage(Uri uri) {
        cropFile.delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        start(intent, REQUEST_CROP);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no app for " + intent.getAction(), e);
        }
    }

    /**
     * Where the last openCamera asked the camera to write; null before it.
     */
    public Uri getCaptureUri() {
        return captureUri;
    }

    public File getCropFile() {
        return cropFile;
    }
}
