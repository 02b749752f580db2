/*
 * Shows the goods comment entry page from a bundled HTML asset in the base web view, passing the
 * caller's data extra as a query parameter and exposing MallJsBridge to the page.
 */
package cn.ralbevel.saigcn.app.appmall.me.order;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;

/**
 * 商品评论添加页
 */
public class MallGoodsCommentAddActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();

        String mHtmlFileName = "mall_goodsCommentAdd.html";
        String data = getIntent().getStringExtra("data");
        // A missing data extra turns into the text null in the query string through Java string
        // concatenation; the value is appended as it is.
        String mParamString = "?data=" + data;
        String mLoadFileUrl = "file:///android_asset/web/" + mHtmlFileName + mParamString;

        webView.loadUrl(mLoadFileUrl);
        webView.addJavascriptObject(new MallJsBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_goods_comment_add;
    }

}
