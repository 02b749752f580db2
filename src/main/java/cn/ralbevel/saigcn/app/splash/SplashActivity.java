/*
 * Shows a splash screen with an optional cached ad and a skip button that counts down before the
 * main screen opens. initData reads a cached ad entry from preferences. If the entry is still
 * fresh, one of its images is shown in rotation; otherwise the default image is shown, the cache
 * is dropped and the presenter fetches ads, which showAds only stores for a later launch. A
 * self-rescheduling task sends message 1 every second to update the skip label and opens the main
 * screen once the count drops below zero. Skipping, pressing back and tapping an ad each cancel
 * that task.
 */
package cn.ralbevel.saigcn.app.splash;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.MainActivity;
import cn.ralbevel.saigcn.app.base.BaseActivity;
import cn.ralbevel.saigcn.bean.saig.AdsBean;
import cn.ralbevel.saigcn.util.FormatUtil;
import cn.ralbevel.saigcn.util.ImageLoader;
import cn.ralbevel.saigcn.util.JsonUtils;
import cn.ralbevel.saigcn.util.PrefsUtils;

import java.util.ArrayList;

public class SplashActivity extends BaseActivity implements SplashView {

    private ImageView adImage;
    private Button skipButton;
    private BaseActivity.ActivityHandler<SplashActivity> countdownHandler;
    private SplashPresenter presenter;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            jumpToMain();
        }
    };

    /**
     * Finishing after starting the main screen keeps the splash out of the back stack.
     */
    private void jumpToMain() {
        startActivityAnim(MainActivity.class);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Removing the task keeps the countdown from opening the main screen after the user has
        // left.
        cancelCountdown(countdownTask);
    }

    /**
     * Ticks left before leaving; countdownTask lowers it once per run, and onMessage leaves when
     * it drops below 0.
     */
    private int countdown = 3;

    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The message and this task share one handler, so the message is handled after this
            // run, including its decrement, has finished. The label therefore reads 2, then 1,
            // then no number, and the fourth tick, about 3 s after start, opens the main screen.
            countdownHandler.obtainMessage(1).sendToTarget();
            countdownHandler.postDelayed(this, 1000L);
            countdown--;
        }
    };

    @Override
    protected void initData() {
        // The stored format is "json#nextReqSeconds#saveTimeMillis". The last two '#' separate the
        // fields; fewer than two counts as no cache.
        String prev = PrefsUtils.getString(this, "splash_ads");
        // Searching from the end means a '#' inside the JSON does not split it. For example,
        // "J#60#5000" gives last 4, mid 1 and the parts "J", "60" and "5000". With no '#' or only
        // one, mid is -1, and the empty array counts as no cache.
        int last = prev.lastIndexOf('#');
        int mid = prev.lastIndexOf('#', last - 1);
        String[] prevArray = mid >= 0 ? new String[]{prev.substring(0, mid),
                prev.substring(mid + 1, last), prev.substring(last + 1)} : new String[0];

        AdsBean bean = null;
        boolean show = false;

        if (prevArray.length == 3) {
            String json = prevArray[0];
            int nextReq = Integer.parseInt(prevArray[1]);
            long time = Long.parseLong(prevArray[2]);
            // The entry is fresh for nextReq seconds after it was saved: saved at 5000 ms with
            // nextReq 60, it stays valid until 65000 ms.
            if (!TextUtils.isEmpty(json) &&
                    time + nextReq * 1000 > System.currentTimeMillis()) {
                // 还有效
                bean = JsonUtils.fromJson(json, AdsBean.class);
                if (bean != null && bean.getData() != null &&
                        bean.getData().getList().size() > 0) {
                    show = true;
                }
            }
        }

        if (show) {
            showAd(bean.getData().getList());
        } else {
            // A stale or missing cache keeps the default image for this launch; the fetched ads
            // are not displayed now, only stored by showAds for the next launch.
            adImage.setImageResource(R.drawable.default_facade);
            PrefsUtils.remove(this, "splash_ads");
            presenter.request(4097);
        }

        skipButton.setVisibility(View.VISIBLE);
        // The first tick runs as soon as the handler reaches it, and the task then reschedules
        // itself every second.
        countdownHandler.post(countdownTask);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCountdown(countdownTask);
                jumpToMain();
            }
        });
    }

    @Override
    protected void initListeners() {
        // Both objects are created here because initData posts the countdown on this handler and
        // calls the presenter.
        countdownHandler = new BaseActivity.ActivityHandler<>(this);
        presenter = new SplashPresenterImpl(this);
    }

    @Override
    protected void initViews() {
        adImage = findViewById(R.id.iv_ad);
        skipButton = findViewById(R.id.btn_skip);
    }

    @Override
    protected int getLayoutId() {
        // Setting the window to fullscreen is a side effect of supplying the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    public void showAds(AdsBean bean) {
        // Nothing is stored for a missing data block or an empty ad list.
        if (bean.getData() == null || bean.getData().getList().size() == 0) {
            return;
        }
        // 有新的广告，保存广告相关信息
        String json = JsonUtils.toJson(bean);
        int nextReq = bean.getData().getNext_req();
        long saveTime = System.currentTimeMillis();
        // Written in the "json#nextReq#saveTime" form that initData splits at its last two '#'.
        String content = json + "#" + nextReq + "#" + saveTime;
        PrefsUtils.putString(this, "splash_ads", content);
    }

    @Override
    protected void onMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // At 0 an empty string is formatted in, so the last label has no number; below 0
                // the countdown stops and the main screen opens.
                if (countdown >= 0) {
                    String countdownStr = "";
                    if (countdown > 0) {
                        countdownStr += countdown;
                    }
                    String text = FormatUtil.format(this, R.string.skip_button, countdownStr);
                    skipButton.setText(text);
                    Log.i("handlerMessage", countdown + "");
                } else {
                    cancelCountdown(countdownTask);
                    jumpToMain();
                }
            }
            break;
        }
    }

    private void showAd(final ArrayList<AdsBean.Data.ListData> list) {
        int count = list.size();
        // The stored index rotates through the ads across launches: with 3 ads and a stored 4, 4 %
        // 3 shows ad 1 and stores 2. The list must be non-empty, which initData checks before
        // calling this.
        int imgIndex = PrefsUtils.getInt(this, "ads_last_img_index");
        imgIndex = imgIndex % count;
        AdsBean.Data.ListData data = list.get(imgIndex);
        final String img = data.getImg();
        // An empty image shows the default image and moves the stored index to the next ad.
        if (TextUtils.isEmpty(img)) {
            PrefsUtils.putInt(this, "ads_last_img_index", imgIndex + 1);
            adImage.setImageResource(R.drawable.default_facade);
            return;
        }

        // 记录图片下标
        imgIndex++;
        PrefsUtils.putInt(this, "ads_last_img_index", imgIndex);

        ImageLoader.loadImage(this, img, adImage);

        final String url = data.getUrl();
        // A click target is set only when the ad has a link; a tap stops the countdown so the main
        // screen does not also open, and openAdUrl finishes the splash.
        if (!TextUtils.isEmpty(url)) {
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(url)) {
                        return;
                    }
                    cancelCountdown(countdownTask);
                    openAdUrl(url);
                }

            });
        }
    }

    private void openAdUrl(String url) {
        Intent intent = new Intent(this, AdWebViewActivity.class);
        intent.putExtra("ad_url", url);
        startActivityAnim(intent);
        // The splash is finished, so leaving the ad page does not return to it.
        finish();
    }

    private void cancelCountdown(Runnable runnable) {
        countdownHandler.removeCallbacks(runnable);
    }
}
