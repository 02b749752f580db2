/*
 * Holds an optional Data object whose three fields are filled by setters that store any value,
 * null included, without checks.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

public class AppUpdateInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * This is an inner (non-static) class, so each instance needs an enclosing AppUpdateInfoBean,
     * as in bean.new Data().
     */
    public class Data {
        private String apk_url;
        private String new_version;
        private String[] update_list;

        public String getApk_url() {
            return apk_url;
        }

        public String getNew_version() {
            return new_version;
        }

        /**
         * Returns the stored array itself, so changing its elements changes this object.
         */
        public String[] getUpdate_list() {
            return update_list;
        }

        public void setApk_url(String apk_url) {
            this.apk_url = apk_url;
        }

        public void setNew_version(String new_version) {
            this.new_version = new_version;
        }

        public void setUpdate_list(String[] update_list) {
            this.update_list = update_list;
        }
    }

}
