// Stand-in for the app's back end: the auction (/auction/...).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tables: auction_goods (user_id = the seller), auction_shops (one per seller user_id), auction_buyers (a user's
 * buyer profile; deposit = the buyer deposit, which lets them bid on any goods), auction_follows {user_id,
 * shop_user_id}, auction_favors {user_id, goods_id}, auction_bids {goods_id, user_id, price, create_date},
 * auction_deposits {user_id, goods_id, amount} (a bid deposit for one goods), auction_orders {goods_id, user_id
 * (the buyer), seller_id, price, status, closed, create_date}, auction_topics; the seller centre's (auction_seller.json):
 * auction_shop_applies (the seller record of a user who has no shop yet), auction_annual_fees and
 * auction_seller_deposits {user_id, price | amount, status 1 unpaid / 2 paid}.
 */
public final class AuctionRoutes {
    /** Goods status 1: on auction (the public lists show only these); 2: ended or sold. */
    static final int ON_AUCTION = 1;
    static final int ENDED = 2;
    /** Order status 1: unpaid (paid through PayRoutes with pay_for 31). */
    static final int UNPAID = 1;
    /** Goods status 3: unsold, 4: failed, 5: a draft (seen by its seller only); a paid annual fee or seller deposit. */
    static final int UNSOLD = 3, DRAFT = 5, PAID = 2;
    static final long ANNUAL_FEE = 300;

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
                    && (sort == 0 && g.num("status") != DRAFT || g.num("status") == ON_AUCTION)), sort), r, Rec::new);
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
        // seller centre
        sellerCentre(s, st);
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
                .with("pay_end_date", later(o.str("create_date"), 3)).with("delivery_end_date", later(o.str("pay_date"), 3))
                .with("confirm_end_date", later(o.str("delivery_date"), 10))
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

    /** The seller centre: the seller's own record, goods (publish, take off, delete), orders (deliver), followers, fees. */
    private static void sellerCentre(ApiServer s, Store st) throws IOException {
        st.load("auction_seller");
        s.route("/auction/seller/info", r -> {
            Rec me = r.needUser(), sh = seller(st, me);
            return shop(st, sh, me).with("mobile", sh.str("contact").isEmpty() ? 0 : sh.num("contact"))
                    .with("return_address", me.num("return_address")).with("annual_fee", ANNUAL_FEE).with("annual_fee_paid",
                            st.count("auction_annual_fees", f -> f.num("user_id") == me.id() && f.num("status") == PAID) > 0 ? 1 : 0);
        });
        s.route("/auction/seller/set/info", r -> { // one of name, mobile (the shop's contact) and intro
            Rec sh = seller(st, r.needUser());
            if (!r.str("mobile").isEmpty() && !r.str("mobile").matches("1\\d{10}")) throw new ApiServer.Fail(30020, "手机号格式不正确");
            for (String k : List.of("name", "mobile", "intro")) if (!r.str(k).isEmpty()) sh.put(k.equals("mobile") ? "contact" : k, r.str(k));
            return new Rec();
        });
        s.route("/auction/seller/set/avatar", r -> {
            Rec sh = seller(st, r.needUser());
            if (!r.files.containsKey("file")) throw new ApiServer.Fail(10001, "请选择图片");
            sh.with("logo_url", r.files.get("file")).put("logo_url_thumb", r.files.get("file"));
            return new Rec();
        });
        s.route("/auction/shop/returnAddress", r -> {
            Rec u = st.find("users", r.num("user_id", 0)), a = u == null ? null : st.find("addresses", u.num("return_address"));
            if (a == null) throw new ApiServer.Fail(30021, "未设置退货地址");
            return a;
        });
        s.route("/auction/seller/realnameAuth", r -> { // the page's own: the ID photo comes as a data: URL
            Rec sh = seller(st, r.needUser());
            if (sh.num("authed") == 1) throw new ApiServer.Fail(30022, "已完成实名认证");
            Matcher img = Pattern.compile("data:image/\\w+;base64,([\\w+/=]+)").matcher(r.str("id_image"));
            if (r.str("real_name").isEmpty() || r.str("id_number").isEmpty() || !img.matches())
                throw new ApiServer.Fail(10001, "请填写姓名、证件号码并上传证件照");
            sh.with("authed", 2).with("apply_auth_type", r.num("auth_type", 1)).with("real_name", r.str("real_name"))
                    .with("id_number", r.str("id_number")).put("id_image", st.putFile("id.jpg", Base64.getDecoder().decode(img.group(1))));
            return new Rec();
        });
        // the fee pages' own: an unpaid annual fee or seller deposit, paid through PayRoutes (pay_for 34, 33)
        s.route("/auction/seller/annualFee/pay", r -> {
            Rec me = r.needUser();
            if (st.count("auction_annual_fees", f -> f.num("user_id") == me.id() && f.num("status") == PAID) > 0)
                throw new ApiServer.Fail(30023, "年费已缴纳");
            List<Rec> fees = st.where("auction_annual_fees", f -> f.num("user_id") == me.id());
            Rec f = fees.isEmpty() ? st.add("auction_annual_fees", new Rec().with("user_id", me.id()).with("price", ANNUAL_FEE)
                    .with("status", UNPAID).with("create_date", CoreRoutes.now())) : fees.get(0);
            return new Rec().with("order_id", f.id()).with("annual_fee_id", f.id()).with("amount", f.num("price") * 100);
        });
        s.route("/auction/seller/deposit/pay", r -> {
            Rec me = r.needUser();
            long amount = r.num("amount", 0);
            if (amount < 100) throw new ApiServer.Fail(30024, "保证金不能低于100元");
            Rec d = st.add("auction_seller_deposits", new Rec().with("user_id", me.id()).with("amount", amount)
                    .with("status", UNPAID).with("create_date", CoreRoutes.now()));
            return new Rec().with("order_id", d.id()).with("amount", amount * 100);
        });
        s.route("/auction/seller/deposit/record", r -> {
            long me = r.needUser().id();
            return Store.page(sorted(st.where("auction_seller_deposits", d -> d.num("user_id") == me), 1), r, Rec::new);
        });
        s.route("/auction/seller/goods", r -> {
            long me = r.needUser().id(), status = r.num("status", ON_AUCTION);
            return Store.page(sorted(st.where("auction_goods", g -> g.num("user_id") == me && g.num("status") == status), 1), r, Rec::new);
        });
        s.route("/auction/goods/publish", r -> { // step 1, multipart: a new goods is a draft until step 2
            Rec me = r.needUser();
            if (st.findBy("auction_shops", "user_id", me.id()) == null) throw new ApiServer.Fail(30025, "请先开通店铺");
            if (r.str("name").isEmpty() || r.str("desc").isEmpty()) throw new ApiServer.Fail(10001, "请填写拍品名称和描述");
            long id = r.num("id", 0);
            if (id == 0 && r.files.isEmpty()) throw new ApiServer.Fail(10001, "请至少上传一张图片");
            Rec g = id == 0 ? new Rec().with("user_id", me.id()).with("status", DRAFT).with("deposit", 0) : editable(st, id, me);
            if (!r.files.isEmpty()) g.put("cover_url_thumb", new TreeMap<>(r.files).firstEntry().getValue()); // file[0] first
            g.with("name", r.str("name")).with("desc", r.str("desc")).put("update_date", CoreRoutes.now());
            return new Rec().with("id", (id == 0 ? st.add("auction_goods", g) : g).id());
        });
        s.route("/auction/goods/publish/step2", r -> { // puts the goods on auction until end_time
            Rec g = editable(st, r.num("id", 0), r.needUser());
            long end, price = r.num("start_price", 0);
            try {
                end = LocalDateTime.parse(r.str("end_time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                        .atZone(ZoneId.systemDefault()).toEpochSecond();
            } catch (DateTimeParseException e) {
                throw new ApiServer.Fail(10000, "参数错误：end_time");
            }
            if (end <= System.currentTimeMillis() / 1000) throw new ApiServer.Fail(30026, "截拍时间需晚于当前时间");
            if (price < 1) throw new ApiServer.Fail(30027, "起拍价不能低于1元");
            g.with("end_time", end).with("start_price", price).with("current_price", price).with("increase_rate", r.num("increase_rate", 0))
                    .with("free_post", r.num("free_post", 0)).with("fixed_price", r.num("fixed_price", 0)).with("bid_count", 0)
                    .with("status", ON_AUCTION).put("update_date", CoreRoutes.now());
            return new Rec();
        });
        s.route("/auction/goods/offshelf", r -> { // back to the drafts: on auction with no bids, or unsold
            Rec g = own(st, r.num("id", 0), r.needUser());
            if (!(g.num("status") == ON_AUCTION && g.num("bid_count") == 0 || g.num("status") == UNSOLD))
                throw new ApiServer.Fail(30028, "该拍品不能撤销");
            g.put("status", DRAFT);
            return new Rec();
        });
        s.route("/auction/goods/delete", r -> {
            Rec g = own(st, r.num("id", 0), r.needUser());
            if (g.num("status") != DRAFT) throw new ApiServer.Fail(30029, "只能删除草稿");
            st.delete("auction_goods", g.id());
            return new Rec();
        });
        s.route("/auction/seller/orders", r -> { // status 0: all
            long me = r.needUser().id(), status = r.num("status", 0);
            return Store.page(sorted(st.where("auction_orders", o -> o.num("seller_id") == me
                    && (status == 0 || o.num("status") == status)), 1), r, o -> order(st, o));
        });
        s.route("/auction/seller/order/info", r -> order(st, sellerOrder(st, r)));
        s.route("/auction/order/delivery", r -> { // the delivery page's own
            Rec o = sellerOrder(st, r);
            if (o.num("status") != 2 || o.num("closed") == 1) throw new ApiServer.Fail(40002, "订单不是待发货状态");
            if (r.str("express_company").isEmpty() || r.str("express_no").isEmpty()) throw new ApiServer.Fail(10001, "请填写快递公司和运单号");
            o.with("status", 3).with("express_company", r.str("express_company")).with("express_no", r.str("express_no"))
                    .put("delivery_date", CoreRoutes.now());
            return new Rec();
        });
        s.route("/auction/seller/followers", r -> {
            long me = r.needUser().id();
            return Store.page(st.where("auction_follows", f -> f.num("shop_user_id") == me).stream()
                    .map(f -> st.findBy("auction_buyers", "user_id", f.num("user_id"))).filter(Objects::nonNull).toList(), r, Rec::new);
        });
    }

    /** The seller record of a user: their shop, or before it opens, their record in auction_shop_applies. */
    static Rec seller(Store st, Rec me) {
        Rec sh = st.findBy("auction_shops", "user_id", me.id());
        if (sh == null) sh = st.findBy("auction_shop_applies", "user_id", me.id());
        return sh != null ? sh : st.add("auction_shop_applies", new Rec().with("user_id", me.id()).with("name", me.get("nickname"))
                .with("logo_url", me.get("avatar_url")).with("logo_url_thumb", me.get("avatar_url")).with("contact", me.get("mobile")));
    }

    /** The seller's own goods. */
    private static Rec own(Store st, long id, Rec me) {
        Rec g = goods(st, id);
        if (g.num("user_id") != me.id()) throw new ApiServer.Fail(30004, "拍品不存在");
        return g;
    }

    /** The seller's own goods while it may be edited and published: a draft or unsold. */
    private static Rec editable(Store st, long id, Rec me) {
        Rec g = own(st, id, me);
        if (g.num("status") != DRAFT && g.num("status") != UNSOLD) throw new ApiServer.Fail(30030, "该拍品不能编辑");
        return g;
    }

    private static Rec sellerOrder(Store st, Req r) {
        Rec me = r.needUser(), o = st.find("auction_orders", r.num("id", 0));
        if (o == null || o.num("seller_id") != me.id()) throw new ApiServer.Fail(40001, "订单不存在");
        return o;
    }
}
