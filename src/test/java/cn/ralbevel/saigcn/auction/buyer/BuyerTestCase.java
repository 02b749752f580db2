package cn.ralbevel.saigcn.auction.buyer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionBuyerOrderManageActivity;
import cn.ralbevel.saigcn.server.Rec;
import cn.ralbevel.saigcn.util.LoginChecker;

import com.google.gson.JsonObject;

import java.io.IOException;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import wendu.dsbridge.DWebView;

/** The buyer centre's tests: screens started with the intents the app builds, lists, H5 pages through their bridge. */
abstract class BuyerTestCase extends AppTestCase {
    AuctionBuyerOrderManageActivity orders;

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
    }

    /** The screen {@code from} started last, checked to be {@code cls}. */
    static Intent next(Activity from, Class<? extends Activity> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The screen {@code from} started last for a result, checked to be {@code cls} (requestCode -1: not checked). */
    static Intent forResult(Activity from, Class<? extends Activity> cls, int requestCode) {
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        if (requestCode >= 0) assertEquals(requestCode, next.requestCode);
        return next.intent;
    }

    /** The orders screen as the buyer centre opens it, showing tab {@code tab} (0 全部 .. 4 待评价) with {@code n} rows. */
    RecyclerView tab(int tab, int n) throws IOException {
        login();
        orders = open(AuctionBuyerOrderManageActivity.class, new Intent());
        ViewPager pager = orders.findViewById(R.id.viewpager_auction_buyer_manage);
        pager.setCurrentItem(tab, false);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        waitFor(() -> page.getView() != null);
        return rows(page.getView().findViewById(R.id.recycler_view), n);
    }

    /** Waits until the list shows {@code n} rows and its footer. */
    static RecyclerView rows(RecyclerView list, int n) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n + 1);
        return list;
    }

    static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String url(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    static String lastJs(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastEvaluatedJavascript();
    }

    /** Calls a bridge method as the page's dsbridge.js does. */
    static void js(Activity page, String method, String dataJson) {
        DWebView.JsEntry entry = (DWebView.JsEntry) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("_dsbridge");
        entry.call(method, "{\"data\":" + dataJson + ",\"_dscbstub\":\"cb\"}");
        ShadowLooper.idleMainLooper();
    }

    /** A page's own call to /auction/{path}, with the app's token as the page sends it. */
    JsonObject page(String path, String form) throws IOException {
        return post("/auction/" + path, form + "&token=" + LoginChecker.getLoginToken(context()));
    }

    Rec order(long id) {
        return server.store().find("auction_orders", id);
    }

    Rec me() {
        return server.store().find("users", 1);
    }

    /** Gives user 1 a pay password (as the "me" area keeps it). */
    void setPaypass() {
        me().put("has_paypass", 1);
        server.store().add("paypasses", new Rec().with("user_id", 1).with("paypass", "123456"));
    }
}
