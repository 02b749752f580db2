/*
 * Shares a web page to WeChat through the open SDK. The constructor creates an IWXAPI for APP_ID
 * and registers it; share checks the app is installed, then on a new thread builds a webpage
 * message, fetches an optional thumbnail with Glide and sends the request to a chat or the
 * timeline.
 */
package cn.ralbevel.saigcn.thirdparty.weixin.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.ralbevel.saigcn.util.ToastUtils;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享网页：platform 为 "wechat"（好友）或 "moments"（朋友圈）。
 * 未安装微信或发送失败时提示分享失败。
 */
public class ShareHelper {

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private final Context context;
    private final String platform;
    private final IWXAPI api;

    public ShareHelper(Context context, String platform) {
        this.context = context;
        this.platform = platform;
        api = WXAPIFactory.createWXAPI(context, APP_ID);
        api.registerApp(APP_ID);
    }

    /**
     * @param url 网页地址
     * @param title 标题
     * @param description 描述
     * @param imageUrl 缩略图地址
     */
    public void share(final String url, final String title, final String description, final String imageUrl) {
        // This check and its toast run on the calling thread, before any thread is started.
        if (!api.isWXAppInstalled()) {
            ToastUtils.show(context, "分享失败：未安装微信");
            return;
        }
        // Glide's submit().get() blocks until the image is ready and may not be called on the main
        // thread, so building and sending the message run on a plain worker thread.
        new Thread(() -> {
            WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
            message.title = title;
            message.description = description;
            if (!TextUtils.isEmpty(imageUrl)) {
                try {
                    // The 100 by 100 size bounds the thumbnail; the application context keeps the
                    // load from depending on an activity that may finish meanwhile.
                    Bitmap thumb = Glide.with(context.getApplicationContext()).asBitmap().load(imageUrl).submit(100, 100).get();
                    message.setThumbImage(thumb);
                } catch (Exception ignored) {
                    // 缩略图取不到时不带缩略图分享
                }
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The millisecond suffix gives each request its own transaction string.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = message;
            // Any platform other than "moments", including null, shares to a chat session.
            req.scene = "moments".equals(platform) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            // This runs on the worker thread, so the toast is posted to the main looper.
            if (!api.sendReq(req)) {
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show(context, "分享失败"));
            }
        }).start();
    }
}
