/*
 * Exposes native actions to JavaScript running in a web view. Each @JavascriptInterface method
 * takes the page's argument, parses it where needed, and then starts a screen, runs a payment,
 * previews images or returns the login token. The context given to the constructor is cast to
 * Activity for starting and finishing screens. Screens opened for a result report to that
 * activity's onActivityResult, which is how AuctionGoodsDetailActivity learns of result 19002.
 * nativeGoLastPage closes the current page and chooses its result code from a page name. Pages
 * opened through startPage and startPageForResult slide up, and finishPage and closeWithResult
 * slide them down.
 */
package cn.ralbevel.saigcn.app.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appauction.goods.AuctionGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.deposit.BuyerDepositDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.deposit.BuyerDepositPaymentActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionOrderCommentActivity;
import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionOrderPaymentActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.AnnualFeePaymentActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.RealnameAuthActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositDetailActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositIntroActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.deposit.SellerDepositPaymentActivity;
import cn.ralbevel.saigcn.app.appauction.me.seller.order.AuctionOrderDeliveryActivity;
import cn.ralbevel.saigcn.app.appauction.shop.AuctionShopActivity;
import cn.ralbevel.saigcn.app.appauction.user.AuctionUserIndexActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.BalanceRechargeActivity;
import cn.ralbevel.saigcn.app.appsaig.me.balance.PayPassSetActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.auction.PreviewBean;
import cn.ralbevel.saigcn.bean.saig.PayParamBean;
import cn.ralbevel.saigcn.pay.alipay.AliPayHelper;
import cn.ralbevel.saigcn.trade.wxpay.WxPayHelper;
import cn.ralbevel.saigcn.util.JsonUtils;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.widget.ImgPreview.ImgPreviewLauncher;

import wendu.dsbridge.CompletionHandler;

import java.util.ArrayList;
import java.util.List;

public class AuctionJsBridge {

    /**
     * Cast to Activity for every launch and close. nativeChooseImage also casts it to
     * RealnameAuthActivity, so that call works only when the bridge sits on that screen.
     */
    private Context context;

    public AuctionJsBridge(Context context) {
        this.context = context;
    }

    /**
     * Shop and user pages both receive the id under the user_id extra.
     */
    private void openShop(long userId) {
        Intent intent = new Intent(context, AuctionShopActivity.class);
        intent.putExtra("user_id", userId);
        startPage(intent);
    }

    private void openUserIndex(long userId){
        Intent intent = new Intent(context, AuctionUserIndexActivity.class);
        intent.putExtra("user_id", userId);
        startPage(intent);
    }

    /**
     * Takes a Long because the JavaScript-facing caller parses with Long.valueOf.
     */
    private void openGoodsDetail(Long goodsId){
        Intent intent = new Intent(context, AuctionGoodsDetailActivity.class);
        intent.putExtra("id", goodsId);
        startPage(intent);
    }

