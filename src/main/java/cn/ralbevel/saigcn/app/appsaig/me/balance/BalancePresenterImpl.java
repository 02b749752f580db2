/*
 * Maps two operation codes to GET requests through the inherited requestGet, which receives the
 * code and the bean class to parse into. The constructor stores the dispatcher in the inherited
 * presenter field.
 */
package cn.ralbevel.saigcn.app.appsaig.me.balance;

import cn.ralbevel.saigcn.app.base.BaseHttpRequester;
import cn.ralbevel.saigcn.app.base.MessageDispatcher;
import cn.ralbevel.saigcn.app.base.MessageHost;
import cn.ralbevel.saigcn.bean.saig.BalanceRecordBean;
import cn.ralbevel.saigcn.bean.saig.UserInfoBean;

import java.util.HashMap;
import java.util.Map;

public class BalancePresenterImpl extends BaseHttpRequester implements MessageHost {

    public static final int OPERATION_INFO = 4135;
    public static final int OPERATION_RECORD = 4192;

    public BalancePresenterImpl(MessageDispatcher presenter) {
        this.presenter = presenter;
    }

    @Override
    public void request(int operation, Object... params) {
        switch (operation) {
            case OPERATION_INFO:
                requestGet(operation, "http://api.app.example/v1/me/info", null, UserInfoBean.class);
                break;
            case OPERATION_RECORD:
                Map<String, String> rParams = new HashMap<>();
                // Records page by cursor: minid, page size and type arrive as Integer and are sent
                // as strings, so (0, 15, 2) becomes minid "0", pagesize "15", type "2".
                rParams.put("minid", "" + (int) params[0]);
                rParams.put("pagesize", "" + (int) params[1]);
                rParams.put("type", "" + (int) params[2]);
                requestGet(operation, "http://api.app.example/v1/balance/records", rParams, BalanceRecordBean.class);
                break;
        }
    }

}
