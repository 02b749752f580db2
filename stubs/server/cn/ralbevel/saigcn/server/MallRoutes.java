// Stand-in for the app's back end: the mall (/mall/...).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

public final class MallRoutes {
    private MallRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("mall");
        s.route("/mall/index/banners", r -> st.where("goods", g -> g.num("is_banner") == 1).stream()
                .map(g -> new Rec().with("id", g.get("id")).with("pic_url", g.get("pic_url"))).toList());
        s.route("/mall/index/categories", r -> st.where("categories", c -> c.num("parent_id") == 0));
        s.route("/mall/index/newgoods", r -> newestFirst(st.where("goods", g -> g.num("is_new") == 1)));
        s.route("/mall/index/hotgoods", r -> newestFirst(st.where("goods", g -> g.num("is_hot") == 1)));
        s.route("/mall/index/brands", r -> st.all("brands"));
    }

    static List<Rec> newestFirst(List<Rec> rows) {
        rows.sort(Comparator.comparingLong(Rec::id).reversed());
        return rows;
    }
}
