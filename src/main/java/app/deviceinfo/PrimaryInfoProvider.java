/*
 * Keeps one DeviceInfo as four keys in a private preferences file. save writes all four in a
 * single edit, and load rebuilds the record from them.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 把设备信息保存在应用的 SharedPreferences 中。
 */
public class PrimaryInfoProvider implements InfoProvider {

    private final SharedPreferences prefs;

    public PrimaryInfoProvider(Context context) {
        // The application context is used, so the provider keeps no reference to a shorter-lived
        // context.
        this.prefs = context.getApplicationContext().getSharedPreferences("device_info", Context.MODE_PRIVATE);
    }

    @Override
    public DeviceInfo load() {
        // Only the deviceId key decides presence. SharedPreferences treats putString with null as
        // a removal, so saving a null deviceId makes load return null.
        if (!prefs.contains("deviceId")) {
            return null;
        }
        DeviceInfo info = new DeviceInfo();
        info.deviceId = prefs.getString("deviceId", null);
        info.primaryId = prefs.getString("primaryId", null);
        info.secondaryId = prefs.getString("secondaryId", null);
        // Missing keys come back as null strings and 0.
        info.updateTime = prefs.getLong("updateTime", 0);
        return info;
    }

    @Override
    public void save(DeviceInfo info) {
        // commit writes synchronously on the calling thread.
        prefs.edit()
                .putString("deviceId", info.deviceId)
                .putString("primaryId", info.primaryId)
                .putString("secondaryId", info.secondaryId)
                .putLong("updateTime", info.updateTime)
                .commit();
    }
}
