// Stand-in for the app's back end: a user's home page, its tabs and its followers (/v1/user/...).
package cn.ralbevel.saigcn.server;

import java.util.Comparator;
import java.util.List;

public final class UserRoutes {
    private UserRoutes() {
    }

    public static void register(ApiServer s) {
        Store st = s.store();
        // the user as the asker sees it; a user who wrote no intro has an empty one
        s.route("/v1/user/info", r -> CoreRoutes.userInfo(st, user(st, r), r.user()).with("intro", user(st, r).str("intro")));
        s.route("/v1/user/fullinfo", r -> CoreRoutes.userInfo(st, user(st, r), r.user()));
        s.route("/v1/user/intro", r -> "<p>" + user(st, r).str("intro") + "</p>");
        // what the user published, newest first: news and matches by page number, moments by min id
        s.route("/v1/user/publish", r -> {
            long id = user(st, r).id();
            Rec me = r.user();
            switch (r.str("type")) {
                case "news":
                    return Store.page(newest(st.where("news", n -> n.num("user_id") == id)), r, n -> CoreRoutes.withAuthor(st, n, me));
                case "match":
                    return Store.page(newest(st.where("matches", m -> m.num("user_id") == id)), r, m -> MatchRoutes.matchView(st, m));
                case "moments":
                    return Store.pageByMinid(st.where("moments", m -> m.num("user_id") == id), r, m -> MomentsRoutes.view(st, m, me));
                default:
                    throw new ApiServer.Fail(10000, "参数错误：type");
            }
        });
        // an organisation's members ranked by their points in the races it held (the app sends lastrannk)
        s.route("/v1/user/member_rank", r -> {
            long id = user(st, r).id();
            return RankRoutes.page(RankRoutes.ranking(st, x -> x.num("match_user_id") == id), r, "lastrannk");
        });
        s.route("/v1/user/follower", r -> {
            long id = user(st, r).id();
            Rec me = r.user();
            return Store.page(newest(st.where("follows", f -> f.num("follow_id") == id)), r, f -> CoreRoutes.withAuthor(st, f, me)
                    .with("user_follower_count", st.count("follows", g -> g.num("follow_id") == f.num("user_id"))));
        });
    }

    /** The user the request names by id; errno 10004 when there is none. */
    static Rec user(Store st, Req r) {
        Rec u = st.find("users", r.num("id", 0));
        if (u == null) throw new ApiServer.Fail(10004, "用户不存在");
        return u;
    }

    static List<Rec> newest(List<Rec> rows) {
        rows.sort(Comparator.comparingLong(Rec::id).reversed());
        return rows;
    }
}
