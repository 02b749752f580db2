// Stand-in for the app's back end: "me" (profile edits, provinces, my publications, follows and collection)
// and the shipping/return addresses (seeded in mall.json) that the mall and the auction pick from.
// Also balance and its records, recharge and withdraw, the pay password, my pigeons (/v1/pigeon/...)
// and my match orders (/v1/match/order/..., over MatchRoutes' match_orders).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.ArrayList;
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

    /** A pigeon's option fields and the collection naming each one's options (its *_name comes from there). */
    static final Map<String, String> PIGEON_OPTIONS = Map.of("nation", "pigeon_nations", "status", "pigeon_status",
            "category", "pigeon_categories", "gender", "pigeon_genders", "feather_color", "pigeon_feather_colors",
            "eyesand", "pigeon_eyesand", "source", "pigeon_sources");
    static final List<String> PHOTOS = List.of("photo_full", "photo_eye", "photo_wing", "photo_other");
    /** A recharge order's status until it is paid (never, here: no wallet answers). */
    static final long RECHARGE_UNPAID = 0;
    /** Match order status: waiting for the unit's confirmation, then done. */
    static final long ORDER_PENDING = 1, ORDER_DONE = 2;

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
        walletPigeonsAndOrders(s, st);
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

    /** Balance and its records, recharge and withdraw, the pay password, my pigeons and my match orders. */
    private static void walletPigeonsAndOrders(ApiServer s, Store st) throws IOException {
        st.load("me_wallet_pigeons_orders");
        s.route("/v1/balance/records", r -> {
            Rec me = r.needUser();
            long type = r.num("type", 0);
            return Store.pageByMinid(st.where("balance_records", b -> b.num("user_id") == me.id()
                    && (type == 0 || b.num("type") == type)), r, b -> b);
        });
        // an unpaid recharge order, paid through /v1/alipay/tradeAppPay or /v1/wxpay/unifiedOrder with pay_for 11
        s.route("/v1/balance/recharge", r -> {
            Rec me = r.needUser();
            double amount = amount(r);
            Rec o = st.add("balance_recharges", new Rec().with("user_id", me.id()).with("amount", amount)
                    .with("status", RECHARGE_UNPAID).with("create_date", CoreRoutes.now()));
            return new Rec().with("order_id", o.id()).with("amount", amount);
        });
        // the amount leaves the balance and stays frozen until the transfer to the account is made
        s.route("/v1/balance/withdraw", r -> {
            Rec me = r.needUser();
            checkPaypass(st, me, r.str("paypass"));
            double amount = amount(r);
            if (r.str("account").isEmpty()) throw new ApiServer.Fail(10001, "请填写支付宝账号");
            if (amount > ((Number) me.get("balance")).doubleValue()) throw new ApiServer.Fail(10007, "余额不足");
            me.put("balance", ((Number) me.get("balance")).doubleValue() - amount);
            me.put("balance_frozen", ((Number) me.get("balance_frozen")).doubleValue() + amount);
            st.add("balance_records", new Rec().with("user_id", me.id()).with("type", 2).with("type_name", "提现")
                    .with("pay_method", 1).with("pay_method_name", "支付宝").with("is_plus", 0).with("amount", amount)
                    .with("pay_record_id", 0).with("create_date", CoreRoutes.now()));
            return new Rec();
        });
        s.route("/v1/paypass/set", r -> {
            Rec me = r.needUser();
            if (me.num("has_paypass") == 1) throw new ApiServer.Fail(10004, "已设置支付密码");
            return setPaypass(st, me, r);
        });
        s.route("/v1/paypass/change", r -> {
            Rec me = r.needUser();
            checkPaypass(st, me, r.str("old_paypass"));
            return setPaypass(st, me, r);
        });
        // with the SMS code that /v1/passport/mobilecode stored for the user's mobile and action "paypass"
        s.route("/v1/paypass/reset", r -> {
            Rec me = r.needUser();
            if (!me.str("mobile").equals(r.str("mobile"))) throw new ApiServer.Fail(10001, "请使用绑定的手机号");
            PassportRoutes.useCode(st, r, "paypass");
            return setPaypass(st, me, r);
        });
        pigeons(s, st);
        matchOrders(s, st);
    }

    /** The amount in yuan with its cents (12.5, 1280.50); errno 10000 when it is not a number. */
    private static double amount(Req r) {
        double amount;
        try {
            amount = r.str("amount").isEmpty() ? 0 : Double.parseDouble(r.str("amount"));
        } catch (NumberFormatException e) {
            throw new ApiServer.Fail(10000, "参数错误：amount");
        }
        if (!(amount >= 0.01)) throw new ApiServer.Fail(10001, "请输入正确的金额");
        return amount;
    }

    private static void checkPaypass(Store st, Rec me, String paypass) {
        if (me.num("has_paypass") != 1) throw new ApiServer.Fail(10006, "请先设置支付密码");
        Rec p = st.findBy("paypasses", "user_id", me.id());
        if (p == null || !p.str("paypass").equals(paypass)) throw new ApiServer.Fail(10003, "支付密码错误");
    }

    private static Rec setPaypass(Store st, Rec me, Req r) {
        if (!r.str("paypass").matches("\\d{6}")) throw new ApiServer.Fail(10001, "支付密码为6位数字");
        st.all("paypasses").removeIf(p -> p.num("user_id") == me.id());
        st.add("paypasses", new Rec().with("user_id", me.id()).with("paypass", r.str("paypass")));
        me.put("has_paypass", 1);
        return new Rec();
    }

    private static void pigeons(ApiServer s, Store st) {
        // the add form's options (action=add: nations and sources, no "all"), else the list's filters (with years)
        s.route("/v1/pigeon/options", r -> {
            boolean add = r.str("action").equals("add");
            Rec o = new Rec().with("status", options(st, "pigeon_status", add)).with("categories", options(st, "pigeon_categories", add))
                    .with("genders", options(st, "pigeon_genders", add)).with("feather_colors", options(st, "pigeon_feather_colors", add))
                    .with("eyesand", options(st, "pigeon_eyesand", add));
            return add ? o.with("nations", st.all("pigeon_nations")).with("sources", st.all("pigeon_sources"))
                    : o.with("years", options(st, "pigeon_years", false));
        });
        s.route("/v1/pigeon/list", r -> {
            Rec me = r.needUser();
            String keyword = r.str("keyword"), year = r.str("year");
            List<Rec> rows = st.where("pigeons", p -> p.num("user_id") == me.id()
                    && (keyword.isEmpty() || p.str("ring").contains(keyword) || p.str("name").contains(keyword))
                    && (year.isEmpty() || year.equals("0") || p.str("birthday").startsWith(year + "-"))
                    && List.of("status", "category", "gender", "feather_color", "eyesand").stream().allMatch(f -> {
                        long want = r.num(f.equals("feather_color") ? "featherColor" : f, 0);
                        return want == 0 || p.num(f) == want;
                    }));
            rows.sort(Comparator.comparingLong(Rec::id).reversed());
            return Store.page(rows, r, p -> pigeonView(st, p));
        });
        s.route("/v1/pigeon/detail", r -> pigeonView(st, myPigeon(st, r)));
        s.route("/v1/pigeon/add", r -> {
            Rec me = r.needUser();
            if (r.str("ring").isEmpty()) throw new ApiServer.Fail(10001, "请填写足环号");
            Rec p = new Rec().with("user_id", me.id()).with("ring", r.str("ring")).with("nation", option(st, r, "nation"));
            st.add("pigeons", fillPigeon(st, r, p));
            return new Rec();
        });
        s.route("/v1/pigeon/edit", r -> {
            fillPigeon(st, r, myPigeon(st, r));
            return new Rec();
        });
    }

    private static List<Rec> options(Store st, String table, boolean add) {
        List<Rec> list = new ArrayList<>(st.all(table));
        if (!add) list.add(0, new Rec().with("id", 0).with("name", "全部"));
        return list;
    }

    /** The id the request names for an option field, which must be one of its options. */
    private static long option(Store st, Req r, String field) {
        long id = r.num(field, 0);
        if (st.find(PIGEON_OPTIONS.get(field), id) == null) throw new ApiServer.Fail(10001, "参数错误：" + field);
        return id;
    }

    private static Rec myPigeon(Store st, Req r) {
        Rec me = r.needUser(), p = st.find("pigeons", r.num("id", 0));
        if (p == null || p.num("user_id") != me.id()) throw new ApiServer.Fail(10004, "赛鸽不存在");
        return p;
    }

    /** Checks the form and stores its fields and uploaded photos (a photo not uploaded is removed) in {@code p}. */
    private static Rec fillPigeon(Store st, Req r, Rec p) {
        long category = option(st, r, "category");
        if (category != 2 && r.str("sub_ring").isEmpty()) throw new ApiServer.Fail(10001, "请填写副环号");
        if (r.str("name").isEmpty()) throw new ApiServer.Fail(10001, "请填写赛鸽名称");
        if (!r.files.containsKey("photo_full")) throw new ApiServer.Fail(10001, "请上传赛鸽全身照");
        for (String f : List.of("status", "gender", "feather_color", "eyesand", "source")) p.put(f, option(st, r, f));
        for (String f : PHOTOS) p.with(f, r.files.getOrDefault(f, "")).put(f + "_source", r.files.getOrDefault(f, ""));
        return p.with("category", category).with("sub_ring", r.str("sub_ring")).with("name", r.str("name"))
                .with("birthday", r.str("birthday")).with("intro", r.str("intro")).with("update_date", CoreRoutes.now());
    }

    /** A pigeon with the name of each of its options (nation_name, status_name, ...). */
    static Rec pigeonView(Store st, Rec p) {
        Rec v = new Rec(p);
        PIGEON_OPTIONS.forEach((field, table) -> {
            Rec o = st.find(table, p.num(field));
            v.put(field + "_name", o == null ? "" : o.get("name"));
        });
        return v;
    }

    private static void matchOrders(ApiServer s, Store st) {
        // status 0 = all; orders I signed up for, and orders for matches my unit holds (is_role_unit = 1)
        s.route("/v1/match/order/list", r -> {
            Rec me = r.needUser();
            long status = r.num("status", 0);
            List<Rec> rows = st.where("match_orders", o -> (o.num("user_id") == me.id() || o.num("unit_id") == me.id())
                    && (status == 0 || o.num("status") == status));
            rows.sort(Comparator.comparing((Rec o) -> o.str("create_date")).reversed());
            return Store.page(rows, r, o -> orderView(st, o, me));
        });
        s.route("/v1/match/order/confirm", r -> {
            Rec me = r.needUser(), o = st.find("match_orders", r.num("id", 0));
            if (o == null || o.num("unit_id") != me.id()) throw new ApiServer.Fail(10004, "订单不存在");
            if (o.num("status") != ORDER_PENDING) throw new ApiServer.Fail(10005, "该订单已处理");
            o.with("status", ORDER_DONE).put("status_name", "已完成");
            return new Rec();
        });
        // the order (as the list shows it) and its pigeons, for sg_matchOrderPigeon.html
        s.route("/v1/match/order/pigeons", r -> {
            Rec me = r.needUser(), o = st.find("match_orders", r.num("id", 0));
            if (o == null || o.num("user_id") != me.id() && o.num("unit_id") != me.id()) throw new ApiServer.Fail(10004, "订单不存在");
            List<Rec> pigeons = new ArrayList<>();
            for (Object id : (List<?>) o.getOrDefault("pigeon_ids", List.of())) {
                Rec p = st.find("pigeons", ((Number) id).longValue());
                if (p != null) pigeons.add(pigeonView(st, p));
            }
            return orderView(st, o, me).with("pigeons", pigeons);
        });
    }

    /**
     * A match order as MatchOrderBean.ListData: names of member and unit, the side I am on, the region (the member's
     * province when the order has none). MatchOrderBean's amount and actual_amount are numbers of pigeons (the order's
     * pigeon_count; the stored amount is the fee), all of them counted as normal.
     */
    static Rec orderView(Store st, Rec o, Rec me) {
        Rec user = st.find("users", o.num("user_id")), unit = st.find("users", o.num("unit_id"));
        Rec v = new Rec(o).with("is_role_unit", o.num("unit_id") == me.id() ? 1 : 0)
                .with("user_name", user == null ? "" : user.get("nickname")).with("unit_name", unit == null ? "" : unit.get("nickname"))
                .with("amount", o.num("pigeon_count")).with("actual_amount", o.num("pigeon_count"));
        for (String f : List.of("province", "city", "district")) v.putIfAbsent(f, "");
        if (v.str("province").isEmpty() && user != null) v.put("province", user.get("province_name"));
        return v;
    }
}
