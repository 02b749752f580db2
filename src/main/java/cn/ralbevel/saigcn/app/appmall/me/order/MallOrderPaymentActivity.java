/*
 * Shows an order's payment page from a bundled HTML asset, passing the order id as a query
 * parameter and exposing MallJsBridge. The title bar's back button asks for confirmation first;
 * the page then either finishes or, when paramBackOrder was set, opens the order list above
 * itself. That list is started for request 17001, and when it returns 17011 this page passes the
 * code to its own caller and finishes.
 */
package cn.ralbevel.saigcn.app.appmall.me.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.base.BaseWebViewActivity;
import cn.ralbevel.saigcn.app.webbridge.MallJsBridge;
import cn.ralbevel.saigcn.util.DialogUtils;
import cn.ralbevel.saigcn.widget.titlebar.TitleBar;

/**
 * 支付确认页
 */
public class MallOrderPaymentActivity extends BaseWebViewActivity {

    private boolean backOrder;

    @Override
    protected void initViews() {
        super.initViews();

        // Decides whether a confirmed back press opens the order list or just closes this page; it
        // is false when the extra is missing.
        backOrder = this.getIntent().getBooleanExtra("paramBackOrder", false);

        initTitleBar();

        String mHtmlFileName = "mall_orderPayment.html";
        // A missing id extra becomes 0 in the query string.
        long id = getIntent().getLongExtra("id", 0);
        String mParamString = "?id=" + id;
        String mLoadFileUrl = "file:///android_asset/web/" + mHtmlFileName + mParamString;

        webView.loadUrl(mLoadFileUrl);
        webView.addJavascriptObject(new MallJsBridge(this), null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_order_payment;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must match, so a 17011 coming back from any other request is ignored here.
        if (requestCode == 17001 && resultCode == 17011) {
            setResult(resultCode);
            finish();
        }
    }

    //设置标题栏
    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.mallTitleBar);
        titleBar.setOnLeftClickListener(new TitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick(View view) {
                DialogUtils.showConfirmDialog(MallOrderPaymentActivity.this, R.string.mall_payment_leave_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (backOrder) {
                            openOrderPage();
                        } else {
                            finishWithAnim();
                        }
                    }
                });
            }
        });
    }

    //打开订单分页
    private void openOrderPage() {
        Intent intent = new Intent(this, MallOrderPageActivity.class);
        // This flag makes the order list finish with 17011 on back, which onActivityResult above
        // turns into closing this page too.
        intent.putExtra("paramBackPrevConfirm", true);
        startActivityForResultAnim(intent, 17001);
    }

}
