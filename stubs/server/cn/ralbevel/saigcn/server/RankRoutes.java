// Stand-in for the app's back end: the points ranking and each member's race results (/v1/rank/...).
// Results are stored one a member and race (rank_results); the areas, years and categories are the matches' own.
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public final class RankRoutes {
    private RankRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("rank");
        s.route("/v1/rank/options", r -> new Rec().with("areas", st.all("match_areas")).with("years", st.all("match_years"))
                .with("categories", st.all("match_categories")).with("distanceLevels", st.all("rank_distances")));
        s.route("/v1/rank/list", r -> {
            long province = r.num("province", 0), year = r.num("year", 0), category = r.num("category", 0);
            Rec level = st.find("rank_distances", r.num("distance", 0));
            return page(ranking(st, x -> (province == 0 || member(st, x).num("province") == province)
                    && (year == 0 || x.str("match_date").startsWith(year + "-"))
                    && (category == 0 || x.num("category") == category)
                    && (level == null || level.num("max") == 0
                    || x.num("match_distance") >= level.num("min") && x.num("match_distance") < level.num("max"))), r, "lastrank");
        });
        s.route("/v1/rank/detail", r -> {
            List<Rec> rows = st.where("rank_results", x -> x.num("user_id") == r.num("user_id", 0));
            rows.sort(Comparator.comparing((Rec x) -> x.str("match_date")).reversed());
            return Store.page(rows, r, x -> {
                Rec organizer = st.find("users", x.num("match_user_id")), c = st.find("match_categories", x.num("category"));
                return new Rec(x).with("match_organizer", organizer == null ? "" : organizer.get("nickname"))
                        .with("match_category_name", c == null ? "" : c.get("name"));
            });
        });
    }

    static Rec member(Store st, Rec result) {
        Rec u = st.find("users", result.num("user_id"));
        return u == null ? new Rec() : u;
    }

    /**
     * The members ranked by the points of the results that pass the filter: {user_id, user_name, user_avatar,
     * sum_points, rank}, most points first; equal points share a rank.
     */
    static List<Rec> ranking(Store st, Predicate<Rec> filter) {
        Map<Long, Long> sums = new LinkedHashMap<>();
        for (Rec x : st.where("rank_results", filter)) sums.merge(x.num("user_id"), x.num("points"), Long::sum);
        List<Rec> rows = new ArrayList<>();
        sums.forEach((id, sum) -> {
            Rec u = st.find("users", id);
            if (u != null) rows.add(new Rec().with("user_id", id).with("user_name", u.get("nickname"))
                    .with("user_avatar", u.get("avatar_url")).with("sum_points", sum));
        });
        rows.sort(Comparator.comparingLong((Rec v) -> v.num("sum_points")).reversed().thenComparingLong(v -> v.num("user_id")));
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && rows.get(i).num("sum_points") == rows.get(i - 1).num("sum_points");
            rows.get(i).put("rank", tie ? rows.get(i - 1).num("rank") : i + 1);
        }
        return rows;
    }

    /** A page of a ranking, with lastrank: the rank of its last row (what was sent under {@code lastKey} when empty). */
    static Rec page(List<Rec> ranking, Req r, String lastKey) {
        Rec p = Store.page(ranking, r, v -> v);
        List<?> list = (List<?>) p.get("list");
        return p.with("lastrank", list.isEmpty() ? r.num(lastKey, 0) : ((Rec) list.get(list.size() - 1)).num("rank"));
    }
}
