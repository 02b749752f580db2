// Stand-in for the app's back end: one stored record (a JSON object with a numeric "id").
package cn.ralbevel.saigcn.server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Rec extends LinkedHashMap<String, Object> {
    public Rec() {
    }

    public Rec(Map<String, ?> from) {
        super(from);
    }

    public long id() {
        return num("id");
    }

    /** A numeric field as long (0 when absent). */
    public long num(String key) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : v == null ? 0 : Long.parseLong(v.toString());
    }

    public String str(String key) {
        Object v = get(key);
        return v == null ? "" : v.toString();
    }

    /** Puts a field and returns this record, for building replies. */
    public Rec with(String key, Object value) {
        put(key, value);
        return this;
    }
}
