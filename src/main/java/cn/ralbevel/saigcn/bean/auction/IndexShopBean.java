/*
 * Holds a list of shop entries as Data objects, each a set of plain fields with matching getters
 * and setters and no checks. Data is an inner class bound to an enclosing IndexShopBean instance.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class IndexShopBean extends BaseBean {

    /**
     * Null until setData is called, and returned as the same reference that was stored.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Every field is either a primitive int or a String, so an unset numeric field reads as 0 and
     * an unset text field reads as null.
     */
    public class Data{
        private String contact;
        private int deposit;
        private String desc;
        private int follower_count;
        /**
         * Here id is a primitive int, while the goods Data in IndexGoodsBean keeps id as a Long. A
         * value above Integer.MAX_VALUE cannot be held in this field.
         */
        private int id;
        private String logo_url;
        private String name;
        /**
         * Stored as the int it is given, with no conversion to a date or time type.
         */
        private int opentime;
        private int points;
        /**
         * Unlike ShopBean.ListData, score here is an int, so it holds whole numbers only.
         */
        private int score;
        private String signature;
        private int user_id;

        public String getContact() {
            return contact;
        }

        public int getDeposit() {
            return deposit;
        }

        public String getDesc() {
            return desc;
        }

        public int getFollower_count() {
            return follower_count;
        }

        public int getId() {
            return id;
        }

        public String getLogo_url() {
            return logo_url;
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

        public int getScore() {
            return score;
        }

        public String getSignature() {
            return signature;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setContact(String contact) {
            this.contact = contact;
        }

        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setFollower_count(int follower_count) {
            this.follower_count = follower_count;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLogo_url(String logo_url) {
            this.logo_url = logo_url;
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

        public void setScore(int score) {
            this.score = score;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
