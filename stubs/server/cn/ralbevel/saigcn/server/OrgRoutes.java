// Stand-in for the app's back end: associations, lofts (sheds), clubs and masters, who are users with a role
// (1 association, 2 shed, 3 club, 5 master); their ratings are comments of type "user" (/v1/user/..., /v1/comment/rate).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

public final class OrgRoutes {
    /** The role of the lofts, the only ones rated on feeding too. */
    static final long SHED = 2;

    private OrgRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("org");
        s.route("/v1/user/options", r -> {
            Rec o = new Rec().with("areas", st.all("org_areas")).with("sorts", st.all("org_sorts"));
            return r.num("role", 0) == SHED ? o.with("types", st.all("shed_types")) : o;
        });
        s.route("/v1/user/list", r -> {
            Rec me = r.user();
            long type = r.num("type", 0), province = r.num("province", 0), shedType = r.num("shedtype", 0);
            List<Rec> rows = st.where("users", u -> u.num("role") == type && (province == 0 || u.num("province") == province)
                    && (shedType == 0 || u.num("shed_type") == shedType) && u.str("nickname").contains(r.str("keyword")))
                    .stream().map(u -> view(st, u, me)).collect(Collectors.toList());
            Rec sort = st.find("org_sorts", r.num("sort", 0));
            String key = sort == null ? "" : sort.str("field");
            if (!key.isEmpty()) rows.sort(Comparator.comparingDouble((Rec v) -> ((Number) v.get(key)).doubleValue()).reversed());
            return Store.page(rows, r, v -> v);
        });
        s.route("/v1/comment/rate", r -> {
            Rec me = r.needUser();
            Rec org = st.find("users", r.num("user_id", 0));
            if (org == null || org.num("role") < 1 || org.num("role") > 3) throw new ApiServer.Fail(10001, "评价对象不存在");
            List<String> stars = new ArrayList<>(List.of("star_all", "star_env", "star_service", "star_credit"));
            if (org.num("role") == SHED) stars.add("star_feed");
            for (String k : stars) if (r.num(k, 0) < 1 || r.num(k, 0) > 5) throw new ApiServer.Fail(10001, "请为每一项打分");
            if (r.str("content").isEmpty() || r.str("content").length() > 1000) throw new ApiServer.Fail(10001, "请填写评价内容，最多1000字");
            List<String> photos = new ArrayList<>(new TreeMap<>(r.files).values());
            if (photos.size() > 3) throw new ApiServer.Fail(10001, "最多上传3张图片");
            Rec c = new Rec().with("type", "user").with("target_id", org.id()).with("user_id", me.id())
                    .with("content", r.str("content")).with("create_date", CoreRoutes.now()).with("star", r.num("star_all", 0))
                    .with("anonymous", r.num("anonymous", 0) == 1 ? 1 : 0).with("photos_thumb", photos).with("photos_source", photos);
            for (String k : stars.subList(1, stars.size())) c.put(k, r.num(k, 0));
            st.add("comments", c);
            return new Rec();
        });
    }

    /** A UserBean row: the user as {@code me} sees it, with its ratings' count, average scores and star. */
    static Rec view(Store st, Rec u, Rec me) {
        List<Rec> rates = st.where("comments", c -> "user".equals(c.str("type")) && c.num("target_id") == u.id());
        Rec v = CoreRoutes.userInfo(st, u, me).with("comment_count", rates.size());
        for (String k : List.of("env", "service", "credit", "feed")) v.put(k + "_score", average(rates, "star_" + k));
        return v.with("star", Math.round(average(rates, "star")));
    }

    /** The mean of a rating field over the ratings that give it, to one decimal (0 when none does). */
    static double average(List<Rec> rates, String field) {
        return Math.round(rates.stream().mapToLong(c -> c.num(field)).filter(n -> n > 0).average().orElse(0) * 10) / 10.0;
    }
}
