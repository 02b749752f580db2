// Stand-in for the app's back end: the pay endpoints shared by every area (/v1/alipay/tradeAppPay, /v1/wxpay/unifiedOrder).
// Each creates an unpaid trade over the stored order and answers what the Alipay / WeChat SDK needs to start paying.
// No wallet app answers here, so no trade is ever notified as paid: the orders stay unpaid.
package cn.ralbevel.saigcn.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class PayRoutes {
    /** The merchant's accounts (placeholders: the WeChat app id is the one the app names). */
    static final String ALIPAY_APP_ID = "2021000000000000", WX_APP_ID = "YOUR_WECHAT_APP_ID", WX_PARTNER_ID = "1900000000";

    /** What a pay_for pays: the collection its order_id names, the field holding the price (yuan), the unpaid status. */
    record Target(String table, String priceField, long unpaidStatus) {
    }

    /** One entry per pay_for the app sends (PayParamBean.pay_for); each area adds its own. */
    static final Map<Integer, Target> TARGETS = Map.of(
            11, new Target("balance_recharges", "amount", MeRoutes.RECHARGE_UNPAID),
            12, new Target("match_orders", "amount", MeRoutes.ORDER_PENDING),
            21, new Target("mall_orders", "actual_price", MallRoutes.UNPAID),
            31, new Target("auction_orders", "price", AuctionRoutes.UNPAID),
            32, new Target("auction_buyer_deposits", "amount", AuctionRoutes.UNPAID),
            33, new Target("auction_seller_deposits", "amount", AuctionRoutes.UNPAID),
            34, new Target("auction_annual_fees", "price", AuctionRoutes.UNPAID));

    private PayRoutes() {
    }

    public static void register(ApiServer s) {
        Store st = s.store();
        s.route("/v1/alipay/tradeAppPay", r -> {
            Rec t = trade(st, r, "alipay");
            String biz = ApiServer.GSON.toJson(Map.of("out_trade_no", t.str("trade_no"), "subject", t.str("subject"),
                    "total_amount", String.format(java.util.Locale.ROOT, "%.2f", t.num("amount") / 100.0), "product_code", "QUICK_MSECURITY_PAY"));
            Map<String, String> p = new TreeMap<>(Map.of("app_id", ALIPAY_APP_ID, "method", "alipay.trade.app.pay",
                    "charset", "utf-8", "sign_type", "RSA2", "version", "1.0", "timestamp", CoreRoutes.now(), "biz_content", biz));
            StringBuilder order = new StringBuilder();
            p.forEach((k, v) -> order.append(k).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8)).append('&'));
            return order.append("sign=").append(sign(p.toString())).toString();
        });
        s.route("/v1/wxpay/unifiedOrder", r -> {
            Rec t = trade(st, r, "wxpay");
            Map<String, Object> p = new TreeMap<>(Map.of("app_id", WX_APP_ID, "partner_id", WX_PARTNER_ID,
                    "prepay_id", "wx" + t.str("trade_no"), "nonce_str", UUID.randomUUID().toString().replace("-", ""),
                    "time_stamp", System.currentTimeMillis() / 1000, "package_value", "Sign=WXPay"));
            return new Rec(p).with("sign", sign(p.toString()).toUpperCase());
        });
    }

    /** Checks the order (the user's, unpaid, amount in fen = its price) and stores an unpaid trade for it. */
    static Rec trade(Store st, Req r, String channel) {
        Rec me = r.needUser();
        Target target = TARGETS.get((int) r.num("pay_for", 0));
        Rec o = target == null ? null : st.find(target.table(), r.num("order_id", 0));
        if (o == null || o.num("user_id") != me.id()) throw new ApiServer.Fail(40001, "订单不存在");
        if (o.num("status") != target.unpaidStatus()) throw new ApiServer.Fail(40002, "订单不是待支付状态");
        long fen = Math.round(((Number) o.get(target.priceField())).doubleValue() * 100);
        if (r.num("amount", 0) != fen) throw new ApiServer.Fail(40003, "支付金额与订单不符");
        Rec t = st.add("pay_trades", new Rec().with("channel", channel).with("pay_for", r.num("pay_for", 0))
                .with("order_id", o.id()).with("user_id", me.id()).with("amount", fen).with("status", "unpaid")
                .with("subject", o.str("order_sn").isEmpty() ? "订单" + o.id() : o.str("order_sn")));
        return t.with("trade_no", String.format("T%d%06d", System.currentTimeMillis(), t.id()));
    }

    /** Stand-in signature (the real server signs with the merchant's key): a SHA-256 of the signed fields. */
    static String sign(String content) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
