// Stand-in for the app's back end: the mall (/mall/...).
package cn.ralbevel.saigcn.server;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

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
        goods(s, st);
        cart(s, st);
        orders(s, st);
    }

    /** Order status: text, and the actions it offers (handle_option). */
    static final int UNPAID = 101, CANCELLED = 102, PAID = 201, SHIPPED = 301, RECEIVED = 401, COMMENTED = 402;
    static final Map<Integer, String> STATUS_TEXT = Map.of(UNPAID, "待付款", CANCELLED, "已取消", PAID, "待发货",
            SHIPPED, "待收货", RECEIVED, "待评价", COMMENTED, "已完成");

    /** Goods list with its filter options, goods and brand detail. */
    static void goods(ApiServer s, Store st) {
        s.route("/mall/goods/options", r -> new Rec().with("sorts", st.all("goods_sorts"))
                .with("categories", withAll(st.where("categories", c -> c.num("parent_id") == r.num("category_id", 0))))
                .with("brands", withAll(st.all("brands"))));
        // cid1 the category the list was opened for, cid2 its sub-category (0 = all), brand (0 = all), keyword in the name
        s.route("/mall/goods/lists", r -> {
            Rec sort = st.find("goods_sorts", r.num("sort", 0));
            List<Rec> rows = st.all("goods").stream().map(g -> goodsView(st, g)).filter(g -> matches(g, r, "cid1")
                    && matches(g, r, "cid2") && matches(g, r, "brand") && g.str("name").contains(r.str("keyword"))).toList();
            if (sort != null) {
                Comparator<Rec> by = Comparator.comparingDouble(g -> ((Number) g.getOrDefault(sort.str("field"), 0)).doubleValue());
                rows = rows.stream().sorted("desc".equals(sort.str("order")) ? by.reversed() : by).toList();
            }
            return Store.page(rows, r, g -> g);
        });
        s.route("/mall/goods/detail", r -> {
            Rec g = goodsView(st, found(st, "goods", r.num("id", 0)));
            Rec me = r.user();
            return g.with("brand_name", found(st, "brands", g.num("brand_id")).get("name"))
                    .with("comment_count", st.count("goods_comments", c -> c.num("goods_id") == g.id()))
                    .with("cart_count", me == null ? 0 : cartCount(st, me));
        });
        s.route("/mall/brand/detail", r -> new Rec(found(st, "brands", r.num("id", 0)))
                .with("goods", st.where("goods", g -> g.num("brand_id") == r.num("id", 0))));
    }

    /** The cart: rows {user_id, goods_id, number, checked, fast (a "buy now" row, kept out of the cart page)}. */
    static void cart(ApiServer s, Store st) {
        s.route("/mall/cart/index", r -> {
            List<Rec> rows = cartRows(st, r.needUser(), c -> c.num("fast") == 0);
            List<Rec> checked = rows.stream().filter(c -> c.num("checked") == 1).toList();
            return new Rec().with("list", rows).with("checked_count", checked.size()).with("checked_amount", amount(checked));
        });
        s.route("/mall/cart/goodscount", r -> new Rec().with("count", cartCount(st, r.needUser())));
        s.route("/mall/cart/add", r -> {
            Rec me = r.needUser(), g = found(st, "goods", r.num("goods_id", 0));
            Rec c = st.where("carts", x -> x.num("user_id") == me.id() && x.num("goods_id") == g.id() && x.num("fast") == 0)
                    .stream().findFirst().orElseGet(() -> st.add("carts", new Rec().with("user_id", me.id())
                            .with("goods_id", g.id()).with("number", 0).with("checked", 1).with("fast", 0)));
            c.put("number", c.num("number") + Math.max(1, r.num("number", 1)));
            return new Rec().with("count", cartCount(st, me));
        });
        s.route("/mall/cart/fastadd", r -> new Rec().with("cart_id", st.add("carts", new Rec().with("user_id", r.needUser().id())
                .with("goods_id", found(st, "goods", r.num("goods_id", 0)).id()).with("number", Math.max(1, r.num("number", 1)))
                .with("checked", 1).with("fast", 1)).id()));
        s.route("/mall/cart/checked", r -> {
            Rec me = r.needUser();
            for (Rec c : st.where("carts", c -> c.num("user_id") == me.id() && ids(r).contains(c.id())))
                c.put("checked", r.num("checked", 1));
            return new Rec();
        });
        s.route("/mall/cart/delete", r -> {
            Rec me = r.needUser();
            st.all("carts").removeIf(c -> c.num("user_id") == me.id() && ids(r).contains(c.id()));
            return new Rec();
        });
        // cart_id 0: the checked rows of the cart; else that one row (buy now). The address is the one the user picked.
        s.route("/mall/cart/checkout", r -> {
            Rec me = r.needUser();
            List<Rec> rows = checkoutRows(st, me, r.num("cart_id", 0));
            double goods = amount(rows);
            return new Rec().with("address", address(st, me)).with("list", rows).with("goods_amount", goods)
                    .with("freight", freight(goods)).with("actual_price", goods + freight(goods));
        });
        s.route("/mall/receiveAddress/set", r -> {
            Rec me = r.needUser(), a = found(st, "addresses", r.num("id", 0));
            if (a.num("user_id") != me.id()) throw new ApiServer.Fail(30002, "地址不存在");
            me.put("mall_address_id", a.id());
            return new Rec();
        });
    }

    /** Orders {user_id, order_sn, status, consignee, mobile, address, message, goods_amount, freight, actual_price, add_time}
     *  and their order_goods {order_id, goods_id, price, amount, comment_id}. */
    static void orders(ApiServer s, Store st) {
        s.route("/mall/order/submit", r -> {
            Rec me = r.needUser(), a = address(st, me);
            List<Rec> rows = checkoutRows(st, me, r.num("cart_id", 0));
            if (a == null) throw new ApiServer.Fail(30003, "请选择收货地址");
            if (rows.isEmpty()) throw new ApiServer.Fail(30004, "请选择要购买的商品");
            double goods = amount(rows);
            Rec o = st.add("mall_orders", new Rec().with("user_id", me.id()).with("status", UNPAID)
                    .with("consignee", a.get("name")).with("mobile", a.get("tel")).with("address", a.str("province") + a.str("city")
                            + a.str("district") + a.str("detail")).with("message", r.str("message")).with("goods_amount", goods)
                    .with("freight", freight(goods)).with("actual_price", goods + freight(goods)).with("add_time", CoreRoutes.now()));
            o.put("order_sn", String.format("%tY%<tm%<td%06d", new java.util.Date(), o.id()));
            for (Rec c : rows) {
                st.add("order_goods", new Rec().with("order_id", o.id()).with("goods_id", c.get("goods_id"))
                        .with("price", c.get("retail_price")).with("amount", c.get("number")).with("comment_id", 0));
                st.delete("carts", c.id());
            }
            return new Rec().with("order_id", o.id());
        });
        // status 0: every order; newest first
        s.route("/mall/order/list", r -> {
            Rec me = r.needUser();
            long status = r.num("status", 0);
            List<Rec> rows = st.where("mall_orders", o -> o.num("user_id") == me.id() && (status == 0 || o.num("status") == status));
            return Store.page(newestFirst(rows), r, o -> orderView(st, o));
        });
        s.route("/mall/order/detail", r -> orderView(st, myOrder(st, r)));
        s.route("/mall/order/goods", r -> orderView(st, myOrder(st, r)).get("order_goods_list"));
        s.route("/mall/order/cancel", r -> setStatus(st, r, UNPAID, CANCELLED, "该订单不能取消"));
        s.route("/mall/order/confirm", r -> setStatus(st, r, SHIPPED, RECEIVED, "该订单不能确认收货"));
        s.route("/mall/order/delete", r -> {
            Rec o = myOrder(st, r);
            if (o.num("status") != CANCELLED && o.num("status") < RECEIVED) throw new ApiServer.Fail(30005, "该订单不能删除");
            st.delete("mall_orders", o.id());
            st.all("order_goods").removeIf(g -> g.num("order_id") == o.id());
            return new Rec();
        });
        // a comment on one bought goods of a received order; the order is done when each of its goods has one
        s.route("/mall/goods/comment/add", r -> {
            Rec me = r.needUser(), og = found(st, "order_goods", r.num("order_goods_id", 0)), o = st.find("mall_orders", og.num("order_id"));
            if (o == null || o.num("user_id") != me.id() || o.num("status") != RECEIVED || og.num("comment_id") != 0)
                throw new ApiServer.Fail(30006, "该商品不能评价");
            if (r.str("content").isEmpty()) throw new ApiServer.Fail(10001, "请输入评价内容");
            Rec c = st.add("goods_comments", new Rec().with("goods_id", og.get("goods_id")).with("order_goods_id", og.id())
                    .with("user_id", me.id()).with("content", r.str("content")).with("star", Math.min(5, Math.max(1, r.num("star", 5))))
                    .with("add_time", CoreRoutes.now()));
            og.put("comment_id", c.id());
            if (st.count("order_goods", g -> g.num("order_id") == o.id() && g.num("comment_id") == 0) == 0) o.put("status", COMMENTED);
            return new Rec().with("id", c.id());
        });
        s.route("/mall/goods/comment/detail", r -> {
            Rec c = new Rec(found(st, "goods_comments", r.num("id", 0))), u = st.find("users", c.num("user_id"));
            return c.with("goods_name", found(st, "goods", c.num("goods_id")).get("name")).with("user_name", u == null ? "" : u.get("nickname"));
        });
    }

    static Rec found(Store st, String table, long id) {
        Rec r = st.find(table, id);
        if (r == null) throw new ApiServer.Fail(30001, "记录不存在");
        return r;
    }

    /** A goods row as GoodsBean.ListData: cid1/cid2 from its category, sale_count from the paid orders. */
    static Rec goodsView(Store st, Rec g) {
        Rec c = st.find("categories", g.num("category_id"));
        boolean sub = c != null && c.num("parent_id") != 0;
        long sold = st.where("order_goods", og -> og.num("goods_id") == g.id()).stream().filter(og -> {
            Rec o = st.find("mall_orders", og.num("order_id"));
            return o != null && o.num("status") >= PAID;
        }).mapToLong(og -> og.num("amount")).sum();
        return new Rec(g).with("cid1", sub ? c.num("parent_id") : g.num("category_id")).with("cid2", sub ? c.id() : 0)
                .with("sale_count", sold);
    }

    static boolean matches(Rec g, Req r, String key) {
        long want = r.num(key, 0);
        return want == 0 || g.num("brand".equals(key) ? "brand_id" : key) == want;
    }

    /** The options with an "all" entry (id 0) first. */
    static List<Rec> withAll(List<Rec> rows) {
        return java.util.stream.Stream.concat(java.util.stream.Stream.of(new Rec().with("id", 0).with("name", "全部")),
                rows.stream().map(x -> new Rec().with("id", x.get("id")).with("name", x.get("name")))).toList();
    }

    static List<Long> ids(Req r) {
        return java.util.Arrays.stream(r.str("ids").split(",")).filter(x -> !x.isBlank()).map(x -> Long.parseLong(x.trim())).toList();
    }

    /** The user's cart rows that pass {@code test}, with the goods' name, picture and price. */
    static List<Rec> cartRows(Store st, Rec me, Predicate<Rec> test) {
        return st.where("carts", c -> c.num("user_id") == me.id() && test.test(c)).stream().map(c -> {
            Rec g = st.find("goods", c.num("goods_id"));
            return new Rec(c).with("goods_name", g.get("name")).with("pic_thumb_url", g.get("pic_thumb_url"))
                    .with("retail_price", g.get("retail_price"));
        }).toList();
    }

    static long cartCount(Store st, Rec me) {
        return cartRows(st, me, c -> c.num("fast") == 0).stream().mapToLong(c -> c.num("number")).sum();
    }

    static List<Rec> checkoutRows(Store st, Rec me, long cartId) {
        return cartRows(st, me, c -> cartId == 0 ? c.num("fast") == 0 && c.num("checked") == 1 : c.id() == cartId);
    }

    static double amount(List<Rec> rows) {
        return rows.stream().mapToDouble(c -> ((Number) c.get("retail_price")).doubleValue() * c.num("number")).sum();
    }

    /** Free shipping from 99 yuan, else 10. */
    static double freight(double goods) {
        return goods == 0 || goods >= 99 ? 0 : 10;
    }

    /** The address the user picked for the mall, else the default one, else the first; null when none. */
    static Rec address(Store st, Rec me) {
        List<Rec> mine = st.where("addresses", a -> a.num("user_id") == me.id());
        return mine.stream().filter(a -> a.id() == me.num("mall_address_id")).findFirst()
                .or(() -> mine.stream().filter(a -> a.num("is_default") == 1).findFirst())
                .orElse(mine.isEmpty() ? null : mine.get(0));
    }

    static Rec myOrder(Store st, Req r) {
        Rec me = r.needUser(), o = st.find("mall_orders", r.num("id", 0));
        if (o == null || o.num("user_id") != me.id()) throw new ApiServer.Fail(30001, "订单不存在");
        return o;
    }

    static Rec setStatus(Store st, Req r, int from, int to, String refused) {
        Rec o = myOrder(st, r);
        if (o.num("status") != from) throw new ApiServer.Fail(30005, refused);
        o.put("status", to);
        return new Rec();
    }

    /** An order as MallOrderBean.ListData, with its goods and the actions its status offers. */
    static Rec orderView(Store st, Rec o) {
        int status = (int) o.num("status");
        List<Rec> goods = st.where("order_goods", g -> g.num("order_id") == o.id()).stream().map(og -> {
            Rec g = st.find("goods", og.num("goods_id"));
            return new Rec(og).with("goods_name", g.get("name")).with("pic_thumb_url", g.get("pic_thumb_url"))
                    .with("pic_url", g.get("pic_url")).with("sku_id", 0).with("sku_specs", List.of())
                    .with("sku_price", Math.round(((Number) og.get("price")).doubleValue()));
        }).toList();
        return new Rec(o).with("status_text", STATUS_TEXT.get(status)).with("order_goods_list", goods)
                .with("order_goods_count", goods.stream().mapToLong(g -> g.num("amount")).sum())
                .with("handle_option", new Rec().with("pay", status == UNPAID ? 1 : 0).with("cancel", status == UNPAID ? 1 : 0)
                        .with("confirm", status == SHIPPED ? 1 : 0).with("comment", status == RECEIVED ? 1 : 0)
                        .with("delete", status == CANCELLED || status >= RECEIVED ? 1 : 0).with("refund", 0));
    }

    static List<Rec> newestFirst(List<Rec> rows) {
        rows.sort(Comparator.comparingLong(Rec::id).reversed());
        return rows;
    }
}