    /**
     * Request 13001 sends the picked address back to the host activity. paramCheckFor tells the
     * list which flow it serves, and the id goes under paramCheckedAddressId.
     */
    private void openAddressList(int checkedAddressId) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("paramCheckFor", "auctionReceiveAddress");
        intent.putExtra("paramCheckedAddressId", checkedAddressId);
        startPageForResult(intent, 13001);
    }

    private void openAnnualFeePayment() {
        startPage(AnnualFeePaymentActivity.class);
    }

    private void openBalanceRecharge() {
        startPage(BalanceRechargeActivity.class);
    }

    private void openBuyerDepositDetail() {
        startPage(BuyerDepositDetailActivity.class);
    }

    /**
     * The request codes 18001, 18002, 21016, 21017 and 21018 let the host activity tell which page
     * reported back. The goods detail page reloads on result 19002, whatever the request code.
     */
    private void openBuyerDepositPayment() {
        Intent intent = new Intent(context, BuyerDepositPaymentActivity.class);
        startPageForResult(intent, 18002);
    }

    private void openOrderComment(long orderId) {
        Intent intent = new Intent(context, AuctionOrderCommentActivity.class);
        intent.putExtra("id", orderId);
        startPageForResult(intent, 21017);
    }

    private void openOrderDelivery(long orderId) {
        Intent intent = new Intent(context, AuctionOrderDeliveryActivity.class);
        intent.putExtra("id", orderId);
        startPageForResult(intent, 21018);
    }

    private void openOrderPayment(long orderId) {
        Intent intent = new Intent(context, AuctionOrderPaymentActivity.class);
        intent.putExtra("id", orderId);
        startPageForResult(intent, 21016);
    }

    private void openLogin() {
        startPage(LoginActivity.class);
    }

    private void openSellerDepositDetail() {
        startPage(SellerDepositDetailActivity.class);
    }

    private void openSellerDepositIntro() {
        startPage(SellerDepositIntroActivity.class);
    }

    private void openSellerDepositPayment() {
        Intent intent = new Intent(context, SellerDepositPaymentActivity.class);
        startPageForResult(intent, 18001);
    }

    private void openPayPassSet() {
        startPage(PayPassSetActivity.class);
    }

    @JavascriptInterface
    public void nativeAuctionAliPay(Object msg) {
        // The argument is turned into text with "" + msg and parsed as JSON. A null result starts
        // no payment. setApp(3) is applied to every auction payment before the helper creates the
        // order.
        PayParamBean payParamBean = JsonUtils.fromJson("" + msg, PayParamBean.class);
        if (payParamBean != null) {
            payParamBean.setApp(3);
            payByAlipay(payParamBean);
        }
    }

    @JavascriptInterface
    public void nativeAuctionWeixinPay(Object msg) {
        // Same parsing and setApp(3) as the Alipay path; only the helper differs.
        PayParamBean payParamBean = JsonUtils.fromJson("" + msg, PayParamBean.class);
        if (payParamBean != null) {
            payParamBean.setApp(3);
            payByWeixin(payParamBean);
        }
    }

    @JavascriptInterface
    public void nativeChooseImage(Object msg, CompletionHandler<String> callback) {
        // Only the "realnameAuth" argument does anything, and the picker answers the page through
        // the callback. For any other value, the callback is never completed.
        if(msg.equals("realnameAuth")){
            ((RealnameAuthActivity)context).startPicker(context, callback);
        }
    }

    @JavascriptInterface
    public void nativeGetLoginToken(Object msg, CompletionHandler<String> callback) {
        // With "true" and no login, the login page opens and the callback is never completed. In
        // every other case, whatever getLoginToken returns is handed back, including when logged
        // out.
        if (msg.equals("true") && !LoginChecker.isLoggedIn(context)) {
            openLogin();
            return;
        }
        callback.complete(LoginChecker.getLoginToken(context));
    }

    @JavascriptInterface
    public void nativeGoAddressListPage(Object msg) {
        // The argument must be a decimal integer string, otherwise Integer.valueOf throws
        // NumberFormatException. For example, "12" opens the list with id 12.
        int addressId = Integer.valueOf("" + msg);
        openAddressList(addressId);
    }
    @JavascriptInterface
    public void nativeGoAnnualFeePaymentPage(Object msg) {
        openAnnualFeePayment();
    }

    @JavascriptInterface
    public void nativeGoAuctionGoodsDetailPage(Object msg) {
        // For example, "42" opens the detail page for goods 42. Text that is not a number throws
        // from Long.valueOf.
        openGoodsDetail(Long.valueOf("" + msg));
    }

    @JavascriptInterface
    public void nativeGoAuctionShopPage(Object msg){
        openShop(Long.valueOf("" + msg));
    }

    @JavascriptInterface
    public void nativeGoAuctionUserPage(Object msg){
        openUserIndex(Long.valueOf("" + msg));
    }
    @JavascriptInterface
    public void nativeGoBanalceRechargePage(Object msg) {
        openBalanceRecharge();
    }

    @JavascriptInterface
    public void nativeGoBuyerDepositDetailPage(Object msg) {
        openBuyerDepositDetail();
    }

    @JavascriptInterface
    public void nativeGoBuyerDepositPaymentPage(Object msg) {
        openBuyerDepositPayment();
    }

    // Closes the page; a known page name finishes it with that page's result code
    @JavascriptInterface
    public void nativeGoLastPage(Object msg) {
        // The argument must be a String or null, because any other type fails this cast. A null or
        // empty value just closes the page with no result set.
        String depositPay = (String) msg;

        if (TextUtils.isEmpty(depositPay)) {
            finishPage();
            return;
        }

        // A name not listed below does nothing, and the page stays open.
        switch (depositPay) {
            // The buyer deposit and buyer order payment pages share 19002, so the goods detail
            // page reloads after either one.
            case "buyerDepositPayment":
                closeWithResult(19002);
                break;
            case "sellerDepositPayment":
                closeWithResult(19001);
                break;
            case "buyerOrderPayment":
                closeWithResult(19002);
                break;
            case "buyerOrderComment":
                closeWithResult(19003);
                break;
            case "sellerOrderDelivery":
                closeWithResult(19004);
                break;
            case "realnameAuth":
                closeWithResult(19100);
                break;
            case "annualFeePayment":
                closeWithResult(19005);
                break;
        }
    }

    @JavascriptInterface
    public void nativeGoOrderCommentPage(Object msg) {
        // Order pages parse their ids the same way as goods ids, so text that is not a number
        // throws.
        openOrderComment(Long.valueOf("" + msg));
    }

    @JavascriptInterface
    public void nativeGoOrderDeliveryPage(Object msg) {
        openOrderDelivery(Long.valueOf("" + msg));
    }

    @JavascriptInterface
    public void nativeGoOrderPaymentPage(Object msg) {
        openOrderPayment(Long.valueOf("" + msg));
    }


    @JavascriptInterface
    public void nativeGoSellerDepositDetailPage(Object msg) {
        openSellerDepositDetail();
    }

    @JavascriptInterface
    public void nativeGoSellerDepositIntroPage(Object msg) {
        openSellerDepositIntro();
    }
    @JavascriptInterface
    public void nativeGoSellerDepositPaymentPage(Object msg) {
        openSellerDepositPayment();
    }

    @JavascriptInterface
    public void nativeGoSetPayPassPage(Object msg) {
        openPayPassSet();
    }

    @JavascriptInterface
    public void nativePreviewImage(Object msg) {
        // Parsed like the payment arguments. The image list and the start position both come from
        // the JSON.
        PreviewBean previewBean = JsonUtils.fromJson("" + msg, PreviewBean.class);
        if (previewBean != null) {
            showImagePreview(previewBean.getImages(), previewBean.getPosition());
        }

    }

    private void payByAlipay(PayParamBean bean) {
        AliPayHelper payHelper = new AliPayHelper(context, bean);
        payHelper.createAlipayOrder();
    }

    private void payByWeixin(PayParamBean bean) {
        WxPayHelper payHelper = new WxPayHelper(context, bean);
        payHelper.createWxOrder();
    }

    /**
     * Closes without setting a result, using the same exit animation as closeWithResult.
     */
    private void finishPage() {
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.activity_dummy, R.anim.activity_slide_down);
    }

    /**
     * No extras are set, so this overload only suits screens that need none.
     */
    protected void startPage(Class cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    protected void startPage(Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * Needs an Activity context, because only an activity receives onActivityResult for the
     * request code.
     */
    protected void startPageForResult(Intent intent, int requestCode) {
        ((Activity) context).startActivityForResult(intent, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    /**
     * setResult comes before finish so the caller gets the code.
     */
    public void closeWithResult(int resultCode) {
        ((Activity) context).setResult(resultCode);
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.activity_dummy, R.anim.activity_slide_down);
    }

    /***
     * 图片预览
     * @param position 图片序号
     */
    private void showImagePreview(List<String> images, int position) {
        // The image list is copied into a new ArrayList for the launcher, and position indexes
        // that copy.
        ImgPreviewLauncher imgPreviewLauncher = new ImgPreviewLauncher(context, new ArrayList<>(images));
        imgPreviewLauncher.openAtIndex(position);
    }

}
