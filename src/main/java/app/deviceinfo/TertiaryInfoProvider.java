/*
 * Uses the same JSON file storage, pointed at the external app files directory; a null directory
 * disables reading and writing.
 */
package app.deviceinfo;

import android.content.Context;

/**
 * 把设备信息保存在应用的外部存储目录（getExternalFilesDir）中；外部存储不可用时不读不写。
 */
public class TertiaryInfoProvider extends SecondaryInfoProvider {

    public TertiaryInfoProvider(Context context) {
        super(context.getApplicationContext().getExternalFilesDir(null));
    }
}
