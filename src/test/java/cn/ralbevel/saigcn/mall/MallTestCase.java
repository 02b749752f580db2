package cn.ralbevel.saigcn.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import wendu.dsbridge.DWebView;

/** The mall's tests: screens started as the app starts them, H5 pages driven through their DSBridge entry. */
abstract class MallTestCase extends AppTestCase {
    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(context(), screen)).setup().get();
    }

    static ShadowWebView web(Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.web_view));
    }

    /** Calls a bridge method the way the page's dsbridge.js does, with the callback stub "cb". */
    static void js(Activity screen, String method, String dataJson) {
        DWebView.JsEntry entry = (DWebView.JsEntry) web(screen).getJavascriptInterface("_dsbridge");
        entry.call(method, "{\"data\":" + dataJson + ",\"_dscbstub\":\"cb\"}");
        ShadowLooper.idleMainLooper();
    }

    /** The screen {@code screen} started last for a result: checks which one and the request code. */
    static Intent startedForResult(Activity screen, Class<? extends Activity> started, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(started.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    static Intent next(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
