/*
 * Hosts the shopping cart as a bundled HTML page, with a title-bar button that toggles edit mode
 * inside the page. Native code drives the page through JS handlers. Tapping the right button calls
 * jsToggleEdit, and only the page's reply flips isEditing and relabels the button. Returning from
 * a screen with request 17002 and result 17011 calls jsGetCartGoodsList, and the left button
 * finishes with result 29001.
 */
package cn.ralbevel.saigcn.app.appmall.cart;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;
import wendu.dsbridge.OnReturnValue;

public class MallCartActivity extends BaseWebViewActivity {
    private TitleBar titleBar;
    /**
     * Flips each time the page answers jsToggleEdit, not when the button is tapped.
     */
    private boolean isEditing;

    @Override
    protected int getLayoutId() {
        return R.layout.appmall_activity_cart;
    }

    private void updateEditButton(){
        // Shows the done label while editing and the edit label otherwise.
        titleBar.setRightText(isEditing?"完成":"编辑");
    }

    private void registerCartGoodsHandler(){
        webView.callHandler("jsGetCartGoodsList", new OnReturnValue<Object>() {
            @Override
            public void onValue(Object msg) {
                // The reply is cast to String and only logged; the page itself redraws the cart.
                Log.d("jsGetCartGoodsList","return is: "+(String)msg);
            }
        });
    }
    private void registerToggleEditHandler(){
        webView.callHandler("jsToggleEdit", new OnReturnValue<Object>() {
            @Override
            public void onValue(Object msg) {
                Log.d("jsToggleEdit","return is: "+(String)msg);
                isEditing = !isEditing;
                updateEditButton();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 17002 &&
                resultCode == 17011){
            //Refresh cart
            registerCartGoodsHandler();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnRightClickListener(new TitleBar.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {
                registerToggleEditHandler();
            }
        });
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View v) {
                finishWithResult(29001);
            }
        });

        webView.loadUrl("file:///android_asset/web/mall_cart.html");
        webView.addJavascriptObject(new MallJsBridge(this),null);
    }
}
