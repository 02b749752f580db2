// The seller pages' shared helpers: the API host the Java code names for the seller centre (AuctionApiClient), the
// login token from the native side (nativeGetLoginToken), replies in the app's envelope {errno, errmsg, data}.
var API = 'http://api.shop.example/auction/';

function $(id) { return document.getElementById(id); }

function param(name) { return new URLSearchParams(location.search).get(name) || ''; }

// GET (form undefined) or POST (form an object) an /auction/ path; ok(data) on errno 0, else the message shows in #msg.
function api(path, query, form, ok) {
    dsBridge.call('nativeGetLoginToken', 'true', function (token) {
        var opts = {headers: {'X-Token': token || ''}};
        if (form) { opts.method = 'POST'; opts.body = new URLSearchParams(form); }
        fetch(API + path + '?' + new URLSearchParams(query || {}), opts).then(function (r) { return r.json(); }).then(function (r) {
            $('msg').textContent = r.errno ? r.errmsg : '';
            if (!r.errno) ok(r.data);
        });
    });
}

// Pays what a /pay path made (an annual fee or a deposit: {order_id, amount, annual_fee_id}) with Alipay or WeChat.
function pay(payFor, way, d) {
    dsBridge.call(way === 'wx' ? 'nativeAuctionWeixinPay' : 'nativeAuctionAliPay',
        {pay_for: payFor, order_id: d.order_id, amount: d.amount, annual_fee_id: d.annual_fee_id || 0});
}
