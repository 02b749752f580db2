package cn.ralbevel.saigcn.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示：Toast 和加载中对话框
 */
public class ToastUtils {

    private static ProgressDialog loading;

    /** A null message (a failed request's empty reply) shows an empty toast, as a device does. */
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLoading(Context context) {
        hideLoading();
        loading = new ProgressDialog(context);
        loading.setMessage("加载中...");
        loading.setCancelable(false);
        loading.show();
    }

    public static void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }
}
