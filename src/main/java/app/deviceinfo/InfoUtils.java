/*
 * Checks device numbers and builds the two identifiers kept in DeviceInfo: a stable primary one
 * taken from the system, or derived from build fields, and a random secondary one.
 */
package app.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备信息的校验与标识生成。
 */
public final class InfoUtils {

    /**
     * Only static helpers exist, so no instances are made.
     */
    private InfoUtils() {
    }

    /**
     * 非空且不全为 0（无法取得 IMEI 时系统给出的是全 0 串）的设备号有效。
     */
    public static boolean isValidDeviceId(String deviceId) {
        // The value is trimmed and then matched whole against one or more zeros, so "000000" and "
        // 00 " are rejected while "0a0" passes.
        return isValid(deviceId) && !deviceId.trim().matches("0+");
    }

    /**
     * 非空且不只含空白的值有效。
     */
    public static boolean isValid(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * 主标识：系统的 ANDROID_ID；取不到时由设备型号信息生成。
     */
    public static String createPrimaryId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The system value gets the same all-zero check, so an all-zero ANDROID_ID also falls
        // back.
        if (isValidDeviceId(androidId)) {
            return androidId;
        }
        String source = Build.BRAND + Build.MODEL + Build.DEVICE + Build.FINGERPRINT + context.getPackageName();
        // nameUUIDFromBytes gives a name-based UUID, so the same build fields and package name
        // always yield the same id.
        return UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /**
     * 副标识：随机生成，由各数据提供器保存后保持不变。
     */
    public static String createSecondaryId(Context context) {
        // Each call returns a new random UUID, whatever context is passed.
        return UUID.randomUUID().toString();
    }
}
