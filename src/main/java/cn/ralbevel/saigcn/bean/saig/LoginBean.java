package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

/**
 * Reply to login and register: the session that LoginChecker saves.
 */
public class LoginBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private String token;
        private String mobile;
        private int role;
        /** When the token expires, in seconds since the epoch. */
        private long expire_time;

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        public int getRole() {
            return role;
        }

        public long getExpire_time() {
            return expire_time;
        }
    }
}
