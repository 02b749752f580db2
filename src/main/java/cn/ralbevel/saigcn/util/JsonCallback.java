package cn.ralbevel.saigcn.util;

/**
 * 网络请求回调：响应体按构造时给出的类解析。
 * HttpClient 在主线程调用 onSuccess 或 onFailure；onFailure 默认转给 onError，
 * 所以回调只需重写其中一个。
 */
public abstract class JsonCallback<T> {

    final Class<T> type;

    public JsonCallback(Class<T> type) {
        this.type = type;
    }

    public abstract void onSuccess(T data);

    public void onFailure(String msg) {
        onError(msg);
    }

    public void onError(String msg) {
    }
}
