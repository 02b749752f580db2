/*
 * Each call overwrites the previous record, so only the latest payment parameters are kept in the
 * shared preferences file.
 */
package cn.ralbevel.saigcn.util;

import android.content.Context;

import cn.ralbevel.saigcn.bean.saig.PayParamBean;

/**
 * 本地记录最近一次发起的支付（参数 JSON，键 "pay_record"）
 */
public class PayRecordUtil {

    public static void recordPay(Context context, PayParamBean payParam) {
        PrefsUtils.putString(context, "pay_record", JsonUtils.toJson(payParam));
    }
}
