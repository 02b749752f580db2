package cn.ralbevel.saigcn.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取 assets 中的文本文件
 */
public class AssetUtils {

    /** 读取失败返回 null */
    public static String readAsset(Context context, String fileName) {
        // try-with-resources closes the asset stream on success and on failure.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            // The bytes are collected first and decoded once, so a multi-byte UTF-8 character
            // split across two 8 KB reads is still decoded correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
