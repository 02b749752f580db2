// The mall pages' shared helpers: the API host the Java code names for /mall (MallHomePresenterImpl), the login
// token from the native side (nativeGetLoginToken), JSON replies in the app's envelope {errno, errmsg, data}.
var API = 'https://api.shopapp.example';

function $(id) { return document.getElementById(id); }

function param(name) {
    var m = new RegExp('[?&]' + name + '=([^&]*)').exec(location.search);
    return m ? decodeURIComponent(m[1]) : '';
}

function esc(s) {
    return String(s === undefined || s === null ? '' : s).replace(/[&<>"]/g, function (c) {
        return {'&': '&amp;', '<': '&lt;', '>': '&gt;', '"': '&quot;'}[c];
    });
}

// GET (form undefined) or POST (form an object) to the mall API; ok(data) on errno 0, else the message is shown.
// Posts, the cart and the orders need the user (log in first); goods, brands and their comments are read as a guest.
function api(path, query, form, ok) {
    var needUser = form || /^\/mall\/(cart|order)\//.test(path);
    dsBridge.call('nativeGetLoginToken', needUser ? 'true' : 'false', function (token) {
        var q = Object.keys(query || {}).map(function (k) { return k + '=' + encodeURIComponent(query[k]); }).join('&');
        var opts = {headers: {'X-Token': token || ''}};
        if (form) {
            opts.method = 'POST';
            opts.headers['Content-Type'] = 'application/x-www-form-urlencoded';
            opts.body = Object.keys(form).map(function (k) { return k + '=' + encodeURIComponent(form[k]); }).join('&');
        }
        fetch(API + path + (q ? '?' + q : ''), opts).then(function (r) { return r.json(); }).then(function (r) {
            if (r.errno === 0) ok(r.data); else alert(r.errmsg);
        }).catch(function (e) { alert('网络错误：' + e); });
    });
}

function price(v) { return '¥' + Number(v).toFixed(2); }
