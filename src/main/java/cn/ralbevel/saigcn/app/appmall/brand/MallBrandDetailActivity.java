/*
 * Shows a brand's detail page by loading a bundled HTML asset with the brand id as a query
 * parameter, and gives its scripts a MallJsBridge.
 */
package cn.ralbevel.saigcn.app.appmall.brand;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;

public class MallBrandDetailActivity extends BaseWebViewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.appmall_activity_brand_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();

        int brandId = getIntent().getIntExtra("id", 0);
        // An id of 42 gives "?id=42"; a missing extra gives "?id=0".
        String paramString = "?id="+brandId;

        webView.loadUrl("file:///android_asset/web/mall_brandDetail.html"+paramString);
        webView.addJavascriptObject(new MallJsBridge(this),null);
    }
}
