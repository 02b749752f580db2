// Stand-in for the app's back end: the auction (/auction/...).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Tables: auction_goods (user_id = the seller), auction_shops (one per seller user_id), auction_buyers (a user's
 * buyer profile; deposit = the buyer deposit, which lets them bid on any goods), auction_follows {user_id,
 * shop_user_id}, auction_favors {user_id, goods_id}, auction_bids {goods_id, user_id, price, create_date},
 * auction_deposits {user_id, goods_id, amount} (a bid deposit for one goods), auction_orders {goods_id, user_id
 * (the buyer), seller_id, price, status, closed, create_date}, auction_topics.
 */
public final class AuctionRoutes {
    /** Goods status 1: on auction (the public lists show only these); 2: ended or sold. */
    static final int ON_AUCTION = 1;
    static final int ENDED = 2;
    /** Order status 1: unpaid (paid through PayRoutes with pay_for 31). */
    static final int UNPAID = 1;

    private AuctionRoutes() {
    }

    public static void register(ApiServer s) throws IOException {
        Store st = s.store();
        st.load("auction");
        s.route("/auction/goods/list", r -> Store.page(sorted(st.where("auction_goods", g -> g.num("status") == ON_AUCTION
                && g.str("name").contains(r.str("keyword"))), r.num("sort", 1)), r, Rec::new));
        // sort 0 (全部): every goods of the shop, newest first; 1..3 as in the goods list
        s.route("/auction/shop/goods", r -> {
            long sort = r.num("sort", 0), seller = r.num("user_id", 0);
            return Store.page(sorted(st.where("auction_goods", g -> g.num("user_id") == seller
                    && (sort == 0 || g.num("status") == ON_AUCTION)), sort), r, Rec::new);
        });
        s.route("/auction/shop/list", r -> {
            Rec me = r.user();
            return Store.page(st.where("auction_shops", sh -> sh.str("name").contains(r.str("keyword"))), r, sh -> shop(st, sh, me));
        });
        s.route("/auction/shop/info", r -> shop(st, shopOf(st, r.num("user_id", 0)), r.user()));
        s.route("/auction/follow", r -> {
            Rec me = r.needUser();
            long seller = shopOf(st, r.num("user_id", 0)).num("user_id");
            return CoreRoutes.toggle(st, "auction_follows", me, "shop_user_id", seller, null, r.num("follow", 0));
        });
        s.route("/auction/user/info", r -> {
            long id = r.num("id", 0);
            Rec b = st.findBy("auction_buyers", "user_id", id);
            if (b == null) throw new ApiServer.Fail(30001, "用户不存在");
            return new Rec(b).with("followed_count", st.count("auction_follows", f -> f.num("user_id") == id));
        });
        s.route("/auction/user/followed/shops", r -> followedShops(st, r, r.num("id", 0)));
        s.route("/auction/topic/list", r -> Store.page(st.all("auction_topics"), r, Rec::new));
        s.route("/auction/goods/info", r -> {
            Rec g = goods(st, r.num("id", 0)), me = r.user(), sh = st.findBy("auction_shops", "user_id", g.num("user_id"));
            long uid = me == null ? 0 : me.id();
            List<Rec> bids = st.where("auction_bids", b -> b.num("goods_id") == g.id()).stream()
                    .sorted(Comparator.comparingLong(Rec::id).reversed()).limit(10).map(b -> buyerName(st, b)).toList();
            return new Rec(g).with("image_urls", List.of(g.str("cover_url_thumb"))).with("image_urls_thumb", List.of(g.str("cover_url_thumb")))
                    .with("shop_name", sh == null ? "" : sh.get("name")).with("bids", bids).with("is_me", uid == g.num("user_id") ? 1 : 0)
                    .with("is_favored", has(st, "auction_favors", uid, g.id()) ? 1 : 0)
                    .with("deposit_paid", g.num("deposit") == 0 || buyerDeposit(st, uid) > 0 || has(st, "auction_deposits", uid, g.id()) ? 1 : 0);
        });
        // the goods detail page's own actions: bid, buy at the fixed price, favourite, pay the bid deposit from the balance
        s.route("/auction/goods/bid", r -> {
            Rec me = r.needUser(), g = biddable(st, r.num("id", 0), me);
            if (g.num("deposit") > 0 && buyerDeposit(st, me.id()) == 0 && !has(st, "auction_deposits", me.id(), g.id()))
                throw new ApiServer.Fail(30007, "请先缴纳保证金");
            long min = g.num("bid_count") == 0 ? g.num("start_price") : g.num("current_price") + Math.max(1, g.num("increase_rate"));
            long price = r.num("price", 0);
            if (price < min) throw new ApiServer.Fail(30008, "出价不能低于" + min + "元");
            g.with("current_price", price).with("bid_count", g.num("bid_count") + 1);
            st.add("auction_bids", new Rec().with("goods_id", g.id()).with("user_id", me.id()).with("price", price).with("create_date", CoreRoutes.now()));
            return new Rec().with("current_price", price).with("bid_count", g.get("bid_count"));
        });
        s.route("/auction/goods/buy", r -> {
            Rec me = r.needUser(), g = biddable(st, r.num("id", 0), me);
            if (g.num("fixed_price") <= 0) throw new ApiServer.Fail(30009, "该拍品不支持一口价");
            g.put("status", ENDED);
            Rec o = st.add("auction_orders", new Rec().with("goods_id", g.id()).with("user_id", me.id()).with("seller_id", g.num("user_id"))
                    .with("price", g.num("fixed_price")).with("status", UNPAID).with("closed", 0).with("create_date", CoreRoutes.now()));
            return new Rec().with("order_id", o.id());
        });
        s.route("/auction/goods/favor", r -> CoreRoutes.toggle(st, "auction_favors", r.needUser(), "goods_id",
                goods(st, r.num("id", 0)).id(), null, r.num("favor", 0)));
        s.route("/auction/goods/deposit", r -> {
            Rec me = r.needUser(), g = goods(st, r.num("id", 0));
            long amount = g.num("deposit");
            if (amount <= 0 || has(st, "auction_deposits", me.id(), g.id())) throw new ApiServer.Fail(30010, "无需缴纳保证金");
            payFromBalance(st, me, r.str("paypass"), amount, true);
            st.add("auction_deposits", new Rec().with("user_id", me.id()).with("goods_id", g.id()).with("amount", amount));
            return new Rec();
        });
        buyerCentre(s, st);
    }

