/*
 * Stores one DeviceInfo as a JSON object in a file inside a given directory. load reads the whole
 * file, parses it and maps missing keys to null or 0. It returns null when the file is absent or
 * on any read or parse failure. save replaces the file. A null directory turns both methods into
 * no-ops.
 */
package app.deviceinfo;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 把设备信息以 JSON 保存在应用私有文件目录下的文件中。
 */
public class SecondaryInfoProvider implements InfoProvider {

    private static final String FILE_NAME = "device_info.json";

    private final File file;

    public SecondaryInfoProvider(Context context) {
        this(context.getApplicationContext().getFilesDir());
    }

    /**
     * @param dir 保存文件的目录，为 null 时不读不写。
     */
    SecondaryInfoProvider(File dir) {
        // A null directory leaves file null, and load and save check for that before any file
        // access.
        this.file = dir == null ? null : new File(dir, FILE_NAME);
    }

    @Override
    public DeviceInfo load() {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized to the file length at open time.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            // read may return fewer bytes than asked for, so the loop runs until the buffer is
            // full or the stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the bytes actually read are decoded, so a file that shrank while being read is
            // parsed as far as it goes.
            JSONObject json = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            DeviceInfo info = new DeviceInfo();
            // Android's JSONObject.put stores no key for a null value, so a null field written by
            // save comes back here as null through this fallback.
            info.deviceId = json.optString("deviceId", null);
            info.primaryId = json.optString("primaryId", null);
            info.secondaryId = json.optString("secondaryId", null);
            // A missing updateTime reads as 0.
            info.updateTime = json.optLong("updateTime");
            return info;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    @Override
    public void save(DeviceInfo info) {
        if (file == null) {
            return;
        }
        // FileOutputStream truncates the file first, so each save replaces the whole content.
        try (OutputStream out = new FileOutputStream(file)) {
            JSONObject json = new JSONObject();
            json.put("deviceId", info.deviceId);
            json.put("primaryId", info.primaryId);
            json.put("secondaryId", info.secondaryId);
            json.put("updateTime", info.updateTime);
            out.write(json.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            // Failures are only printed, and the caller gets no sign that the save failed.
            e.printStackTrace();
        }
    }
}
