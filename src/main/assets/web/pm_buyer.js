// The buyer centre's pages (pm_buyer*, pm_order*): the API host the Java code names for them (AuctionApiClient), the login
// token from the native side (nativeGetLoginToken), replies in the app's envelope {errno, errmsg, data}.
var API = 'http://api.shop.example/auction/';

function $(id) { return document.getElementById(id); }

function param(name) { return new URLSearchParams(location.search).get(name) || ''; }

// GET (form null) or POST (form an object) a path; ok(data) on errno 0, else the message shows in #msg.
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

// Alipay or WeChat through the bridge (amount in fen); the balance needs the pay password, set or topped up natively.
function payBy(method, yuan, orderId, payFor) {
    dsBridge.call(method, {amount: yuan * 100, order_id: orderId, pay_for: payFor, annual_fee_id: 0});
}
function setPaypass() { dsBridge.call('nativeGoSetPayPassPage'); }
function recharge() { dsBridge.call('nativeGoBanalceRechargePage'); }
