// Shared by the balance, pay password and match order pages: the login token, API calls, the message line.
var token = '', app = 'http://api.app.example/v1/';
function show(text) { document.getElementById('msg').textContent = text; }
function val(id) { return encodeURIComponent(document.getElementById(id).value); }
// the login token (logged out, the app opens its login page instead), then the page's ready(), if it has one
dsBridge.call('nativeGetLoginToken', 'true', function (t) { token = t; if (window.ready) ready(); });
/** GET (form null) or POST a form; done(data) on errno 0, else the message is shown. */
function api(url, form, done) {
    var init = {headers: {'X-Token': token}};
    if (form !== null) {
        init = {method: 'POST', body: form, headers: {'X-Token': token, 'Content-Type': 'application/x-www-form-urlencoded'}};
    }
    fetch(url, init).then(function (r) { return r.json(); }).then(function (r) {
        if (r.errno !== 0) show(r.errmsg); else done(r.data);
    });
}
function showBalance() {
    api(app + 'me/info', null, function (d) { document.getElementById('balance').textContent = d.balance.toFixed(2); });
}
