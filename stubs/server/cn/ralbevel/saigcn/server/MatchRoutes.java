// Stand-in for the app's back end: matches, their online sign-up and the race schedule (/v1/match/..., /v1/matchschedule/...).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MatchRoutes {
    private MatchRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("match");
        s.route("/v1/match/options", r -> new Rec().with("areas", st.all("match_areas")).with("years", st.all("match_years"))
                .with("months", st.all("match_months")).with("categories", st.all("match_categories")));
        s.route("/v1/match/list", r -> {
            List<Rec> rows = st.where("matches", m -> matches(r, m, m.str("action_date"))
                    && (r.num("category", 0) == 0 || m.num("category") == r.num("category", 0)));
            rows.sort(Comparator.comparing((Rec m) -> m.str("action_date")).reversed());
            return Store.page(rows, r, m -> matchView(st, m));
        });
        s.route("/v1/match/detail", r -> matchView(st, match(st, r.num("id", 0))));
        s.route("/v1/match/sign", r -> sign(st, r));
        s.route("/v1/matchschedule/options", r -> new Rec().with("areas", st.all("match_areas")).with("years", st.all("match_years"))
                .with("months", st.all("match_months")).with("status", st.all("schedule_status")));
        s.route("/v1/matchschedule/list", r -> {
            List<Rec> rows = st.where("schedules", m -> matches(r, m, m.str("match_date"))
                    && (r.num("status", 0) == 0 || m.num("status") == r.num("status", 0)));
            rows.sort(Comparator.comparing((Rec m) -> m.str("match_date")).reversed().thenComparingLong(Rec::id));
            List<Rec> list = new ArrayList<>(); // each date's first row starts a group (is_first = 1)
            for (int i = 0; i < rows.size(); i++) {
                boolean first = i == 0 || !rows.get(i - 1).str("match_date").equals(rows.get(i).str("match_date"));
                list.add(scheduleView(st, rows.get(i)).with("is_first", first ? 1 : 0));
            }
            return Store.page(list, r, v -> v);
        });
        // the app sends the schedule entry's id under the key user_id
        s.route("/v1/matchschedule/playback", r -> {
            Rec m = st.find("schedules", r.num("user_id", 0));
            if (m == null) throw new ApiServer.Fail(10004, "赛程不存在");
            Rec v = scheduleView(st, m);
            return new Rec().with("user_id", v.get("user_id")).with("user_name", v.get("user_name"))
                    .with("user_avatar", v.get("user_avatar")).with("update_date", v.get("update_date")).with("playback", v.get("playback"))
                    .with("title", v.get("organizer") + " " + v.get("category_name") + "第" + v.get("session") + "场");
        });
    }

    /** The filters shared by both lists: province, and the year and month of the given date (yyyy-MM-dd); 0 = any. */
    static boolean matches(Req r, Rec row, String date) {
        long province = r.num("province", 0), year = r.num("year", 0), month = r.num("month", 0);
        return (province == 0 || row.num("province") == province)
                && (year == 0 || date.startsWith(year + "-"))
                && (month == 0 || Integer.parseInt(date.substring(5, 7)) == month);
    }

    static Rec match(Store st, long id) {
        Rec m = st.find("matches", id);
        if (m == null) throw new ApiServer.Fail(10004, "赛事不存在");
        return m;
    }

    /** A match with its organiser (user_name, user_avatar) and category_name. */
    static Rec matchView(Store st, Rec m) {
        Rec c = st.find("match_categories", m.num("category"));
        return CoreRoutes.withAuthor(st, m, null).with("category_name", c == null ? "" : c.get("name"));
    }

    /** A schedule entry with its organiser's name (organizer, user_name) and avatar. */
    static Rec scheduleView(Store st, Rec m) {
        Rec v = CoreRoutes.withAuthor(st, m, null);
        return v.with("organizer", v.get("user_name"));
    }

    /** Online sign-up: stores an unpaid match order of {count} birds at the entry fee and returns {order_id, amount}. */
    static Rec sign(Store st, Req r) {
        Rec me = r.needUser();
        Rec m = match(st, r.num("id", 0));
        if (m.num("can_sign_online") != 1) throw new ApiServer.Fail(10005, "该赛事不支持在线报名");
        if (r.str("name").isEmpty() || r.str("mobile").isEmpty()) throw new ApiServer.Fail(10001, "请填写姓名和手机号");
        long count = r.num("count", 0);
        if (count < 1) throw new ApiServer.Fail(10001, "请填写报名羽数");
        long amount = count * m.num("entry_fee");
        Rec o = st.add("match_orders", new Rec().with("match_id", m.id()).with("user_id", me.id()).with("unit_id", m.get("user_id"))
                .with("match_name", m.get("title")).with("match_cover", m.get("cover_url")).with("name", r.str("name"))
                .with("mobile", r.num("mobile", 0)).with("pigeon_count", count).with("amount", amount).with("actual_amount", amount)
                .with("remark", r.str("remark")).with("status", 1).with("status_name", "待支付").with("create_date", CoreRoutes.now()));
        return new Rec().with("order_id", o.id()).with("amount", amount);
    }
}
