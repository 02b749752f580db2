/*
 * Runs one Alipay app payment for a given PayParamBean. createAlipayOrder posts the payment
 * parameters to the server, and startAlipayPay hands the returned order string to the Alipay SDK
 * on a worker thread. The handler turns both the server error and the SDK result into toasts on
 * its own thread. On a 9000 status, navigateAfterPay uses the app and pay_for values to choose
 * between opening an order detail screen and finishing the activity with a result code. The
 * context must be an Activity, since it is cast for PayTask, setResult and finish.
 */
package cn.ralbevel.saigcn.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.ralbevel.saigcn.app.appauction.me.buyer.order.AuctionBuyerOrderDetailActivity;
import cn.ralbevel.saigcn.app.appmall.me.order.MallOrderDetailActivity;
import cn.ralbevel.saigcn.bean.mall.AliPayBean;
import cn.ralbevel.saigcn.bean.saig.PayParamBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;
import cn.ralbevel.saigcn.util.ToastUtils;

import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

public class AliPayHelper {

    private Context context;
    private PayParamBean payParam;

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the helper. Messages 1 and 2, sent from the network callback and the worker thread, are
     * handled on that thread, where the toasts and navigation run.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String info = (String) msg.obj;
                    ToastUtils.show(context, info);
                    break;
                }
                case 2: {
                    // The SDK result map is wrapped in PayResult to read its status code. Only the
                    // status decides the outcome; resultInfo is read but not used.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.show(context, "支付成功");
                        navigateAfterPay();

                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 不提示
                    } else {
                        ToastUtils.show(context, "支付失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public AliPayHelper(Context context, PayParamBean payParam){
        this.context = context;
        this.payParam = payParam;
    }


    /**
     * 支付宝App支付成功后导航。
     */
    private void navigateAfterPay(){
        // Example: app 3 with pay_for 32 finishes with code 19002, and app 2 with pay_for 21 opens
        // the mall order detail. Other combinations, apart from pay_for 11 below, leave the screen
        // open.
        int payFor = payParam.getPay_for();
        int app = payParam.getApp();
        switch (app){
            case 1:
                if(payFor == 11) {
                    finishWithResult(19003);
                }
                break;
            case 2:
                if(payFor==21){
                    openMallOrderDetail(Long.valueOf(payParam.getOrder_id()));
                }
                break;
            case 3:
                switch (payFor){
                    case 31:
                        openAuctionOrderDetail(Long.valueOf(payParam.getOrder_id()));
                        break;
                    case 32:
                        finishWithResult(19002);
                        break;
                    case 33:
                        finishWithResult(19001);
                        break;
                    case 34:
                        finishWithResult(19005);
                        break;
                }
                break;

        }
        // This check runs whatever the app value is, so pay_for 11 always ends in
        // finishWithResult(19003).
        if(payParam.getPay_for()==11){
            finishWithResult(19003);
        }
    }

    /**
     * 创建支付宝订单。
     */
    public void createAlipayOrder(){

        Map<String, String> params = new HashMap<>();
        params.put("pay_for", payParam.getPay_for() + "");
        params.put("order_id", payParam.getOrder_id()+ "");
        params.put("amount", payParam.getAmount()+ "");
        params.put("annual_fee_id", payParam.getAnnual_fee_id()+ "");

        HttpClient.getInstance().post("https://api.payshop.example/v1/alipay/tradeAppPay", params, new JsonCallback<AliPayBean>(AliPayBean.class) {
            @Override
            public void onSuccess(AliPayBean bean) {
                // A non-zero errno stops here: the server message is shown through the handler and
                // no payment is started.
                if (bean.getErrno() != 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = bean.getErrmsg();
                    handler.sendMessage(msg);
                    return;
                }
                // payV2 blocks until the Alipay flow ends, so it runs on a new thread rather than
                // on the callback thread.
                new Thread(() -> startAlipayPay(bean.getData())).start();
            }

            @Override
            public void onFailure(String errmsg) {
                // A request failure is only logged, so the user gets no toast.
                Log.e("AliPayError", errmsg);
            }
        });
    }

    /**
     * 唤起支付宝App。
     * @param orderInfo 订单信息
     */
    private void startAlipayPay(final String orderInfo){
        PayTask alipay = new PayTask((Activity) context);
        // The second argument, true, asks the SDK to show its loading UI while the payment runs.
        Map<String, String> result = alipay.payV2(orderInfo, true);

        Message msg = new Message();
        msg.what = 2;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    /**
     * 打开商城订单详情页。
     * @param orderId 订单 id
     */
    private void openMallOrderDetail(Long orderId){
        Intent intent = new Intent(context, MallOrderDetailActivity.class);
        intent.putExtra("id",orderId);
        // The order id is passed as a Long extra under "id". The detail screen is started before
        // this activity finishes, so the user lands on it instead of going back to the payment
        // screen.
        context.startActivity(intent);
        ((Activity)context).finish();
    }
    /**
     * 结束当前 activity, 并返回指定结果码。
     * @param resultCode 结果码
     */
    public void finishWithResult(int resultCode){
        ((Activity)context).setResult(resultCode);
        ((Activity)context).finish();
    }
    /**
     * 打开拍卖订单详情页。
     * @param orderId 订单 id
     */
    private void openAuctionOrderDetail(Long orderId){
        Intent intent = new Intent(context, AuctionBuyerOrderDetailActivity.class);
        intent.putExtra("id",orderId);
        context.startActivity(intent);
        ((Activity)context).finish();
    }
}
