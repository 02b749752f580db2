// Stand-in for the app's back end: moments (/v1/moments/...).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public final class MomentsRoutes {
    private MomentsRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("moments");
        s.route("/v1/moments/list", r -> {
            Rec me = r.user();
            return Store.pageByMinid(st.all("moments"), r, m -> view(st, m, me));
        });
        // publish: text (1 to 500 characters) and the uploaded photos file[0]..file[5], in their index order
        s.route("/v1/moments/add", r -> {
            Rec me = r.needUser();
            String content = r.str("content");
            if (content.isEmpty() || content.length() > 500) throw new ApiServer.Fail(10001, "请填写动态内容");
            List<String> photos = new ArrayList<>(new TreeMap<>(r.files).values());
            st.add("moments", new Rec().with("user_id", me.id()).with("content", content).with("photos_thumb", photos)
                    .with("photos_source", photos).with("update_date", CoreRoutes.now()));
            return new Rec();
        });
    }

    /** A moment as MomentsBean.ListData, with its author, favour and comment counts as {@code me} sees them. */
    static Rec view(Store st, Rec m, Rec me) {
        return CoreRoutes.withAuthor(st, m, me)
                .with("favor_count", st.count("favors", f -> "moments".equals(f.str("type")) && f.num("target_id") == m.id()))
                .with("is_favored", me != null && st.count("favors", f -> "moments".equals(f.str("type"))
                        && f.num("target_id") == m.id() && f.num("user_id") == me.id()) > 0 ? 1 : 0)
                .with("comment_count", st.count("comments", c -> "moments".equals(c.str("type")) && c.num("target_id") == m.id()));
    }
}
