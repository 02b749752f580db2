// Stand-in for the app's back end: its in-memory state, seeded per area from data/<area>.json, with paging helpers.
package cn.ralbevel.saigcn.server;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Store {
    private final Map<String, List<Rec>> tables = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final String base;

    Store(String base) {
        this.base = base;
    }

    /**
     * Adds the records of data/&lt;area&gt;.json ({"collection": [records]}) to the state. "{base}" in the file
     * stands for the server's URL; each "{base}/files/x.png" named there is made as a small solid image.
     */
    public synchronized void load(String area) throws IOException {
        String json;
        try (InputStream in = Objects.requireNonNull(Store.class.getResourceAsStream("data/" + area + ".json"), area)) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile("\\{base}/files/([\\w.-]+\\.png)").matcher(json);
        while (m.find()) if (!files.containsKey(m.group(1))) files.put(m.group(1), png(m.group(1)));
        Map<String, List<Rec>> seed = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                .fromJson(json.replace("{base}", base), new TypeToken<Map<String, List<Rec>>>() { }.getType());
        seed.forEach((name, rows) -> all(name).addAll(rows));
    }

    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int c = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) img.setRGB(x, y, c);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The live list of a collection (created empty when absent). */
    public synchronized List<Rec> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    public synchronized List<Rec> where(String table, Predicate<Rec> test) {
        return all(table).stream().filter(test).collect(Collectors.toList());
    }

    public synchronized int count(String table, Predicate<Rec> test) {
        return (int) all(table).stream().filter(test).count();
    }

    public synchronized Rec find(String table, long id) {
        return all(table).stream().filter(r -> r.id() == id).findFirst().orElse(null);
    }

    /** The first record whose field equals value (compared as text), or null. */
    public synchronized Rec findBy(String table, String field, Object value) {
        return all(table).stream().filter(r -> String.valueOf(value).equals(r.str(field))).findFirst().orElse(null);
    }

    /** Stores the record under the next id of its collection and returns it. */
    public synchronized Rec add(String table, Rec rec) {
        rec.put("id", all(table).stream().mapToLong(Rec::id).max().orElse(0) + 1);
        all(table).add(rec);
        return rec;
    }

    public synchronized Rec update(String table, long id, Map<String, ?> changes) {
        Rec r = find(table, id);
        if (r != null) r.putAll(changes);
        return r;
    }

    public synchronized boolean delete(String table, long id) {
        return all(table).removeIf(r -> r.id() == id);
    }

    /** The user holding this token while it has not expired (expire_time is in Unix seconds), or null. */
    public synchronized Rec user(String token) {
        Rec u = token == null || token.isEmpty() ? null : findBy("users", "token", token);
        return u != null && u.num("expire_time") > System.currentTimeMillis() / 1000 ? u : null;
    }

    /** Keeps an uploaded file and returns the URL it is served under. */
    public synchronized String putFile(String original, byte[] bytes) {
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')).replaceAll("[^\\w.]", "") : "";
        String name = "up" + (files.size() + 1) + ext;
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** Page-number paging: {list, loadmore, page (the NEXT page's number), pagesize}; defaults page 1, pagesize 15. */
    public static Rec page(List<Rec> rows, Req req, Function<Rec, Rec> view) {
        int page = (int) Math.max(1, req.num("page", 1)), size = (int) Math.max(1, req.num("pagesize", 15));
        int from = Math.min(rows.size(), (page - 1) * size), to = Math.min(rows.size(), from + size);
        return new Rec().with("list", rows.subList(from, to).stream().map(view).toList())
                .with("loadmore", to < rows.size() ? 1 : 0).with("page", page + 1).with("pagesize", size);
    }

    /** Min-id paging, newest first: rows with id &lt; minid (all when minid is 0), then {list, loadmore, minid, pagesize}. */
    public static Rec pageByMinid(List<Rec> rows, Req req, Function<Rec, Rec> view) {
        long minid = req.num("minid", 0);
        int size = (int) Math.max(1, req.num("pagesize", 15));
        List<Rec> older = rows.stream().filter(r -> minid <= 0 || r.id() < minid)
                .sorted(Comparator.comparingLong(Rec::id).reversed()).toList();
        List<Rec> list = older.subList(0, Math.min(size, older.size()));
        return new Rec().with("list", list.stream().map(view).toList()).with("loadmore", older.size() > size ? 1 : 0)
                .with("minid", list.isEmpty() ? minid : list.get(list.size() - 1).id()).with("pagesize", size);
    }
}
