package cn.ralbevel.saigcn.widget;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片复制/下载任务
 * <p/>
 * execute(source, mode): source is an http(s) URL, a content:// or file:// Uri, or a file path.
 * Mode "download" saves the image into the device's pictures folder; any other mode (the app
 * passes "temp") into the app's cache folder. The callback hears onStart, onProgress (percent,
 * when the size is known), then onFinish with the file (null on failure) and onSuccess or
 * onFailure.
 */
public class ImageCopyTask extends AsyncTask<String, Integer, File> {
    private static final String TAG = "ImageCopyTask";

    private final Context context;
    private final ImageCopyCallback callback;

    public ImageCopyTask(Context context, ImageCopyCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected File doInBackground(String... params) {
        String source = params[0];
        boolean download = params.length > 1 && "download".equals(params[1]);
        // Named after the source, so the same image copies to the same file and different images
        // never share one.
        String name = Integer.toHexString(source.hashCode()) + extensionOf(source);
        File file = new File(targetDir(download), download ? "IMG_" + name : name);
        InputStream in = null;
        OutputStream out = null;
        try {
            long total = -1;
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + source);
                }
                total = connection.getContentLength();
                in = connection.getInputStream();
            } else if (source.startsWith("content://") || source.startsWith("file://")) {
                in = context.getContentResolver().openInputStream(Uri.parse(source));
            } else {
                in = new FileInputStream(source);
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long copied = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                copied += read;
                if (total > 0) {
                    publishProgress((int) (copied * 100 / total));
                }
            }
            return file;
        } catch (IOException e) {
            Log.w(TAG, "copy failed: " + source, e);
            file.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        callback.onProgress(values);
    }

    @Override
    protected void onPostExecute(File file) {
        callback.onFinish(file);
        if (file != null) {
            callback.onSuccess(file);
        } else {
            callback.onFailure();
        }
    }

    private File targetDir(boolean download) {
        if (download) {
            // The public pictures folder, or the app's own one where that cannot be written.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
                return dir;
            }
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir != null && (dir.isDirectory() || dir.mkdirs())) {
                return dir;
            }
        }
        return context.getCacheDir();
    }

    private static String extensionOf(String source) {
        String path = Uri.parse(source).getLastPathSegment();
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot >= 0 && path.length() - dot <= 5) {
            return path.substring(dot);
        }
        return ".jpg";
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Every method has an empty default, so a caller overrides only those it needs.
     */
    public abstract static class ImageCopyCallback {
        public void onStart() {
        }

        public void onProgress(Integer... values) {
        }

        /**
         * @param file the copy, or null when it failed
         */
        public void onFinish(File file) {
        }

        public void onSuccess(File file) {
        }

        public void onFailure() {
        }
    }
}
