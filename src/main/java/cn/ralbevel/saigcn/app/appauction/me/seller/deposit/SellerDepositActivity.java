/*
 * Shows a seller deposit HTML page from the app's assets in the base class's web view and exposes
 * an AuctionJsBridge to it. When a started activity returns with request 18001 and result 19001,
 * it calls the page's jsGetSellerInfo handler and logs what it returns.
 */
package cn.ralbevel.saigcn.app.appauction.me.seller.deposit;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.jsbridge.AuctionJsBridge;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

import wendu.dsbridge.OnReturnValue;

/**
 * 拍卖 - 卖方保证金页面
 */
public class SellerDepositActivity extends BaseWebViewActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match; any other result leaves the page as it is.
        if (requestCode == 18001 && resultCode == 19001) {
            registerSellerInfoHandler();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pm_activity_seller_deposit;
    }

    @Override
    protected void initViews() {
        super.initViews();

        setupTitleBar();

        webView.loadUrl("file:///android_asset/web/pm_sellerDeposit.html");
        webView.addJavascriptObject(new AuctionJsBridge(this), null);
    }

    private void setupTitleBar() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View leftView) {
                finishWithResult(20003);
            }
        });
    }

    private void registerSellerInfoHandler() {
        webView.callHandler("jsGetSellerInfo", new OnReturnValue<Object>() {
            @Override
            public void onValue(Object o) {
                // The returned value is cast to String for logging only; nothing else reads it.
                Log.d("jsGetSellerInfo","return is: "+ (String) o);
            }
        });
    }
}
