/*
 * Callback that receives a request's outcome under its code, with values as varargs.
 */
package cn.ralbevel.saigcn.app.base;

public interface MessageSink<T> {

    void onResult(int requestCode, Object... data);

}
