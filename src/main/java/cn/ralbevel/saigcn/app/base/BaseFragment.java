/*
 * Base fragment that keeps its host activity between onAttach and onDetach. onCreateView inflates
 * getLayoutId() and then calls initViews, initData and onViewReady in that order, tinting the
 * status bar first when a color resource is given. Every resume reapplies portrait orientation to
 * the host. Results given to onResult are posted through FragmentHandler, which weakly references
 * the fragment and calls onMessage only while it still exists.
 */
package cn.ralbevel.saigcn.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jaeger.library.StatusBarUtil;

import java.lang.ref.WeakReference;
import cn.ralbevel.saigcn.R;

/**
 * 基础Fragment
 */

public abstract class BaseFragment extends Fragment {
    /**
     * Not assigned here; sendMessage dereferences it, so a subclass must set it before results
     * arrive.
     */
    protected FragmentHandler handler;
    protected Activity hostActivity;

    protected abstract int getLayoutId();
    protected abstract void initViews(View rootView);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 视图创建完成后调用
     */
    protected abstract void onViewReady();

    /**
     * 状态栏颜色，默认0表示不进行设置
     */
    protected int getStatusBarColor(){ return 0; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires an Activity context. The navigation helpers and the status bar tint
        // use this reference.
        this.hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(getStatusBarColor() > 0){
            StatusBarUtil.setColor(hostActivity,getResources().getColor(getStatusBarColor()),0);
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        initData();
        // Called last, so subclasses reacting to readiness can rely on views and data setup being
        // finished.
        onViewReady();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        /**设置活动为竖屏显示*/
        if(getActivity() != null){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity; the start helpers below
        // dereference it and work only while attached.
        hostActivity = null;
    }

    /**
     * 启动一个Activity带切换动画
     * @param intent
     */
    protected void startActivityAnim(Intent intent) {
        startActivity(intent);
        hostActivity.overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * 启动一个Activity带切换动画
     * @param cls
     */
    protected void startActivityAnim(Class cls) {
        startActivity(new Intent(hostActivity,cls));
        hostActivity.overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * 启动一个Activity带切换动画
     * @param requestCode
     */
    protected void startActivityForResultAnim(Intent intent,int requestCode) {
        startActivityForResult(intent,requestCode);
        hostActivity.overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * 启动一个Activity带切换动画
     * @param requestCode
     */
    protected void startActivityForResultAnim(Class cls,int requestCode) {
        startActivityForResult(new Intent(hostActivity,cls), requestCode);
        hostActivity.overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * 转发消息回调
     * @param msg
     * @param data
     */
    public void sendMessage(int msg, Object... data) {
        // Only the first data value is forwarded as Message.obj; an empty data array throws
        // ArrayIndexOutOfBoundsException.
        handler.obtainMessage(msg, data[0]).sendToTarget();
    }

    /**
     * 请求结果回调（视图接口MessageSink），转发到handler，在主线程的onMessage中处理
     */
    public void onResult(int requestCode, Object... data) {
        sendMessage(requestCode, data);
    }

    /**
     * 处理消息（子类重写）
     *
     * @param msg
     */
    protected void onMessage(Message msg) {
    }

    /**
     * 定义Handler
     * @param <T>
     */
    public static class FragmentHandler<T extends BaseFragment> extends Handler {
        WeakReference<T> fragmentRef;

        public FragmentHandler(T fragment) {
            fragmentRef = new WeakReference<T>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the fragment has been collected, the message is dropped instead of reaching a
            // dead view.
            BaseFragment fragment = (BaseFragment) fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.onMessage(msg);
        }
    }
}
