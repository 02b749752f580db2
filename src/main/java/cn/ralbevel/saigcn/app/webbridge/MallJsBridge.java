/*
 * Exposes methods that page scripts in a DWebView can call to open mall screens, read or store a
 * cart id, get the login token and start Alipay or WeChat payment. Page methods convert their
 * argument by string concatenation and parsing, build an Intent and start it through the helpers
 * at the bottom. Those helpers cast the context to Activity and add the slide-up animation. The
 * cart-id methods share one value kept by CartIdStore: nativeSaveCartId writes it, nativeGetCartId
 * returns the part before the last '#', and nativeRemoveCartId reads the part after it as the
 * source, clears it and opens payment.
 */
package cn.ralbevel.saigcn.app.webbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import cn.ralbevel.saigcn.R;
import cn.ralbevel.saigcn.app.appmall.brand.MallBrandDetailActivity;
import cn.ralbevel.saigcn.app.appmall.cart.MallCartActivity;
import cn.ralbevel.saigcn.app.appmall.goods.MallGoodsDetailActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallGoodsCommentAddActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallGoodsCommentDetailActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderCommentGoodsActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderConfirmActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderDetailActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderPaymentActivity;
import cn.ralbevel.saigcn.app.appsaig.me.myinfo.address.AddressListActivity;
import cn.ralbevel.saigcn.app.passport.login.LoginActivity;
import cn.ralbevel.saigcn.bean.saig.PayParamBean;
import cn.ralbevel.saigcn.utils.CartIdStore;
import cn.ralbevel.saigcn.util.JsonUtils;
import cn.ralbevel.saigcn.util.LoginChecker;
import cn.ralbevel.saigcn.pay.alipay.AliPayHelper;
import cn.ralbevel.saigcn.trade.wxpay.WxPayHelper;
import wendu.dsbridge.CompletionHandler;

/*
 * 商城 JS Bridge：页面跳转与支付
 */
public class MallJsBridge {
    /**
     * Must be an Activity, since the start helpers and openOrderPayment cast it.
     */
    private Context context;

    public MallJsBridge(Context context) {
        this.context = context;
    }

    // region 界面跳转方法
    private void openAddressList(int checkedId) {
        Intent intent = new Intent(context, AddressListActivity.class);
        intent.putExtra("paramCheckFor", "mallReceiveAddress");
        intent.putExtra("paramCheckedAddressId", checkedId); //当前选中地址ID
        // The result returns to the host activity's onActivityResult with this request code; the
        // currently selected address id travels as an extra.
        startActivityForResultAnim(intent, 19000);
    }

    private void openBrandDetail(Integer id) {
        Intent intent = new Intent(context, MallBrandDetailActivity.class);
        intent.putExtra("id", id); //品牌id
        startActivityAnim(intent);
    }

    private void openGoodsDetail(Long id) {
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("id",id);
        startActivityAnim(intent);
    }

    private void openGoodsCommentDetail(String data) {
        Intent intent = new Intent(context, MallGoodsCommentDetailActivity.class);
        intent.putExtra("data",data); //评论信息
        startActivityAnim(intent);
    }

    private void openGoodsCommentAdd(String data) {
        Intent intent = new Intent(context, MallGoodsCommentAddActivity.class);
        intent.putExtra("data",data); //评论信息
        startActivityAnim(intent);
    }

    private void openCart(){
        startActivityForResultAnim(new Intent(context, MallCartActivity.class), 19001);
    }

    private void openOrderCommentGoods(Long id) {
        Intent intent = new Intent(context, MallOrderCommentGoodsActivity.class);
        intent.putExtra("id",id);
        startActivityAnim(intent);
    }

    private void openOrderDetail(Long id){
        Intent intent = new Intent(context, MallOrderDetailActivity.class);
        intent.putExtra("id",id);
        startActivityAnim(intent);
    }

    private void openOrderPayment(Long id, String cartId) {
        // Started with startActivityForResult directly, so no slide animation is applied, unlike
        // the other screens here.
        Intent intent = new Intent(context, MallOrderPaymentActivity.class);
        intent.putExtra("id", id); //订单ID
        //参数来源判断
        if (cartId.equals("goodsDetail") || cartId.equals("cart")){
            intent.putExtra("paramBackOrder", true);
        }
        ((Activity)context).startActivityForResult(intent, 20001);
    }

    private void openOrderConfirm() {
        startActivityForResultAnim(new Intent(context, MallOrderConfirmActivity.class), 17002);
    }
    // endregion

    // region 支付方法
    private void payWithAlipay(PayParamBean payParamBean) {
        new AliPayHelper(context, payParamBean).createAlipayOrder();
    }

    private void payWithWeixin(PayParamBean payParamBean) {
        //微信支付
        new WxPayHelper(context, payParamBean).createWxOrder();
    }
    // endregion

    // region 跳转登录
    private void openLogin() {
        startActivityAnim(LoginActivity.class);
    }
    // endregion

