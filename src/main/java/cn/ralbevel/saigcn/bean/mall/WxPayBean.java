/*
 * Carries one set of payment parameters inside Data: six strings and an Integer time stamp, with
 * getters and setters and no signing or checking of its own.
 */
package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

public class WxPayBean extends BaseBean {

    /**
     * Null until setData is called, so getData().getSign() on a fresh bean throws
     * NullPointerException.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private String app_id;
        private String nonce_str;
        private String package_value;
        private String partner_id;
        private String prepay_id;
        /**
         * Stored as supplied; nothing in this class computes or verifies it against the other
         * fields.
         */
        private String sign;
        /**
         * Integer, not int, so an unset value reads as null and unboxing it into an int throws
         * NullPointerException. As an Integer it holds at most 2147483647.
         */
        private Integer time_stamp;

        public String getApp_id() {
            return app_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getPackage_value() {
            return package_value;
        }

        public String getPartner_id() {
            return partner_id;
        }

        public String getPrepay_id() {
            return prepay_id;
        }

        public String getSign() {
            return sign;
        }

        public Integer getTime_stamp() {
            return time_stamp;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public void setNonce_str(String nonce_str) {
            this.nonce_str = nonce_str;
        }

        public void setPackage_value(String package_value) {
            this.package_value = package_value;
        }

        public void setPartner_id(String partner_id) {
            this.partner_id = partner_id;
        }

        public void setPrepay_id(String prepay_id) {
            this.prepay_id = prepay_id;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTime_stamp(Integer time_stamp) {
            this.time_stamp = time_stamp;
        }
    }
}
