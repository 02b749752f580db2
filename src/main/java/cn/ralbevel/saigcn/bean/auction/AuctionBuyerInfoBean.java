/*
 * Wraps one buyer profile as a response: the inherited errno and errmsg sit beside a single Data
 * payload reached through getData and setData. Data is a plain holder whose setters store each
 * value and whose getters return it unchanged, with no validation or derived fields. Only Data is
 * Serializable; the enclosing bean is not, so Java serialization covers the payload alone. Numeric
 * fields start at zero and string fields at null until a setter runs.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.io.Serializable;

public class AuctionBuyerInfoBean extends BaseBean {
    /**
     * Null until setData is called, so callers of getData must handle a missing payload.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a static nested class, so it keeps no reference to its enclosing bean.
     */
    public static class Data implements Serializable{
        /**
         * id and user_id are longs, so values past the int limit of 2147483647 fit without
         * overflow.
         */
        private long id;
        private long user_id;
        private String avatar_url;
        private String avatar_url_thumb;
        private String name;
        private int shop_opened;
        private int level;
        private int points;
        private int deposit;
        /**
         * Held as a long, so a digit string with a leading zero such as 0123 would be stored as
         * 123.
         */
        private long mobile;
        /**
         * balance is a double, so decimal amounts such as 0.1 are held only approximately in
         * binary.
         */
        private double balance;
        private int has_paypass;
        private String signature;
        private int receive_address;
        private int followed_count;

        public String getAvatar_url() {
            return avatar_url;
        }

        public String getAvatar_url_thumb() {
            return avatar_url_thumb;
        }

        public double getBalance() {
            return balance;
        }

        public int getDeposit() {
            return deposit;
        }

        public int getFollowed_count() {
            return followed_count;
        }

        public int getHas_paypass() {
            return has_paypass;
        }

        public long getId() {
            return id;
        }

        public int getLevel() {
            return level;
        }

        public long getMobile() {
            return mobile;
        }

        public String getName() {
            return name;
        }

        public int getPoints() {
            return points;
        }

        public int getReceive_address() {
            return receive_address;
        }

        public int getShop_opened() {
            return shop_opened;
        }

        public String getSignature() {
            return signature;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public void setAvatar_url_thumb(String avatar_url_thumb) {
            this.avatar_url_thumb = avatar_url_thumb;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public void setFollowed_count(int followed_count) {
            this.followed_count = followed_count;
        }

        public void setHas_paypass(int has_paypass) {
            this.has_paypass = has_paypass;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setMobile(long mobile) {
            this.mobile = mobile;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public void setReceive_address(int receive_address) {
            this.receive_address = receive_address;
        }

        public void setShop_opened(int shop_opened) {
            this.shop_opened = shop_opened;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        /**
         * Overload taking an int, which widens to long without loss, so setUser_id(5) and
         * setUser_id(5L) store the same id; an int argument picks this method and a long argument
         * picks the other.
         */
        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
