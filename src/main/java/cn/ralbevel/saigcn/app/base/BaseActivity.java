/*
 * Base screen class that locks portrait orientation, optionally redirects to login, and otherwise
 * runs a fixed setup sequence: status bar tint, setContentView(getLayoutId()), initViews,
 * initListeners, initData. Results passed to onResult become Message objects on the protected
 * handler. Its ActivityHandler forwards them to onMessage on the handler's looper thread and holds
 * the activity only weakly. The navigation helpers pair each start or finish with a fixed slide
 * animation, so screens enter from below and leave downward.
 */
package cn.ralbevel.saigcn.app.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.AppCompatActivity;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.util.LoginChecker;

import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;

/**
 * 基础Activity
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * sendMessage uses this without a null check, so a subclass must assign it, for example an
     * ActivityHandler built with this activity, before any result is delivered.
     */
    protected ActivityHandler handler;

    protected abstract int getLayoutId();
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected void initData(){

    }

    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    /**
     * 当前界面是否需要登录才能打开，默认false。
     * 若需要登录，重写该函数并返回true
     */
    protected boolean needLogin(){
        return false;
    }


    /**
     * 状态栏颜色，默认0表示不进行设置
     */
    protected int getStatusBarColor(){
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 设置活动的竖屏方向 */
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // When login is required and absent, the login screen starts with request code 99 and this
        // activity finishes at once. The layout and the init hooks then never run, so subclasses
        // must not assume initViews was called.
        if(needLogin() && !LoginChecker.isLoggedIn(this)) {
            startActivityForResultAnim(LoginActivity.class, 99);
            finish();
        }else{

            /** 如果设置了状态栏颜色 */
            if(getStatusBarColor() > 0){
                StatusBarUtil.setColor(this,getResources().getColor(getStatusBarColor()),0);
            }
            // Views must exist before initViews looks them up, and listeners are attached before
            // initData runs.
            setContentView(getLayoutId());
            initViews();
            initListeners();
            initData();
        }
    }

    /**
     * 转发消息回调
     * @param msg
     * @param data
     */
    public void sendMessage(int msg, Object... data) {
        // Only the first vararg becomes Message.obj and further values are dropped; calling with
        // no data throws ArrayIndexOutOfBoundsException. For example, sendMessage(3, bean) posts
        // what=3 with obj=bean.
        handler.obtainMessage(msg, data[0]).sendToTarget();
    }

    /**
     * 请求结果回调（视图接口MessageSink），转发到handler，在主线程的onMessage中处理
     */
    public void onResult(int requestCode, Object... data) {
        // The varargs array is passed on unchanged, so sendMessage forwards the caller's first
        // value.
        sendMessage(requestCode, data);
    }

    /**
     * 处理消息（子类重写）
     * @param msg
     */
    protected void onMessage(Message msg) {

    }

    /**
     * 结束当前界面并带页面切换动画
     */
    public void finishWithAnim(){
        finish();
        // Called right after finish so this transition uses these animations instead of the system
        // defaults.
        overridePendingTransition(R.anim.activity_dummy, R.anim.activity_slide_down);
    }

    /**
     * 结束当前界面并带页面切换动画且有结果返回
     * @param resultCode 返回码
     * @param data 返回值
     */
    public void finishWithResult(int resultCode,Intent data){
        setResult(resultCode,data);
        finish();
        overridePendingTransition(R.anim.activity_dummy, R.anim.activity_slide_down);
    }

    /**
     * 结束当前界面并带页面切换动画且有结果返回
     * @param resultCode 返回码
     */
    public void finishWithResult(int resultCode){
        setResult(resultCode);
        finish();
        overridePendingTransition(R.anim.activity_dummy, R.anim.activity_slide_down);
    }


    /**
     * 启动一个Activity带切换动画
     * @param cls
     */
    protected void startActivityAnim(Class cls) {
        startActivity(new Intent(this,cls));
        overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * 启动一个Activity带切换动画
     */
    protected void startActivityAnim(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * 启动一个Activity带切换动画
     */
    protected void startActivityForResultAnim(Class cls,int requestCode) {
        startActivityForResult(new Intent(this,cls), requestCode);
        overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * 启动一个Activity带切换动画
     */
    protected void startActivityForResultAnim(Intent intent,int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * 定义Handler
     * @param <T>
     */
    public static class ActivityHandler<T extends BaseActivity> extends Handler {
        WeakReference<T> activityRef;

        public ActivityHandler(T activity) {
            activityRef = new WeakReference<T>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the activity be collected while messages are still queued;
            // once it is gone, pending messages are silently dropped.
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onMessage(msg);
        }
    }
}
