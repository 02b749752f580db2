/*
 * Shows one goods item as a bundled HTML page in the web view from BaseWebViewActivity, passing
 * the item id from the launching intent as a query parameter and exposing a MallJsBridge object to
 * the page script. When a matching activity result comes back, it calls the page's
 * jsSetCartGoodsCount handler and logs the value it returns.
 */
package cn.ralbevel.saigcn.app.appmall.goods;

import android.content.Intent;
import android.util.Log;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;
import wendu.dsbridge.OnReturnValue;

public class MallGoodsDetailActivity extends BaseWebViewActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_goods_detail;
    }

    private void registerCartCountCallback()
    {
        webView.callHandler("jsSetCartGoodsCount", new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
                Log.d("jsSetCartGoodsCount", "return is: " + (String) retValue);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The test uses OR, so the matching request code alone or the matching result code alone
        // is enough to refresh the page's cart count.
        if (requestCode == 19001 || resultCode == 29001) {
            registerCartCountCallback();//调用js的jsSetCartGoodsCount
        }
    }


    @Override
    protected void initViews() {
        super.initViews();

        // With no "id" extra the default 0 is used, so the page is loaded with "?id=0".
        long id = getIntent().getLongExtra("id", 0);//上级传过来的商品id
        String urlParam = "?id=" + id;

        //assets目录下web文件夹中的h5页面
        webView.loadUrl("file:///android_asset/web/mall_goodsDetail.html" + urlParam);

        //注册js桥对象
        MallJsBridge jsBridge = new MallJsBridge(this);
        // Registered without a namespace (null), so the page reaches the bridge methods directly.
        webView.addJavascriptObject(jsBridge, null);

    }

}
