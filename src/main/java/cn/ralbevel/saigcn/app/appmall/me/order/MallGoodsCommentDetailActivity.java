/*
 * Shows the goods comment detail page from a bundled HTML asset, passing the caller's data extra
 * to it as a query parameter and exposing MallJsBridge to its scripts.
 */
package cn.ralbevel.saigcn.app.appmall.me.order;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;

/**
 * 商品评论详情页
 */
public class MallGoodsCommentDetailActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();

        String mHtmlFileName = "mall_goodsCommentDetail.html";
        String data = getIntent().getStringExtra("data");
        // String concatenation writes a missing data extra as ?data=null; any other value goes
        // into the URL unchanged.
        String mParamString = "?data=" + data;
        String mLoadFileUrl = "file:///android_asset/web/" + mHtmlFileName + mParamString;

        webView.loadUrl(mLoadFileUrl);
        webView.addJavascriptObject(new MallJsBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_goods_comment_detail;
    }

}