    // JS方法
    @JavascriptInterface
    public void nativeGetCartId(Object args, CompletionHandler<String> handler) {
        // The stored value may carry a source tag after the last '#', and only the part before it
        // is returned: "abc#cart" gives "abc". A value without '#' is returned whole.
        String cartIdParam = CartIdStore.getCartId(context);
        handler.complete(cartIdParam.contains("#") ? cartIdParam.substring(0, cartIdParam.lastIndexOf("#")) : cartIdParam);
    }

    @JavascriptInterface
    public void nativeGetLoginToken(Object data, CompletionHandler<String> handler) {
        // When the page sends "true" and the user is not logged in, the login screen opens and the
        // handler is not completed. Otherwise the stored token is returned, even when not logged
        // in.
        if (data.equals("true") && !LoginChecker.isLoggedIn(context)) {
            openLogin();
        } else {
            handler.complete(LoginChecker.getLoginToken(context));
        }
    }

    @JavascriptInterface
    public void nativeGoAddressListPage(Object checkedId) {
        // The argument is turned into text and parsed, so a non-numeric value throws
        // NumberFormatException.
        openAddressList(Integer.valueOf(checkedId+""));
    }

    @JavascriptInterface
    public void nativeGoBrandDetailPage(Object id) {
        openBrandDetail(Integer.parseInt(id+""));
    }

    @JavascriptInterface
    public void nativeGoCartPage(Object data){
        openCart();
    }

    @JavascriptInterface
    public void nativeGoGoodsCommentAddPage(Object commentData) {
        openGoodsCommentAdd(commentData+"");
    }

    @JavascriptInterface
    public void nativeGoGoodsCommentDetailPage(Object data) {
        openGoodsCommentDetail(data+"");
    }

    @JavascriptInterface
    public void nativeGoGoodsDetailPage(Object id) {
        openGoodsDetail(Long.valueOf(id+""));
    }

    @JavascriptInterface
    public void nativeGoOrderCommentGoodsPage(Object id){
        openOrderCommentGoods(Long.valueOf(id+""));
    }

    @JavascriptInterface
    public void nativeGoOrderDetailPage(Object orderId) {
        openOrderDetail(Long.valueOf(orderId+""));
    }

    @JavascriptInterface
    public void nativeGoOrderConfirmPage(Object data) {
        openOrderConfirm();
    }

    @JavascriptInterface
    public void nativeGoOrderPaymentPage(Object orderId) {
        openOrderPayment(Long.valueOf(orderId+""), "");
    }

    @JavascriptInterface
    public void nativeMallAliPay(Object payParamDtoBean) {
        //通过 paramBean 获取支付参数
        PayParamBean payParamBean = JsonUtils.fromJson("" + payParamDtoBean, PayParamBean.class);
        // When fromJson gives null, no payment starts; the app field is set to 2 whatever the page
        // sent.
        if (payParamBean != null) {
            //App对接渠道
            payParamBean.setApp(2);
            //支付宝支付
            payWithAlipay(payParamBean);
        }
    }

    @JavascriptInterface
    public void nativeMallWeixinPay(Object payParamDtoBean) {
        //通过 paramBean 获取支付参数
        PayParamBean payParamBean = JsonUtils.fromJson("" + payParamDtoBean, PayParamBean.class);
        if (payParamBean != null) {
            //App对接渠道
            payParamBean.setApp(2);
            //微信支付
            payWithWeixin(payParamBean);
        }
    }

    @JavascriptInterface
    public void nativeRemoveCartId(Object orderId){
        String paramForBackOrder = CartIdStore.getCartId(context); //判断cartId的参数来源
        // lastIndexOf gives -1 when there is no '#', so the whole stored value becomes the source.
        // "abc#cart" gives "cart", which makes the payment screen receive paramBackOrder.
        String paramValue = paramForBackOrder.substring(paramForBackOrder.lastIndexOf("#") + 1); //参数来源标识
        // Cleared only after the source has been read, since both come from the same stored value.
        CartIdStore.clearCartId(context); //使用完后清除预存的cartId参数
        openOrderPayment(Long.valueOf(orderId+""), paramValue);
    }

    @JavascriptInterface
    public void nativeSaveCartId(Object data) {
        // nativeGetCartId and nativeRemoveCartId later read this stored text, so any '#source'
        // suffix in it decides their results.
        CartIdStore.saveCartId(context, data+"");
        openOrderConfirm();
    }

    /**
     * Each helper casts context to Activity for overridePendingTransition, which throws
     * ClassCastException if the bridge was built with another Context.
     */
    protected void startActivityAnim(Class cls) {
        context.startActivity(new Intent(context,cls));
        ((Activity)context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    protected void startActivityAnim(Intent intent) {
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }

    protected void startActivityForResultAnim(Intent intent, int requestCode) {
        ((Activity)context).startActivityForResult(intent, requestCode);
        ((Activity)context).overridePendingTransition(R.anim.activity_slide_up, R.anim.activity_stay);
    }
}
