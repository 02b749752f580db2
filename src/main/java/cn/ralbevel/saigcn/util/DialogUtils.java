/*
 * Builds and shows AlertDialogs in one call: a confirm dialog with OK and Cancel, and a titled
 * message dialog with one button.
 */
package cn.ralbevel.saigcn.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框
 */
public class DialogUtils {

    /** 确认对话框：确定时调用 listener，取消时关闭 */
    public static void showConfirmDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        // Cancel has a null listener, so it only dismisses; closing the dialog with back or an
        // outside touch also skips the listener.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Resolves the string resource, then builds the same dialog as the String version.
     */
    public static void showConfirmDialog(Context context, int messageId, DialogInterface.OnClickListener listener) {
        showConfirmDialog(context, context.getString(messageId), listener);
    }

    /** 消息对话框：标题、内容和一个按钮 */
    public static void showMessageDialog(Context context, String message, int titleId, int buttonId,
                                         DialogInterface.OnClickListener listener) {
        // No negative button; cancelling with the back key does not call the listener, and titleId
        // and buttonId must be valid string resources.
        new AlertDialog.Builder(context)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(buttonId, listener)
                .show();
    }
}