    /** sort 2: most bids (热门拍品); 3: ending soonest (即将截拍); else newest listed (最新上拍). */
    static List<Rec> sorted(List<Rec> rows, long sort) {
        rows.sort(sort == 2 ? Comparator.comparingLong((Rec g) -> g.num("bid_count")).reversed()
                : sort == 3 ? Comparator.comparingLong(g -> g.num("end_time"))
                : Comparator.comparingLong(Rec::id).reversed());
        return rows;
    }

    static Rec goods(Store st, long id) {
        Rec g = st.find("auction_goods", id);
        if (g == null) throw new ApiServer.Fail(30004, "拍品不存在");
        return g;
    }

    /** The goods, while it is on auction and not the buyer's own. */
    private static Rec biddable(Store st, long id, Rec me) {
        Rec g = goods(st, id);
        if (g.num("status") != ON_AUCTION || g.num("end_time") < System.currentTimeMillis() / 1000)
            throw new ApiServer.Fail(30005, "拍卖已结束");
        if (g.num("user_id") == me.id()) throw new ApiServer.Fail(30006, "不能拍自己的拍品");
        return g;
    }

    static Rec shopOf(Store st, long sellerId) {
        Rec sh = st.findBy("auction_shops", "user_id", sellerId);
        if (sh == null) throw new ApiServer.Fail(30002, "店铺不存在");
        return sh;
    }

