package cn.ralbevel.saigcn.util;

import android.app.Application;

/**
 * 启动时初始化：读取接口地址设置（系统属性 saigcn.api.base，如 http://127.0.0.1:8800），
 * 连同 Application 交给 HttpClient。
 */
public class AppInitializer {

    public static void init(Application app) {
        HttpClient.init(app, System.getProperty("saigcn.api.base"));
    }
}
