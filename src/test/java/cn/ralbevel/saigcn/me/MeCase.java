package cn.ralbevel.saigcn.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import wendu.dsbridge.DWebView;

/** Helpers of the balance, pigeon and match order tests. */
abstract class MeCase extends AppTestCase {

    /** The seeded user's token after login(). */
    String token() {
        return server.store().findBy("users", "mobile", MOBILE).str("token");
    }

    /** Measures and lays v out 1080 px wide and height px tall. */
    static void layOut(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /** Row i's view, the list laid out tall enough for all its rows. */
    static View row(RecyclerView rv, int i) {
        layOut(rv, 8000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Waits until the latest toast says text. */
    static void waitToast(String text) {
        waitFor(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** Calls a bridge method the way the page's dsBridge.call does. */
    static void bridge(DWebView web, String method, String argJson) {
        ((DWebView.JsEntry) shadowOf(web).getJavascriptInterface("_dsbridge"))
                .call(method, "{\"data\":" + argJson + ",\"_dscbstub\":\"cb\"}");
    }

    static String loadedUrl(Activity a, int webId) {
        return shadowOf((DWebView) a.findViewById(webId)).getLastLoadedUrl();
    }

    /** The class name of the next activity a started (null when none). */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Every view of the given class under root, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** A list page whose request failed: its spinner has stopped and it shows no rows. */
    static void assertStoppedWithNoRows(View page) {
        settle(500);
        assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Lets the main looper's clock run a second on, for the app's delayed messages. */
    static void aSecondLater() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