    /** A shop as {@code me} (may be null) sees it: with follower_count, is_followed and is_me. */
    static Rec shop(Store st, Rec sh, Rec me) {
        long seller = sh.num("user_id");
        return new Rec(sh).with("follower_count", st.count("auction_follows", f -> f.num("shop_user_id") == seller))
                .with("is_followed", me != null && st.count("auction_follows", f -> f.num("user_id") == me.id()
                        && f.num("shop_user_id") == seller) > 0 ? 1 : 0)
                .with("is_me", me != null && me.id() == seller ? 1 : 0);
    }

    private static boolean has(Store st, String table, long userId, long goodsId) {
        return st.count(table, f -> f.num("user_id") == userId && f.num("goods_id") == goodsId) > 0;
    }

    static long buyerDeposit(Store st, long userId) {
        Rec b = st.findBy("auction_buyers", "user_id", userId);
        return b == null ? 0 : b.num("deposit");
    }

    private static Rec buyerName(Store st, Rec bid) {
        Rec b = st.findBy("auction_buyers", "user_id", bid.num("user_id"));
        return new Rec(bid).with("user_name", b == null ? "" : b.get("name"));
    }

    // buyer centre: the buyer's profile, the goods they bid on or favour, the shops they follow, their deposit and
    // their orders (seeded in data/auction_buyer.json). auction_orders.status: 1 unpaid, 2 paid (to deliver),
    // 3 delivered (to confirm), 4 received (to comment), 5 failed (closed); auction_buyer_deposits {user_id, amount,
    // status 1 unpaid / 2 paid}: a payment of the buyer deposit (PayRoutes pay_for 32, or the balance).
    static final long BUYER_DEPOSIT = 500;
    static final String[] ORDER_STATUS_NAMES = {"", "待付款", "待发货", "待收货", "待评价", "交易失败"};
    /** The buyer's editable texts: the pattern each must match and the message when it doesn't. */
    static final Map<String, String[]> BUYER_TEXTS = Map.of("name", new String[] {".{1,12}", "昵称为1到12个字"},
            "mobile", new String[] {"1\\d{10}", "请输入11位手机号"}, "signature", new String[] {".{0,30}", "个性签名最多30个字"});

