// Stand-in for DSBridge-Android (wendu.dsbridge): a small working replacement written from the app's calls (the library is not served by any registry here).
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages call the {@code @JavascriptInterface} methods of registered Java objects,
 * and whose Java side calls handlers registered by the page.
 *
 * <p>The protocol (the page's side is DSBridge's JavaScript in its plainest form):
 * <ul>
 * <li>Page to native: {@code _dsbridge.call(method, JSON.stringify({data: arg, _dscbstub: cbName}))}.
 * {@code method} is {@code "name"} for an object registered with a null or empty namespace, else
 * {@code "namespace.name"}. {@code data} (any JSON value: string, number, object, array) becomes the
 * method's first argument as a String, Integer/Long/Double, Boolean, JSONObject or JSONArray (a
 * JSONObject's toString() is its JSON text); a missing or null {@code data} becomes null.
 * {@code _dscbstub} is optional: the name of a global function of the page. The method runs on the
 * main thread; {@code call} returns {@code {"code":0}} at once, or {@code {"code":-1,...}} when no
 * such method is registered.</li>
 * <li>A method {@code (Object, CompletionHandler)} completes later: {@code complete(v)} evaluates
 * {@code window[cbName](<v as JSON>, true)}, {@code complete()} evaluates
 * {@code window[cbName](null, true)} and {@code setProgressData(v)} evaluates
 * {@code window[cbName](<v as JSON>, false)} (the second argument says whether the call is done).
 * A method {@code (Object)} gets no callback.</li>
 * <li>Native to page: the page registers {@code window._dsf[name] = function () {...}};
 * {@link #callHandler} calls it and hands its return value to {@link OnReturnValue#onValue}: a string
 * as that String, null/undefined (or no such handler) as null, any other value as its JSON text.</li>
 * </ul>
 */
public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsEntry(), "_dsbridge");
    }

    /** Registers {@code object}'s {@code @JavascriptInterface} methods under {@code namespace} (null = none). */
    public void addJavascriptObject(Object object, String namespace) {
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /** Calls the page's handler {@code window._dsf[method]} and hands what it returns to {@code handler}. */
    public <T> void callHandler(String method, final OnReturnValue<T> handler) {
        final String js = "(function(){var f=window._dsf&&window._dsf[" + JSONObject.quote(method)
                + "];return f?f():undefined;})()";
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(js, value -> {
                    if (handler != null) {
                        @SuppressWarnings("unchecked")
                        T ret = (T) decode(value);
                        handler.onValue(ret);
                    }
                });
            }
        });
    }

    /** The one object the page reaches as {@code _dsbridge}. */
    public class JsEntry {
        @JavascriptInterface
        public String call(String method, String argJson) {
            String namespace = "";
            String name = method;
            int dot = method.lastIndexOf('.');
            if (dot > 0) {
                namespace = method.substring(0, dot);
                name = method.substring(dot + 1);
            }
            Object arg = null;
            String callbackName = null;
            try {
                JSONObject args = new JSONObject(argJson == null || argJson.isEmpty() ? "{}" : argJson);
                Object data = args.opt("data");
                arg = data == JSONObject.NULL ? null : data;
                callbackName = args.optString("_dscbstub", null);
            } catch (JSONException e) {
                return error("bad arguments: " + argJson);
            }
            final Object target = javaScriptNamespaceInterfaces.get(namespace);
            Method async = null;
            Method sync = null;
            if (target != null) {
                for (Method m : target.getClass().getMethods()) {
                    if (!m.getName().equals(name) || !m.isAnnotationPresent(JavascriptInterface.class)) {
                        continue;
                    }
                    Class<?>[] types = m.getParameterTypes();
                    if (types.length == 2 && types[1] == CompletionHandler.class) {
                        async = m;
                    } else if (types.length == 1) {
                        sync = m;
                    }
                }
            }
            final Method found = async != null ? async : sync;
            if (found == null) {
                return error("no such method: " + method);
            }
            final Object finalArg = arg;
            final CompletionHandler<Object> handler = found == async ? new Callback(callbackName) : null;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (handler != null) {
                            found.invoke(target, finalArg, handler);
                        } else {
                            found.invoke(target, finalArg);
                        }
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        Log.e(TAG, "call " + method + " failed", e);
                    }
                }
            });
            return "{\"code\":0}";
        }
    }

    private class Callback implements CompletionHandler<Object> {
        private final String name;

        Callback(String name) {
            this.name = name;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean done) {
            if (name == null) {
                return;
            }
            final String js = "window[" + JSONObject.quote(name) + "](" + toJson(value) + "," + done + ")";
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(js, null);
                }
            });
        }
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private static String error(String message) {
        return "{\"code\":-1,\"data\":" + JSONObject.quote(message) + "}";
    }

    private static String toJson(Object value) {
        Object wrapped = JSONObject.wrap(value);
        if (wrapped == null) {
            return JSONObject.quote(String.valueOf(value));
        }
        return wrapped instanceof String ? JSONObject.quote((String) wrapped) : String.valueOf(wrapped);
    }

    private static Object decode(String json) {
        if (json == null) {
            return null;
        }
        try {
            Object value = new JSONTokener(json).nextValue();
            if (value == JSONObject.NULL) {
                return null;
            }
            return value instanceof String ? value : json;
        } catch (JSONException e) {
            return json;
        }
    }
}
