// Stand-in for the app's back end: one parsed request (query, form or multipart fields, uploaded files, token).
package cn.ralbevel.saigcn.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {
    public final String method;
    public final Map<String, String> params = new HashMap<>();
    /** Uploaded files by field name ("file", "file[0]", ...): the URL the server now serves each under. */
    public final Map<String, String> files = new LinkedHashMap<>();
    private final Store store;
    private final String token;

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        method = ex.getRequestMethod();
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && b.find()) parseMultipart(body, ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1));
        else parseForm(new String(body, StandardCharsets.UTF_8));
        String t = ex.getRequestHeaders().getFirst("X-Token");
        token = t != null && !t.isEmpty() ? t : params.get("token");
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, byte[] boundary) {
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2; // past the boundary and its CRLF
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2); // minus the CRLF before the boundary
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                if (file.find()) files.put(name.group(1), store.putFile(file.group(1), content));
                else params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A parameter, or "" when absent. */
    public String str(String key) {
        return params.getOrDefault(key, "").trim();
    }

    /** A numeric parameter, {@code def} when absent; errno 10000 when it is not a number. */
    public long num(String key, long def) {
        String v = str(key);
        try {
            return v.isEmpty() ? def : Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new ApiServer.Fail(10000, "参数错误：" + key);
        }
    }

    /** The user whose valid token came with the request, or null. */
    public Rec user() {
        return store.user(token);
    }

    /** The logged-in user; errno 20001 when the token is missing, unknown or expired. */
    public Rec needUser() {
        Rec u = user();
        if (u == null) throw new ApiServer.Fail(20001, "登录已失效，请重新登录");
        return u;
    }
}