    private static void buyerCentre(ApiServer s, Store st) throws IOException {
        st.load("auction_buyer");
        s.route("/auction/buyer/info", r -> buyerInfo(st, r.needUser()));
        s.route("/auction/buyer/set/info", r -> {
            Rec b = buyer(st, r.needUser());
            for (Map.Entry<String, String[]> e : BUYER_TEXTS.entrySet()) {
                if (!r.params.containsKey(e.getKey())) continue;
                if (!r.str(e.getKey()).matches(e.getValue()[0])) throw new ApiServer.Fail(10001, e.getValue()[1]);
                b.put(e.getKey(), r.str(e.getKey()));
            }
            return new Rec();
        });
        s.route("/auction/buyer/set/avatar", r -> {
            Rec b = buyer(st, r.needUser());
            if (r.files.get("file") == null) throw new ApiServer.Fail(10001, "请选择头像图片");
            return new Rec(b.with("avatar_url", r.files.get("file")).with("avatar_url_thumb", r.files.get("file")));
        });
        // the address picked through /auction/receiveAddress/set (MeRoutes); a buyer reads only their own
        s.route("/auction/user/receiveAddress", r -> {
            Rec me = r.needUser(), a = r.num("user_id", 0) == me.id() ? st.find("addresses", me.num("receive_address")) : null;
            if (a == null) throw new ApiServer.Fail(30003, "未设置收货地址");
            return new Rec(a);
        });
        s.route("/auction/bid/goods", r -> myGoods(st, r, "auction_bids"));
        s.route("/auction/favor/goods", r -> myGoods(st, r, "auction_favors"));
        s.route("/auction/followed/shops", r -> followedShops(st, r, r.needUser().id()));
        // status 0: every order of the buyer
        s.route("/auction/order/list", r -> {
            long me = r.needUser().id(), status = r.num("status", 0);
            return Store.page(sorted(st.where("auction_orders", o -> o.num("user_id") == me
                    && (status == 0 || o.num("status") == status)), 1), r, o -> order(st, o));
        });
        s.route("/auction/order/detail", r -> order(st, myOrder(st, r, 0)));
        s.route("/auction/order/confirm", r -> {
            myOrder(st, r, 3).with("status", 4).put("confirm_date", CoreRoutes.now());
            return new Rec();
        });
        s.route("/auction/order/comment", r -> {
            Rec o = myOrder(st, r, 4);
            long score = r.num("score", 5);
            if (o.num("has_comment") == 1) throw new ApiServer.Fail(40004, "该订单已评价");
            if (r.str("content").isEmpty() || score < 1 || score > 5) throw new ApiServer.Fail(10001, "请填写评价和1到5分的评分");
            o.with("has_comment", 1).with("comment_score", score).with("comment_content", r.str("content")).put("comment_date", CoreRoutes.now());
            return new Rec();
        });
        // the page's balance payment (Alipay and WeChat go through PayRoutes, pay_for 31)
        s.route("/auction/order/pay", r -> {
            Rec me = r.needUser(), o = myOrder(st, r, UNPAID);
            if (st.find("addresses", me.num("receive_address")) == null) throw new ApiServer.Fail(30003, "请先选择收货地址");
            payFromBalance(st, me, r.str("paypass"), o.num("price"), false);
            o.with("status", 2).with("payway", 3).put("pay_date", CoreRoutes.now());
            return new Rec();
        });
        s.route("/auction/buyer/deposit/order", r -> {
            Rec me = r.needUser();
            if (buyerDeposit(st, me.id()) > 0) throw new ApiServer.Fail(30014, "已缴纳买家保证金");
            return st.add("auction_buyer_deposits", new Rec().with("user_id", me.id()).with("amount", BUYER_DEPOSIT)
                    .with("status", UNPAID).with("create_date", CoreRoutes.now()));
        });
        // the deposit from the balance, where it stays frozen
        s.route("/auction/buyer/deposit/pay", r -> {
            Rec me = r.needUser(), d = st.find("auction_buyer_deposits", r.num("id", 0));
            if (d == null || d.num("user_id") != me.id() || d.num("status") != UNPAID) throw new ApiServer.Fail(40001, "订单不存在");
            payFromBalance(st, me, r.str("paypass"), d.num("amount"), true);
            d.with("status", 2).put("pay_date", CoreRoutes.now());
            buyer(st, me).put("deposit", d.num("amount"));
            return new Rec();
        });
        // the buyer deposit paid, then the bid deposits paid for single goods
        s.route("/auction/buyer/deposit/records", r -> {
            long me = r.needUser().id();
            List<Rec> rows = new ArrayList<>();
            st.where("auction_buyer_deposits", d -> d.num("user_id") == me && d.num("status") != UNPAID)
                    .forEach(d -> rows.add(new Rec(d).with("title", "买家保证金")));
            st.where("auction_deposits", d -> d.num("user_id") == me)
                    .forEach(d -> rows.add(new Rec(d).with("title", "拍品保证金：" + goods(st, d.num("goods_id")).str("name"))));
            return Store.page(rows, r, Rec::new);
        });
    }

    /** The user's buyer profile, made from their user record on first use. */
    static Rec buyer(Store st, Rec me) {
        Rec b = st.findBy("auction_buyers", "user_id", me.id());
        return b != null ? b : st.add("auction_buyers", new Rec().with("user_id", me.id()).with("name", me.get("nickname"))
                .with("avatar_url", me.get("avatar_url")).with("avatar_url_thumb", me.get("avatar_url")).with("level", 1)
                .with("points", 0).with("signature", "").with("deposit", 0));
    }

    /** The buyer as AuctionBuyerInfoBean reads it: the profile with the user's mobile, balance and addresses. */
    static Rec buyerInfo(Store st, Rec me) {
        Rec b = buyer(st, me);
        return new Rec(b).with("mobile", Long.parseLong(String.valueOf(b.getOrDefault("mobile", me.get("mobile")))))
                .with("balance", me.getOrDefault("balance", 0)).with("has_paypass", me.num("has_paypass"))
                .with("receive_address", me.num("receive_address"))
                .with("shop_opened", st.findBy("auction_shops", "user_id", me.id()) == null ? 0 : 1)
                .with("followed_count", st.count("auction_follows", f -> f.num("user_id") == me.id()));
    }

