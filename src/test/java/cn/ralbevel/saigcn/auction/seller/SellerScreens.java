package cn.ralbevel.saigcn.auction.seller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.auction.AuctionScreens;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.ItemView;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import wendu.dsbridge.DWebView;

/** What the seller centre's tests share: screens started as the app starts them, and their pages' calls. */
abstract class SellerScreens extends AuctionScreens {
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent == null ? new Intent(context(), cls) : intent).setup().get();
    }

    /** Opens the screen that {@code from} started last, with the intent it was started with. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = started(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return open(cls, next);
    }

    /** The screen {@code from} started last for a result: "class requestCode". */
    static String forResult(Activity from) {
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        return next.intent.getComponent().getClassName() + " " + next.requestCode;
    }

    /** The value an ItemView row shows at its right. */
    static String right(Activity a, int item) {
        return ((TextView) ((ItemView) a.findViewById(item)).getChildAt(2)).getText().toString();
    }

    static String pageUrl(Activity a) {
        return shadowOf((DWebView) a.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    static String lastJs(Activity a) {
        return shadowOf((DWebView) a.findViewById(R.id.web_view)).getLastEvaluatedJavascript();
    }

    /** What the page's dsBridge.call(method, arg) does: the DWebView's JavaScript entry, as the page reaches it. */
    static void pageCalls(Activity a, String method, String argJson) {
        DWebView web = a.findViewById(R.id.web_view);
        ((DWebView.JsEntry) shadowOf(web).getJavascriptInterface("_dsbridge")).call(method, "{\"data\":" + argJson + ",\"_dscbstub\":\"cb\"}");
    }

    /** A page's own request to /auction/{path}, sent as the pages send it: a form POST with the app's token. */
    JsonObject page(String path, String form) throws Exception {
        return post("/auction/" + path, form + "&token=" + LoginChecker.getLoginToken(context()));
    }
}
