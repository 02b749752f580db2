// Stand-in for the app's back end: news and videos (/v1/news/..., /v1/video/list, /v1/viewtimes).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public final class NewsRoutes {
    private NewsRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("news");
        s.route("/v1/news/list", r -> list(st, "news", r));
        s.route("/v1/video/list", r -> list(st, "videos", r));
        s.route("/v1/news/detail", r -> {
            Rec n = st.find("news", r.num("id", 0)), me = r.user();
            if (n == null) throw new ApiServer.Fail(40004, "资讯不存在");
            String text = n.str("content").replaceAll("<[^>]*>", "");
            return CoreRoutes.withAuthor(st, n, me).with("intro", text.substring(0, Math.min(60, text.length())))
                    .with("is_collected", me != null && st.count("collects", c -> "news".equals(c.str("type"))
                            && c.num("target_id") == n.id() && c.num("user_id") == me.id()) > 0 ? 1 : 0);
        });
        s.route("/v1/viewtimes", r -> {
            Rec n = "news".equals(r.str("type")) ? st.find("news", r.num("id", 0)) : null;
            if (n == null) throw new ApiServer.Fail(40004, "资讯不存在");
            n.put("viewtimes", n.num("viewtimes") + 1);
            return new Rec();
        });
    }

    /** Newest first, the titles holding the keyword (all when it is empty), each with its author as the caller sees it. */
    private static Rec list(Store st, String table, Req r) {
        Rec me = r.user();
        List<Rec> rows = st.where(table, n -> n.str("title").contains(r.str("keyword")));
        rows.sort(Comparator.comparingLong(Rec::id).reversed());
        return Store.page(rows, r, n -> CoreRoutes.withAuthor(st, n, me));
    }
}
