/*
 * Shows the list of an order's goods to comment on from a bundled HTML asset, passing the order id
 * as a query parameter and exposing MallJsBridge to the page.
 */
package cn.ralbevel.saigcn.app.appmall.me.order;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;

/**
 * 订单商品评论列表页
 */
public class MallOrderCommentGoodsActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();

        String mHtmlFileName = "mall_orderCommentGoods.html";
        // The id is a long extra with 0 as its default, so a caller that sets no id loads the page
        // with ?id=0.
        long id = getIntent().getLongExtra("id", 0);
        String mParamString = "?id=" + id;
        String mLoadFileUrl = "file:///android_asset/web/" + mHtmlFileName + mParamString;

        webView.loadUrl(mLoadFileUrl);
        webView.addJavascriptObject(new MallJsBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_comment_goods;
    }

}
