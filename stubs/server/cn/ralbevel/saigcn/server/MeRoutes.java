// Stand-in for the app's back end: "me" (profile edits, provinces, my publications, follows and collection)
// and the shipping/return addresses (seeded in mall.json) that the mall and the auction pick from.
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class MeRoutes {
    /** The table behind each record type that /v1/me/publish lists and /v1/deleterecord deletes. */
    static final Map<String, String> TABLES = Map.of("moments", "moments", "news", "news", "match", "matches",
            "video", "videos", "pigeon", "pigeons");
    /** Profile texts and their most characters. */
    static final Map<String, Integer> LIMITS = Map.of("nickname", 20, "intro", 30, "address", 30);
    static final Map<String, String> NAMES = Map.of("nickname", "昵称", "intro", "简介", "address", "地址");
    static final List<String> ADDRESS_FIELDS = List.of("name", "tel", "province", "city", "district", "detail",
            "area_code", "postal_code");

    private MeRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("me");
        s.route("/v1/provinces", r -> st.all("provinces"));
        s.route("/v1/me/setinfo", r -> {
            Rec me = r.needUser();
            for (Map.Entry<String, Integer> e : LIMITS.entrySet()) {
                String key = e.getKey(), v = r.str(key);
                if (!r.params.containsKey(key)) continue;
                if (v.isEmpty() && key.equals("nickname")) throw new ApiServer.Fail(10001, "请输入昵称");
                if (v.length() > e.getValue()) throw new ApiServer.Fail(10001, NAMES.get(key) + "最多" + e.getValue() + "个字");
                me.put(key, v);
            }
            if (r.params.containsKey("province")) {
                Rec p = st.find("provinces", r.num("province", 0));
                if (p == null) throw new ApiServer.Fail(10001, "请选择地区");
                me.put("province", p.id());
                me.put("province_name", p.get("name"));
            }
            return new Rec();
        });
        s.route("/v1/me/setavatar", r -> {
            Rec me = r.needUser();
            String url = r.files.get("file");
            if (url == null) throw new ApiServer.Fail(10001, "请选择头像图片");
            me.put("avatar_url", url);
            me.put("avatar_url_source", url);
            return new Rec();
        });
        // my moments, news or matches, newest first, each as its own list shows it
        s.route("/v1/me/publish", r -> {
            Rec me = r.needUser();
            String table = table(r);
            return Store.page(newestFirst(st.where(table, x -> x.num("user_id") == me.id())), r,
                    x -> table.equals("moments") ? MomentsRoutes.view(st, x, me) : CoreRoutes.withAuthor(st, x, me));
        });
        // id is a list such as "[3, 7]"; every record must be the user's own
        s.route("/v1/deleterecord", r -> {
            Rec me = r.needUser();
            String table = table(r);
            List<Long> ids = CoreRoutes.ids(r.str("id"));
            if (ids.isEmpty()) throw new ApiServer.Fail(10001, "请选择要删除的记录");
            for (long id : ids) {
                Rec x = st.find(table, id);
                if (x == null || x.num("user_id") != me.id()) throw new ApiServer.Fail(10006, "记录不存在或无权删除");
            }
            ids.forEach(id -> st.delete(table, id));
            return new Rec();
        });
        // the users I follow, as FollowBean rows
        s.route("/v1/me/followed", r -> {
            Rec me = r.needUser();
            return Store.page(newestFirst(st.where("follows", f -> f.num("user_id") == me.id())), r, f -> {
                long user = f.num("follow_id");
                return CoreRoutes.withAuthor(st, new Rec().with("id", f.id()).with("user_id", user), me)
                        .with("user_follower_count", st.count("follows", x -> x.num("follow_id") == user));
            });
        });
        // the news I collected, as NewsBean rows
        s.route("/v1/me/collection", r -> {
            Rec me = r.needUser();
            List<Rec> rows = st.where("collects", c -> c.num("user_id") == me.id() && c.str("type").equals("news")
                    && st.find("news", c.num("target_id")) != null);
            return Store.page(newestFirst(rows), r, c -> CoreRoutes.withAuthor(st, st.find("news", c.num("target_id")), me));
        });
        s.route("/mall/user/address/list", r -> {
            Rec me = r.needUser();
            return Store.page(st.where("addresses", a -> a.num("user_id") == me.id()), r, Rec::new);
        });
        // id 0 adds; else edits the user's own address. One default address per user.
        s.route("/mall/address/add", r -> {
            Rec me = r.needUser();
            for (String k : ADDRESS_FIELDS.subList(0, 6)) {
                if (r.str(k).isEmpty()) throw new ApiServer.Fail(10001, "请填写完整的收货地址");
            }
            long id = r.num("id", 0);
            Rec a = id == 0 ? st.add("addresses", new Rec().with("user_id", me.id())) : address(st, me, id);
            ADDRESS_FIELDS.forEach(k -> a.put(k, r.str(k)));
            a.put("is_default", r.num("is_default", 0));
            if (a.num("is_default") == 1) {
                st.where("addresses", x -> x != a && x.num("user_id") == me.id()).forEach(x -> x.put("is_default", 0));
            }
            return new Rec().with("id", a.id());
        });
        s.route("/mall/address/delete", r -> {
            st.delete("addresses", address(st, r.needUser(), r.num("id", 0)).id());
            return new Rec();
        });
        // the address picked for the auction's deliveries and returns (the mall's: MallRoutes)
        Map.of("/auction/receiveAddress/set", "receive_address", "/auction/returnAddress/set", "return_address")
                .forEach((path, field) -> s.route(path, r -> {
                    Rec me = r.needUser();
                    me.put(field, address(st, me, r.num("id", 0)).id());
                    return new Rec();
                }));
    }

    static String table(Req r) {
        String table = TABLES.get(r.str("type"));
        if (table == null) throw new ApiServer.Fail(10000, "参数错误：type");
        return table;
    }

    static List<Rec> newestFirst(List<Rec> rows) {
        rows.sort(Comparator.comparingLong(Rec::id).reversed());
        return rows;
    }

    /** The user's own address with this id; errno 30002 otherwise. */
    static Rec address(Store st, Rec me, long id) {
        Rec a = st.find("addresses", id);
        if (a == null || a.num("user_id") != me.id()) throw new ApiServer.Fail(30002, "地址不存在");
        return a;
    }
}