    /** The goods the user has a row for in {@code table} (bids or favours), newest goods first. */
    private static Rec myGoods(Store st, Req r, String table) {
        long me = r.needUser().id();
        return Store.page(sorted(st.where("auction_goods", g -> has(st, table, me, g.id())), 1), r, Rec::new);
    }

    static Rec followedShops(Store st, Req r, long userId) {
        Rec me = r.user();
        return Store.page(st.where("auction_shops", sh -> st.count("auction_follows", f -> f.num("user_id") == userId
                && f.num("shop_user_id") == sh.num("user_id")) > 0), r, sh -> shop(st, sh, me));
    }

    /** The user's own order {@code id}, in {@code status} unless it is 0. */
    static Rec myOrder(Store st, Req r, long status) {
        Rec me = r.needUser(), o = st.find("auction_orders", r.num("id", 0));
        if (o == null || o.num("user_id") != me.id()) throw new ApiServer.Fail(40001, "订单不存在");
        if (status != 0 && o.num("status") != status) throw new ApiServer.Fail(40002, "订单已是" + ORDER_STATUS_NAMES[(int) o.num("status")] + "状态");
        return o;
    }

    /** An order as AuctionOrderBean and the order pages read it: with its goods, shop, buyer, deadlines and address. */
    static Rec order(Store st, Rec o) {
        Rec g = goods(st, o.num("goods_id")), sh = shopOf(st, o.num("seller_id")), u = st.find("users", o.num("user_id"));
        Rec b = buyer(st, u), a = st.find("addresses", u.num("receive_address"));
        return new Rec(o).with("goods_name", g.get("name")).with("goods_cover", g.get("cover_url_thumb"))
                .with("seller_name", sh.get("name")).with("seller_contact", sh.get("contact"))
                .with("buyer_id", u.id()).with("buyer_name", b.get("name")).with("status_name", ORDER_STATUS_NAMES[(int) o.num("status")])
                .with("pay_end_date", later(o.str("create_date"), 3)).with("confirm_end_date", later(o.str("delivery_date"), 10))
                .with("comment_end_date", later(o.str("confirm_date"), 15)).with("receive_address", a);
    }

    /** The date {@code days} after {@code date} (both "yyyy-MM-dd HH:mm"); "" when date is empty. */
    static String later(String date, int days) {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        return date.isEmpty() ? "" : LocalDateTime.parse(date, f).plusDays(days).format(f);
    }

    /**
     * Pays {@code amount} yuan from the user's balance with the pay password the "me" area keeps (paypasses), and
     * records it among the balance records: spent (支出), or frozen there as a deposit (冻结).
     */
    static void payFromBalance(Store st, Rec me, String paypass, long amount, boolean freeze) {
        if (me.num("has_paypass") != 1) throw new ApiServer.Fail(30011, "请先设置支付密码");
        Rec pass = st.findBy("paypasses", "user_id", me.id());
        if (pass == null || !pass.str("paypass").equals(paypass)) throw new ApiServer.Fail(30012, "支付密码错误");
        double balance = ((Number) me.getOrDefault("balance", 0)).doubleValue();
        if (balance < amount) throw new ApiServer.Fail(30013, "余额不足，请先充值");
        me.put("balance", balance - amount);
        if (freeze) me.put("balance_frozen", ((Number) me.getOrDefault("balance_frozen", 0)).doubleValue() + amount);
        st.add("balance_records", new Rec().with("user_id", me.id()).with("type", freeze ? 5 : 3).with("type_name", freeze ? "冻结" : "支出")
                .with("pay_method", 3).with("pay_method_name", "余额").with("is_plus", 0).with("amount", amount)
                .with("pay_record_id", 0).with("create_date", CoreRoutes.now()));
    }
}
