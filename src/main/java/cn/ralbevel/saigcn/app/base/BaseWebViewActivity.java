/*
 * Finds the DWebView with id web_view and configures it for scripted pages, with DOM storage,
 * default caching, and file and content access. Script loaded from file URLs may not read other
 * files or other origins.
 */
package cn.ralbevel.saigcn.app.base;

import android.webkit.WebSettings;

import cn.ralbevel.saigcn.R;
import wendu.dsbridge.DWebView;

/**
 * 基础WebViewActivity
 */

public abstract class BaseWebViewActivity extends BaseActivity {
    protected DWebView webView;

    /**
     * A subclass that overrides this must call super, or webView stays null.
     */
    @Override
    protected void initViews() {
        webView=findViewById(R.id.web_view);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);                          //设置支持JavaScript
        ws.setBuiltInZoomControls(false);                       //关闭内建缩放工具
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);              //默认缓存模式
        ws.setDomStorageEnabled(true);                          //设置DOM Storage已启用
        ws.setAllowFileAccess(true);                            //设置可以访问文件
        ws.setAllowFileAccessFromFileURLs(false);               //不允许file协议的js访问其他file协议的文件
        ws.setAllowContentAccess(true);                         //启用或禁用WebView内容URL访问
        ws.setAllowUniversalAccessFromFileURLs(false);          //不允许file协议的js访问任何来源的内容
    }

    /**
     * Left empty so subclasses need not supply listeners.
     */
    @Override
    protected void initListeners() {
    }
}
