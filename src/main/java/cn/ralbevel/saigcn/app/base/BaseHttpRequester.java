/*
 * Base for network requesters. requestGet and requestPost send through the shared HttpClient and,
 * on success, pass the parsed returnCls object to presenter.onResult under the caller's request
 * code. On failure the error is logged and presenter still gets a result: an instance made with
 * returnCls's no-argument constructor.
 */
package cn.ralbevel.saigcn.app.base;

import android.content.Context;
import android.util.Log;

import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;

import java.util.Map;

/**
 * 网络请求基类，请求结果通过presenter回调
 */
public abstract class BaseHttpRequester {
    /**
     * Receives every result. It must be set before a request completes, since both callbacks use
     * it unguarded.
     */
    protected MessageDispatcher presenter;

    /**
     * 发送Get请求
     * @param requestCode 请求码
     * @param href 请求地址
     * @param params 请求参数
     */
    protected <T> void requestGet(final int requestCode, String href, Map<String,String> params, final Class<T> returnCls){
        HttpClient.getInstance().get(href, params, new JsonCallback<T>(returnCls) {
            @Override
            public void onSuccess(T data) {
                presenter.onResult(requestCode, data);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("get", msg);
                presenter.onResult(requestCode, emptyBean(returnCls));
            }
        });
    }

    /**
     * 发送Post请求
     * @param requestCode 请求码
     * @param href 请求地址
     * @param params 请求参数
     */
    protected <T> void requestPost(final int requestCode, String href, Map<String,String> params, final Class<T> returnCls){
        HttpClient.getInstance().post(href, params, new JsonCallback<T>(returnCls) {
            @Override
            public void onSuccess(T data) {
                presenter.onResult(requestCode, data);
            }

            @Override
            public void onFailure(String msg) {
                Log.e("post", msg);
                presenter.onResult(requestCode, emptyBean(returnCls));
            }
        });
    }

    /**
     * 请求失败时回调的空结果（errno为-1），接收方按结果类型处理
     */
    private static <T> T emptyBean(Class<T> returnCls) {
        try {
            // Needs an accessible no-argument constructor; otherwise the reflective exception is
            // rethrown as IllegalArgumentException inside the failure callback.
            return returnCls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void onAttach(Context context) {
    }
}
