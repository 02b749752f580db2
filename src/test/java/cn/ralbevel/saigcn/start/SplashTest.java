/*
 * Tests SplashActivity: the default image when no ad is cached, the ad list fetched and stored
 * under splash_ads in preferences, the skip button's countdown, and the jump to MainActivity. It
 * also covers AdWebViewActivity opened by tapping an ad. Time is advanced by idling the main
 * looper a second at a time. Some tests write the cached string by hand to set ads and their saved
 * time before launch, and later launches in one test read what earlier ones stored.
 */
package cn.ralbevel.saigcn.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import cn.ralbevel.saigcn.AppTestCase;
import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.splash.AdWebViewActivity;
import cn.ralbevel.saigcn.app.splash.SplashActivity;
import cn.ralbevel.saigcn.util.PrefsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's ad, its skip button counting down, and the ads kept for the next start. */
public class SplashTest extends AppTestCase {
    private static SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * An empty stored string counts as no cache.
     */
    private static boolean cached() {
        return !PrefsUtils.getString(context(), "splash_ads").isEmpty();
    }

    /** The skip button's texts, one a second, until the splash starts the next screen. */
    private static Intent countDown(Activity splash, List<String> texts) {
        // Each pass records the button text and then advances one second of looper time; the loop
        // stops at the first recorded start, so texts holds one entry per second shown.
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            texts.add(((Button) splash.findViewById(R.id.btn_skip)).getText().toString());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return next;
    }

    @Test
    public void withNoCachedAdTheDefaultImageShowsTheButtonCountsDownAndMainOpens() {
        SplashActivity splash = launch();
        ImageView ad = splash.findViewById(R.id.iv_ad);
        // With nothing cached the ad view shows the default_facade drawable.
        assertEquals(R.drawable.default_facade, shadowOf(ad.getDrawable()).getCreatedFromResId());
        waitFor(SplashTest::cached);
        // The fetched list is stored, and must include the ad2 image URL.
        assertTrue(PrefsUtils.getString(context(), "splash_ads").contains(server.baseUrl() + "/files/ad2.png"));

        List<String> texts = new ArrayList<>();
        Intent next = countDown(splash, texts);
        // the tick is handled after the count has gone down: 2, 1, the bare label, then the tabs (3 s in all)
        assertEquals(List.of("跳过 2", "跳过 1", "跳过 "), texts);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Starting main also finishes the splash.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipOpensMainAtOnceAndStopsTheCountdown() {
        SplashActivity splash = launch();
        splash.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Five more seconds bring no second start, so the skip stopped the countdown.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void theNextStartsShowTheCachedAdsInTurnAndATapOpensTheAdPage() {
        SplashActivity first = launch();
        waitFor(SplashTest::cached);
        // The first launch runs to its end so its stored ads are in place for the two that follow.
        countDown(first, new ArrayList<>());
        // Each later launch shows the next cached ad, ad1 and then ad2.
        for (String ad : List.of("ad1.png", "ad2.png")) {
            SplashActivity splash = launch();
            splash.findViewById(R.id.iv_ad).performClick();
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(AdWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(server.baseUrl() + "/files/" + ad, page.getStringExtra("ad_url"));
            assertTrue(splash.isFinishing()); // as skip does: nothing stays beneath the ad page and the main screen
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS); // the tap stopped the countdown
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
        // After the two launches the stored index has reached 2.
        assertEquals(2, PrefsUtils.getInt(context(), "ads_last_img_index"));
    }

    @Test
    public void theAdPageLoadsItsUrlAndBackOpensMain() {
        Intent page = new Intent(context(), AdWebViewActivity.class).putExtra("ad_url", server.baseUrl() + "/files/ad1.png");
        AdWebViewActivity activity = Robolectric.buildActivity(AdWebViewActivity.class, page).setup().get();
        // The ad_url extra is loaded into the web view as given.
        assertEquals(server.baseUrl() + "/files/ad1.png", shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Back starts MainActivity.
        activity.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCachedAdWhoseLinkHoldsAHashIsShown() {
        String link = "http://wx.portal.example/#/ad/1";
        // The cached value is the JSON, then two parts after '#' signs; the last is the current
        // time in ms here and 0 in the expired case. A '#' inside the link must not cut the value
        // short, so the full link reaches ad_url.
        PrefsUtils.putString(context(), "splash_ads", "{\"data\":{\"list\":[{\"img\":\"" + server.baseUrl() + "/files/ad1.png\",\"url\":\""
                + link + "\"}],\"next_req\":600}}#600#" + System.currentTimeMillis());
        SplashActivity splash = launch();
        splash.findViewById(R.id.iv_ad).performClick();
        assertEquals(link, shadowOf(splash).getNextStartedActivity().getStringExtra("ad_url"));
    }

    @Test
    public void anExpiredCacheShowsTheDefaultImageAndIsFetchedAgain() {
        // With a saved time of 0 the cache counts as expired: the default image shows and a new
        // fetch replaces the value with the server's ads.
        PrefsUtils.putString(context(), "splash_ads", "{\"data\":{\"list\":[{\"img\":\"x\",\"url\":\"y\"}],\"next_req\":1}}#1#0");
        ImageView ad = launch().findViewById(R.id.iv_ad);
        assertEquals(R.drawable.default_facade, shadowOf(ad.getDrawable()).getCreatedFromResId());
        waitFor(SplashTest::cached);
        assertTrue(PrefsUtils.getString(context(), "splash_ads").contains("ad1.png"));
    }

    @Test
    public void aFailedAdRequestCachesNothingAndMainStillOpens() {
        server.stop();
        SplashActivity splash = launch();
        Intent next = countDown(splash, new ArrayList<>());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The failed request stores nothing.
        assertTrue(!cached());
    }
}
