/*
 * Wraps one seller profile as a response: BaseBean's error fields sit beside a single Data
 * payload. Data is a plain holder whose setters store each value and whose getters return it
 * unchanged. Only Data implements Serializable; the outer bean does not, so Java serialization
 * applies to the payload alone. Numbers start at zero and strings at null until set.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.io.Serializable;

public class AuctionSellerInfoBean extends BaseBean{
    /**
     * Null until setData runs; getData returns it as stored.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class implementing Serializable; it holds no reference to its enclosing bean.
     */
    public static class Data implements Serializable{
        /**
         * id and user_id are longs that stay 0 until set.
         */
        private long id;
        private long user_id;
        /**
         * logo_url and logo_url_thumb are separate strings; nothing derives the thumbnail from the
         * full URL.
         */
        private String logo_url;
        private String logo_url_thumb;
        private int level;
        private String name;
        private String contact;
        /**
         * mobile is a long, so a leading zero in a number such as 0123 would be held as 123.
         */
        private long mobile;
        /**
         * score is a double, so decimal values like 4.7 are held only approximately in binary.
         */
        private double score;
        private String intro;
        /**
         * opentime is an int, capped at 2147483647.
         */
        private int opentime;
        private int return_address;
        private int deposit;
        private int points;
        /**
         * authed and auth_type are separate ints set on their own; the class does not tie one to
         * the other.
         */
        private int authed;
        private int auth_type;
        private int follower_count;
        /**
         * is_followed and is_me are ints stored exactly as given, with no check on their range.
         */
        private int is_followed;
        private int is_me;
        private int annual_fee_paid;

        public int getAnnual_fee_paid() {
            return annual_fee_paid;
        }

        public int getAuth_type() {
            return auth_type;
        }

        public int getAuthed() {
            return authed;
        }

        public String getContact() {
            return contact;
        }

        public int getDeposit() {
            return deposit;
        }

        public int getFollower_count() {
            return follower_count;
        }

        public long getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_followed() {
            return is_followed;
        }

        public int getIs_me() {
            return is_me;
        }

        public int getLevel() {
            return level;
        }

        public String getLogo_url() {
            return logo_url;
        }

        public String getLogo_url_thumb() {
            return logo_url_thumb;
        }

        public long getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public int getOpentime() {
            return opentime;
        }

        public int getPoints() {
            return points;
        }

        public int getReturn_address() {
            return return_address;
        }

        public double getScore() {
            return score;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setAnnual_fee_paid(int annual_fee_paid) {
            this.annual_fee_paid = annual_fee_paid;
        }

        public void setAuth_type(int auth_type) {
            this.auth_type = auth_type;
        }

        public void setAuthed(int authed) {
            this.authed = authed;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public void setFollower_count(int follower_count) {
            this.follower_count = follower_count;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIs_followed(int is_followed) {
            this.is_followed = is_followed;
        }

        public void setIs_me(int is_me) {
            this.is_me = is_me;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
        }

        public void setLogo_url_thumb(String logo_url_thumb) {
            this.logo_url_thumb = logo_url_thumb;
        }

        public void setMobile(long mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOpentime(int opentime) {
            this.opentime = opentime;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setReturn_address(int return_address) {
            this.return_address = return_address;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        /**
         * Overload for int ids; the value widens to long losslessly, so setUser_id(7) and
         * setUser_id(7L) store the same id. An int argument selects this method and a long one the
         * other.
         */
        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
