package app.deviceinfo;

/**
 * 设备信息的一个持久存储位置。
 */
public interface InfoProvider {

    /**
     * @return 保存过的设备信息，没有或无法读取时为 null。
     */
    DeviceInfo load();

    void save(DeviceInfo info);
}
