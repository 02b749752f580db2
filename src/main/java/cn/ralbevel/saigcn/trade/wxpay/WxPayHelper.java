/*
 * Starts a WeChat Pay app payment. The constructor registers an IWXAPI instance and creates a
 * main-looper handler, createWxOrder asks the server for prepay data, and sendPayRequest turns
 * that data into a PayReq and hands it to WeChat. The server response is moved onto the main
 * thread before any toast or SDK call. This class never sees the payment outcome; it only records
 * that a request was sent.
 */
package cn.ralbevel.saigcn.trade.wxpay;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.ralbevel.saigcn.bean.mall.WxPayBean;
import cn.ralbevel.saigcn.bean.saig.PayParamBean;
import cn.ralbevel.saigcn.util.HttpClient;
import cn.ralbevel.saigcn.util.JsonCallback;
import cn.ralbevel.saigcn.util.PayRecordUtil;
import cn.ralbevel.saigcn.util.ToastUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WxPayHelper {

    private Context context;
    private IWXAPI api;
    private PayParamBean payParam;
    private Handler handler;

    public WxPayHelper(Context context, PayParamBean payParam){
        this.context = context;
        this.payParam = payParam;
        api = WXAPIFactory.createWXAPI(context, null);//创建IWXAPI对象
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Using the context's main looper makes handler.post run on the UI thread, whichever
        // thread builds the helper.
        handler = new Handler(context.getMainLooper());
    }

    /**
     * 创建微信订单。
     */
    public void createWxOrder(){

        Map<String, String> params = new HashMap<>();
        params.put("pay_for", payParam.getPay_for() + "");
        params.put("order_id", payParam.getOrder_id()+ "");
        params.put("amount", payParam.getAmount()+ "");
        params.put("annual_fee_id", payParam.getAnnual_fee_id()+ "");

        HttpClient.getInstance().post("https://api.payshop.example/v1/wxpay/unifiedOrder", params, new JsonCallback<WxPayBean>(WxPayBean.class) {
            @Override
            public void onSuccess(final WxPayBean wxPayBean) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (wxPayBean.getErrno() != 0) {
                            ToastUtils.show(context, wxPayBean.getErrmsg());
                            return;
                        }
                        sendPayRequest(wxPayBean.getData());
                    }
                });
            }

            @Override
            public void onFailure(String errmsg) {
                // A request failure is only logged, so the user sees no message.
                Log.e("WxPayError", errmsg);
            }
        });
    }

    /**
     * 唤起微信钱包。
     * @param data 支付信息
     */
    private void sendPayRequest(WxPayBean.Data data){
        PayReq payReq = new PayReq();
        payReq.appId = data.getApp_id();
        payReq.partnerId = data.getPartner_id();
        payReq.prepayId = data.getPrepay_id();
        payReq.nonceStr = data.getNonce_str();
        // PayReq takes the timestamp as a String, so the value is converted by string
        // concatenation.
        payReq.timeStamp = data.getTime_stamp() + "";
        payReq.packageValue = data.getPackage_value();
        payReq.sign = data.getSign();
        ToastUtils.show(context,"支付发起中...");
        // A false return means the request was not sent, so the toast is shown and nothing is
        // recorded.
        if(!api.sendReq(payReq)){
            ToastUtils.show(context,"微信支付发起失败");
            return;
        }
        // Runs right after a request is sent, before the user has paid or cancelled.
        PayRecordUtil.recordPay(context, payParam);
    }
}
