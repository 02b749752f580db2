// Stand-in for the app's back end: the auction (/auction/...).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;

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
        s.route("/auction/user/followed/shops", r -> {
            Rec me = r.user();
            long id = r.num("id", 0);
            return Store.page(st.where("auction_shops", sh -> st.count("auction_follows", f -> f.num("user_id") == id
                    && f.num("shop_user_id") == sh.num("user_id")) > 0), r, sh -> shop(st, sh, me));
        });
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
            if (me.num("has_paypass") != 1) throw new ApiServer.Fail(30011, "请先设置支付密码");
            Rec pass = st.findBy("paypasses", "user_id", me.id()); // as the "me" area's pay-password pages keep it
            if (pass == null || !pass.str("paypass").equals(r.str("paypass"))) throw new ApiServer.Fail(30012, "支付密码错误");
            double balance = ((Number) me.getOrDefault("balance", 0)).doubleValue();
            if (balance < amount) throw new ApiServer.Fail(30013, "余额不足，请先充值");
            me.put("balance", balance - amount);
            me.put("balance_frozen", ((Number) me.getOrDefault("balance_frozen", 0)).doubleValue() + amount);
            st.add("auction_deposits", new Rec().with("user_id", me.id()).with("goods_id", g.id()).with("amount", amount));
            return new Rec();
        });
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
}
