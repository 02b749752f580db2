/*
 * Shows the order confirmation page from a bundled HTML asset with MallJsBridge exposed, and
 * reacts to results of activities it started. One request and result pair makes it call the page's
 * script and log the reply. Result code 17011 from any child is passed on to this page's own
 * caller before it finishes.
 */
package cn.ralbevel.saigcn.app.appmall.me.order;

import android.content.Intent;
import android.util.Log;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;

import wendu.dsbridge.OnReturnValue;

/**
 * 订单确认页
 */
public class MallOrderConfirmActivity extends BaseWebViewActivity {

    @Override
    protected void initViews() {
        super.initViews();

        String mHtmlFileName = "mall_orderConfirm.html";
        String mParamString = "";
        String mLoadFileUrl = "file:///android_asset/web/" + mHtmlFileName + mParamString;

        webView.loadUrl(mLoadFileUrl);
        webView.addJavascriptObject(new MallJsBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_confirm;
    }

    //调用H5的jsGetMallReceiveAddress并记录返回值
    private void registerReceiveAddressHandler() {
        // callHandler runs the page's jsGetMallReceiveAddress function over DSBridge; the reply
        // comes back later in onValue, where it is cast to String and only logged.
        webView.callHandler("jsGetMallReceiveAddress", new OnReturnValue<Object>() {
            @Override
            public void onValue(Object ret) {
                Log.d("jsGetReceiveAddress", "return is: " + (String) ret);
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Because of the else-if, 17011 is tested only when the 19000 and 21000 pair does not
        // match, and it is accepted for any request code.
        if (requestCode == 19000 && resultCode == 21000) {
            registerReceiveAddressHandler();

        } else if (resultCode == 17011) {
            // Forwarding the same code lets a 17011 chain started by MallOrderPageActivity close
            // this page as well.
            setResult(resultCode);
            finish();
        }
    }

}
