/*
 * Runs each request on a shared pool thread: send opens an HttpURLConnection, adds the login
 * token, writes a form or multipart body for POST and returns the text of a 2xx response. execute
 * then parses that text with Gson into the callback's type and posts onSuccess or onFailure to the
 * main looper. init must run first to supply the Context for the token and the optional base
 * address; before it, requests go out unmapped and with no token.
 */
package cn.ralbevel.saigcn.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求：HttpURLConnection 在后台线程执行，Gson 解析响应，回调在主线程。
 * 接口地址设置（AppInitializer 在启动时读入）把每个请求地址的 scheme://host:port 换成它，
 * 未设置时地址原样发出。已登录时 LoginChecker 保存的 token 放在请求头 X-Token 中。
 */
public class HttpClient {

    /**
     * Single shared instance; its executor and Gson serve all callers.
     */
    private static final HttpClient INSTANCE = new HttpClient();
    private static Context appContext;
    private static String apiBase;

    /**
     * A cached pool starts a thread for each concurrent request with no upper limit and reuses
     * idle ones; daemon threads don't keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "http-client");
        thread.setDaemon(true);
        return thread;
    });
    private final Gson gson = new Gson();

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** 启动时调用：用于读取登录 token 的 Context，以及接口地址设置（可为空）。 */
    static void init(Context context, String base) {
        appContext = context.getApplicationContext();
        apiBase = TextUtils.isEmpty(base) ? null : base.replaceAll("/+$", "");
    }

    /** GET，参数拼在地址后 */
    public <T> void get(String url, Map<String, String> params, JsonCallback<T> callback) {
        execute("GET", url, params, null, callback);
    }

    /** POST 表单 */
    public <T> void post(String url, Map<String, String> params, JsonCallback<T> callback) {
        execute("POST", url, params, null, callback);
    }

    /** multipart 上传：文本字段和文件（键为 "file" 或 "file[i]"） */
    public <T> void upload(String url, Map<String, String> params, Map<String, File> files, JsonCallback<T> callback) {
        // A non-null files map makes send build multipart instead of a form body.
        execute("POST", url, params, files, callback);
    }

    /** 列表、选项等查询，同 GET */
    public <T> void request(String url, Map<String, String> params, JsonCallback<T> callback) {
        get(url, params, callback);
    }

    private <T> void execute(final String method, final String url, final Map<String, String> params,
                             final Map<String, File> files, final JsonCallback<T> callback) {
        executor.execute(() -> {
            T bean = null;
            String error;
            try {
                String body = send(method, url, params, files);
                // Without a callback there is no target type, so parsing is skipped; Gson returns
                // null for an empty body, which becomes "empty response".
                bean = callback == null ? null : gson.fromJson(body, callback.type);
                error = bean == null ? "empty response" : null;
            } catch (Exception e) {
                // Some exceptions carry no message, so toString supplies the class name instead.
                error = e.getMessage() != null ? e.getMessage() : e.toString();
            }
            if (callback == null) {
                return; // 调用方不需要结果
            }
            final T result = bean;
            final String msg = error;
            // Every callback runs on the main thread, one posted Runnable per request.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (msg == null) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(msg);
                }
            });
        });
    }

    private String send(String method, String url, Map<String, String> params, Map<String, File> files)
            throws IOException {
        // Only GET puts params in the URL, POST sends them in the body; mapping happens after the
        // query is added, so the query survives it.
        String target = "GET".equals(method) ? appendQuery(url, params) : url;
        HttpURLConnection conn = (HttpURLConnection) new URL(mapUrl(target)).openConnection();
        // Connect waits up to 15 s and read up to 30 s; a timeout throws and ends in onFailure.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method);
        // Read on every request, so a login or logout takes effect on the next call.
        String token = appContext == null ? null : LoginChecker.getLoginToken(appContext);
        if (!TextUtils.isEmpty(token)) {
            conn.setRequestProperty("X-Token", token);
        }
        if ("POST".equals(method)) {
            conn.setDoOutput(true);
            byte[] body;
            // A null files map gives a url-encoded form; any files map, even an empty one, gives
            // multipart.
            if (files == null) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = encode(params).getBytes(StandardCharsets.UTF_8);
            } else {
                // The millisecond time makes the boundary differ between requests; it must not
                // occur inside any part's content.
                String boundary = "----saigcn" + System.currentTimeMillis();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(boundary, params, files);
            }
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                out.write(body);
            }
        }
        int code = conn.getResponseCode();
        // Codes of 400 and above have their body on the error stream, which can be null.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        String text = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
        conn.disconnect();
        // Any non-2xx code throws after the body was read, so onFailure gets "HTTP <code> <url>"
        // with the unmapped url, not the response text.
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + url);
        }
        return text;
    }

    /** 按设置替换 scheme、host 和 port，路径和参数不变 */
    private static String mapUrl(String url) {
        if (apiBase == null) {
            return url;
        }
        URI uri = URI.create(url);
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        return apiBase + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
    }

    private static String appendQuery(String url, Map<String, String> params) throws IOException {
        String query = encode(params);
        if (query.isEmpty()) {
            return url;
        }
        // Uses & when the url already has a query: "list?a=1" with b=2 gives "list?a=1&b=2".
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                // Keys and values are URL-encoded as UTF-8, a null value is sent as empty, and
                // pairs follow the map's iteration order.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] multipart(String boundary, Map<String, String> params, Map<String, File> files)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n")
                        .getBytes(StandardCharsets.UTF_8));
            }
        }
        // files is non-null here because send calls multipart only then; every file is read whole
        // into memory, after all text parts.
        for (Map.Entry<String, File> e : files.entrySet()) {
            File file = e.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(readAll(new FileInputStream(file)));
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The boundary with a trailing "--" ends the body.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream passed in, including each FileInputStream from
        // multipart and the connection's stream.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = input.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
