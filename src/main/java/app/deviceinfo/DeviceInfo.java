package app.deviceinfo;

/**
 * 设备信息记录：设备号、两个生成的标识和最后更新时间。
 */
public class DeviceInfo {

    /** 调用方传入的设备号（如 IMEI）。 */
    public String deviceId;
    /** 由系统设备标识生成的主标识。 */
    public String primaryId;
    /** 安装时生成的随机副标识。 */
    public String secondaryId;
    /** 最后一次保存的时间戳（毫秒）。 */
    public long updateTime;
}
