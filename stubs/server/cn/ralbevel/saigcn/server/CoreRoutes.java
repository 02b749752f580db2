// Stand-in for the app's back end: the community core (splash ads, home, login, "me").
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public final class CoreRoutes {
    /** Seconds the app may keep the splash ads before asking again (AdsBean next_req). */
    static final int AD_REFRESH_SECONDS = 600;
    /** A login token lasts 30 days. */
    static final long TOKEN_SECONDS = 30L * 24 * 3600;

    private CoreRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("core");
        s.route("/v1/splash/ads", r -> new Rec().with("list", st.all("ads")).with("next_req", AD_REFRESH_SECONDS));
        s.route("/v1/index/banners", r -> st.where("news", n -> n.num("banner") == 1).stream()
                .map(n -> new Rec().with("id", n.get("id")).with("cover_url", n.get("cover_url"))).toList());
        s.route("/v1/index/news", r -> {
            List<Rec> rows = st.where("news", n -> true);
            rows.sort(Comparator.comparingLong((Rec n) -> n.num("sticky")).thenComparingLong(Rec::id).reversed());
            Rec me = r.user();
            return Store.page(rows, r, n -> withAuthor(st, n, me));
        });
        s.route("/v1/passport/login", r -> {
            if (r.str("mobile").isEmpty() || r.str("password").isEmpty()) throw new ApiServer.Fail(10001, "请输入手机号和密码");
            Rec u = st.findBy("users", "mobile", r.str("mobile"));
            if (u == null) throw new ApiServer.Fail(10002, "该手机号尚未注册");
            if (!u.str("password").equals(r.str("password"))) throw new ApiServer.Fail(10003, "密码错误");
            return session(u);
        });
        s.route("/v1/me/info", r -> {
            Rec me = r.needUser();
            return userInfo(st, me, me);
        });
        // shared by every area: follow a user, favour (like), collect, comments; the flags sent are the new state
        s.route("/v1/follow", r -> toggle(st, "follows", r.needUser(), "follow_id", r.num("user_id", 0), null, r.num("follow", 0)));
        s.route("/v1/favor", r -> toggle(st, "favors", r.needUser(), "target_id", r.num("id", 0), r.str("type"), r.num("favor", 0)));
        s.route("/v1/collect", r -> { // id: one id, or a list such as "[3, 7]" (my collection deletes several)
            Rec me = r.needUser();
            for (long id : ids(r.str("id"))) toggle(st, "collects", me, "target_id", id, r.str("type"), r.num("collect", 0));
            return new Rec();
        });
        s.route("/v1/comment/list", r -> {
            Rec me = r.user();
            return Store.pageByMinid(st.where("comments", c -> c.str("type").equals(r.str("type"))
                    && c.num("target_id") == r.num("id", 0)), r, c -> withAuthor(st, c, me));
        });
        s.route("/v1/comment/add", r -> {
            Rec me = r.needUser();
            if (r.str("content").trim().isEmpty()) throw new ApiServer.Fail(10001, "请输入评论内容");
            st.add("comments", new Rec().with("type", r.str("type")).with("target_id", r.num("id", 0))
                    .with("user_id", me.id()).with("content", r.str("content")).with("create_date", now()));
            return new Rec();
        });
    }

    /** Sets (on = 1) or clears the record {user_id: me, field: target[, type]} of a table; the reply's data is empty. */
    static Rec toggle(Store st, String table, Rec me, String field, long target, String type, long on) {
        st.all(table).removeIf(f -> f.num("user_id") == me.id() && f.num(field) == target && (type == null || type.equals(f.str("type"))));
        if (on == 1) {
            Rec f = new Rec().with("user_id", me.id()).with(field, target);
            st.add(table, type == null ? f : f.with("type", type));
        }
        return new Rec();
    }

    /** The ids in a parameter such as "[3, 7]" (Java's List.toString) or "3". */
    static List<Long> ids(String s) {
        return java.util.regex.Pattern.compile("\\d+").matcher(s).results().map(m -> Long.parseLong(m.group())).toList();
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    /** Gives the user a new token and returns the LoginBean data {token, mobile, role, expire_time (Unix seconds)}. */
    static Rec session(Rec u) {
        u.put("token", UUID.randomUUID().toString().replace("-", ""));
        u.put("expire_time", System.currentTimeMillis() / 1000 + TOKEN_SECONDS);
        return new Rec().with("token", u.get("token")).with("mobile", u.get("mobile"))
                .with("role", u.get("role")).with("expire_time", u.get("expire_time"));
    }

    static boolean follows(Store st, Rec me, long userId) {
        return me != null && st.count("follows", f -> f.num("user_id") == me.id() && f.num("follow_id") == userId) > 0;
    }

    /** UserInfoBean data for {@code u} as {@code me} (may be null) sees it; the secrets stay out. */
    static Rec userInfo(Store st, Rec u, Rec me) {
        Rec v = new Rec(u);
        v.keySet().removeAll(List.of("password", "token", "expire_time", "mobile"));
        return v.with("followed_count", st.count("follows", f -> f.num("user_id") == u.id()))
                .with("follower_count", st.count("follows", f -> f.num("follow_id") == u.id()))
                .with("is_me", me != null && me.id() == u.id() ? 1 : 0).with("is_followed", follows(st, me, u.id()) ? 1 : 0);
    }

    /** A copy of a row with its author's user_name, user_avatar, user_intro, user_isfollowed and user_isme. */
    static Rec withAuthor(Store st, Rec row, Rec me) {
        Rec a = st.find("users", row.num("user_id"));
        Rec v = new Rec(row);
        if (a == null) return v;
        return v.with("user_name", a.get("nickname")).with("user_avatar", a.get("avatar_url")).with("user_intro", a.get("intro"))
                .with("user_isfollowed", follows(st, me, a.id()) ? 1 : 0).with("user_isme", me != null && me.id() == a.id() ? 1 : 0);
    }
}
