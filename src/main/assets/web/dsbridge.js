// DSBridge's JavaScript side in its plainest form, for the DWebView stand-in (stubs/lib/wendu/dsbridge):
// dsBridge.call(method, arg[, callback]) calls a native @JavascriptInterface method(Object arg, CompletionHandler h);
// dsBridge.register(name, fn) offers fn to the native callHandler(name, ...).
var dsBridge = {
    n: 0,
    call: function (method, arg, callback) {
        var stub = '';
        if (callback) {
            stub = 'dscb' + (++dsBridge.n);
            window[stub] = function (value, done) {
                callback(value);
                if (done) delete window[stub];
            };
        }
        var ret = window._dsbridge.call(method, JSON.stringify({data: arg === undefined ? null : arg, _dscbstub: stub}));
        return ret ? JSON.parse(ret).data : undefined;
    },
    register: function (name, fn) {
        (window._dsf = window._dsf || {})[name] = fn;
    }
};
