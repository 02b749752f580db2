// Stand-in for DSBridge-Android (wendu.dsbridge): a small working replacement written from the app's calls (the library is not served by any registry here).
package wendu.dsbridge;

/** Receives what a page handler called through {@link DWebView#callHandler} returned. */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
