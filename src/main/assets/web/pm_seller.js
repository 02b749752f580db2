// The seller pages' own helpers, beside the API helpers ($, param, api) of pm_buyer.js that they load first: the same
// host (AuctionApiClient's) and the same envelope.
// Pays what a /pay path made (an annual fee or a deposit: {order_id, amount, annual_fee_id}) with Alipay or WeChat.
function pay(payFor, way, d) {
    dsBridge.call(way === 'wx' ? 'nativeAuctionWeixinPay' : 'nativeAuctionAliPay',
        {pay_for: payFor, order_id: d.order_id, amount: d.amount, annual_fee_id: d.annual_fee_id || 0});
}

// Shows an order as the seller sees it in the page's goods, buyer, price, state and address fields.
function showOrder(o) {
    var a = o.receive_address;
    $('goods').textContent = o.goods_name;
    $('buyer').textContent = o.buyer_name;
    $('price').textContent = o.price;
    $('state').textContent = o.closed === 1 ? '已关闭' : o.status_name;
    $('address').textContent = a ? a.name + ' ' + a.tel + ' ' + a.province + a.city + a.district + a.detail : '';
}
