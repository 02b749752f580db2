/*
 * Loads and stores one device record through three providers kept in a map under keys 1, 2 and 4.
 * Reads ask the providers in the order 1, 2, 4 and take the first record whose deviceId passes
 * InfoUtils.isValidDeviceId, or fall back to an empty DeviceInfo. updateInfo builds on that read:
 * it overwrites the deviceId, fills in invalid IDs, stamps the time and hands the one object to
 * every provider to save. A single shared instance is built on the first getInstance call.
 */
package app.deviceinfo;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备信息的唯一管理类。
 *
 * 采用单例模式，全局唯一实例。
 */
public final class DeviceInfoManager {

    // ==================== region fields ====================
    private static DeviceInfoManager instance = null;

    /**
     * Filled once in the constructor; any id missing from this map is skipped when reading.
     */
    private Map<Integer, InfoProvider> providers = null;
    /**
     * Used by updateInfo to regenerate IDs, while the providers are given the context passed in.
     */
    private Context appContext = null;
    // ==============================

    // ==================== region constructor ====================
    /**
     * 构造函数：初始化数据提供器。
     * @param context 程序上下文。
     */
    private DeviceInfoManager(Context context) {
        this.appContext = context.getApplicationContext();
        this.providers = new HashMap<Integer, InfoProvider>(3);
        this.providers.put(1, new PrimaryInfoProvider(context));
        this.providers.put(2, new SecondaryInfoProvider(context));
        this.providers.put(4, new TertiaryInfoProvider(context));
    }
    // ==============================

    // ==================== region private methods ====================
    /**
     * 检查列表中的数据提供器提供的值是否有效，返回第一个有效项。
     *
     * @param providerIds 要检查的数据提供器列表。
     * @return 第一个有效的值，或者新建的默认对象。
     */
    private DeviceInfo findFirstValid(List<Integer> providerIds) {
        if (providerIds.size() >= 0) {
            InfoProvider provider;
            DeviceInfo deviceInfo;
            for (int id : providerIds) {
                provider = this.providers.get(id);
                if (provider != null) {
                    // Providers are loaded in list order and the loop returns at the first valid
                    // deviceId, so later providers are never read; if provider 1 returns null and
                    // provider 2 has a valid id, provider 4 is not loaded.
                    deviceInfo = provider.load();
                    if (deviceInfo != null && InfoUtils.isValidDeviceId(deviceInfo.deviceId)) {
                        return deviceInfo;
                    }
                }
            }
        }
        // Reached when no provider gave a valid record, including when the list is empty.
        return new DeviceInfo();
    }
    // ==============================

    // ==================== region singleton ====================
    /**
     * 单例模式获取实例的入口，首次调用时创建并初始化实例。
     *
     * @param context 程序上下文，用于初始化 DeviceInfoManager。
     * @return 现存实例。
     */
    public static synchronized DeviceInfoManager getInstance(Context context) {
        // Only the first caller's context is used; later calls get the existing instance whatever
        // context they pass.
        if (DeviceInfoManager.instance == null) {
            DeviceInfoManager.instance = new DeviceInfoManager(context);
        }
        return DeviceInfoManager.instance;
    }
    // ==============================

    // ==================== region public methods ====================
    /**
     * 按顺序向各数据提供器获取设备信息。
     *
     * @return 包含当前设备信息的 DeviceInfo 对象。
     */
    public final DeviceInfo getInfo() {
        List<Integer> providerIds = new ArrayList<Integer>(
                Arrays.asList(
                        1,
                        2,
                        4
                )
        );
        // 从多个数据提供器获取值，返回第一个有效值。
        return this.findFirstValid(providerIds);
    }

    public final void updateInfo(String imei) {
        // 获取上一次的信息
        DeviceInfo deviceInfo = this.getInfo();
        // 用传入的值覆盖
        deviceInfo.deviceId = imei;
        // 现有值无效时，根据上下文重新生成。
        if (!InfoUtils.isValid(deviceInfo.primaryId)) {
            // An ID is regenerated only when the stored one fails InfoUtils.isValid, so valid IDs
            // carry over between updates.
            deviceInfo.primaryId = InfoUtils.createPrimaryId(this.appContext);
        }
        if (!InfoUtils.isValid(deviceInfo.secondaryId)) {
            deviceInfo.secondaryId = InfoUtils.createSecondaryId(this.appContext);
        }
        // 用系统当前时间戳更新时间戳。
        deviceInfo.updateTime = System.currentTimeMillis();
        // 交给所有数据提供器保存。
        for (Map.Entry<Integer, InfoProvider> provider : this.providers.entrySet()) {
            // HashMap iteration order is not fixed, so saves need not follow the 1, 2, 4 reading
            // order; every provider receives the same DeviceInfo object.
            provider.getValue().save(deviceInfo);
        }
    }
    // ==============================
}
