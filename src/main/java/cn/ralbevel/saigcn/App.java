/*
 * Application class that runs AppInitializer.init when the application is created.
 */
package cn.ralbevel.saigcn;

import android.app.Application;

import cn.ralbevel.saigcn.util.AppInitializer;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
