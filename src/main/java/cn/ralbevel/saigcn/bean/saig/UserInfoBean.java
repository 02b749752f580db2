/*
 * Holds one user's own profile. The bean wraps a single Data through getData and setData, and Data
 * has a getter and a setter for each field with no conversion. Data is an inner class, so it needs
 * an existing UserInfoBean to be created and keeps a reference to it. Until set, the int and
 * double fields read 0 and the String fields read null.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

/**
 * 个人信息
 */

public class UserInfoBean extends BaseBean {

    /**
     * Null until setData is called, so getData().getNickname() on an unfilled bean throws a
     * NullPointerException.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }


    /**
     * An inner class, built as bean.new Data() from an existing UserInfoBean.
     */
    public class Data {

        private String address;
        private String avatar_url;
        /**
         * avatar_url and avatar_url_source are two independent Strings, so setting one leaves the
         * other unchanged.
         */
        private String avatar_url_source;
        /**
         * balance and balance_frozen are doubles kept side by side, and no total or available
         * amount is derived from them here. Any arithmetic on them follows double rounding, so 0.1
         * + 0.2 gives 0.30000000000000004.
         */
        private double balance;
        private double balance_frozen;
        private int followed_count;
        private int follower_count;
        /**
         * has_paypass, is_followed, is_master and is_me are ints used as flags. This class gives
         * no meaning to their values.
         */
        private int has_paypass;
        private int id;
        private String intro;
        private int is_followed;
        private int is_master;
        private int is_me;
        /**
         * join_date is stored as text and never parsed.
         */
        private String join_date;
        private String nickname;
        /**
         * phone is a String here, while the user list rows in UserBean hold it as a Long. Moving a
         * phone between the two needs a conversion, and a String keeps any leading zeros or plus
         * sign.
         */
        private String phone;
        /**
         * points is an int, with no link to the ranking rows that also carry points.
         */
        private int points;
        /**
         * province is an int code whose readable name sits in province_name. The two are set
         * separately and are not kept in step.
         */
        private int province;
        private String province_name;
        private int role;
        /**
         * strain is free text that is stored as given.
         */
        private String strain;

        public String getAddress() {
            return address;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getAvatar_url_source() {
            return avatar_url_source;
        }

        public double getBalance() {
            return balance;
        }

        public double getBalance_frozen() {
            return balance_frozen;
        }

        public int getFollowed_count() {
            return followed_count;
        }

        public int getFollower_count() {
            return follower_count;
        }

        public int getHas_paypass() {
            return has_paypass;
        }

        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_followed() {
            return is_followed;
        }

        public int getIs_master() {
            return is_master;
        }

        public int getIs_me() {
            return is_me;
        }

        public String getJoin_date() {
            return join_date;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public int getPoints() {
            return points;
        }

        public int getProvince() {
            return province;
        }

        public String getProvince_name() {
            return province_name;
        }

        public int getRole() {
            return role;
        }

        public String getStrain() {
            return strain;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setAvatar_url_source(String avatar_url_source) {
            this.avatar_url_source = avatar_url_source;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setBalance_frozen(double balance_frozen) {
            this.balance_frozen = balance_frozen;
        }

        public void setFollowed_count(int followed_count) {
            this.followed_count = followed_count;
        }

        public void setFollower_count(int follower_count) {
            this.follower_count = follower_count;
        }

        public void setHas_paypass(int has_paypass) {
            this.has_paypass = has_paypass;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIs_followed(int is_followed) {
            this.is_followed = is_followed;
        }

        public void setIs_master(int is_master) {
            this.is_master = is_master;
        }

        public void setIs_me(int is_me) {
            this.is_me = is_me;
        }

        public void setJoin_date(String join_date) {
            this.join_date = join_date;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public void setProvince_name(String province_name) {
            this.province_name = province_name;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public void setStrain(String strain) {
            this.strain = strain;
        }
    }
}
