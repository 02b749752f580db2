package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

/**
 * data is the signed order string handed to the Alipay SDK.
 */
public class AliPayBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
