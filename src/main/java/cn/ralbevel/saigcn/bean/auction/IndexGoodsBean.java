/*
 * Holds a list of goods entries, each a Data object with plain getters and setters and no logic of
 * its own. Data is a non-static inner class, so every Data instance is tied to an enclosing
 * IndexGoodsBean and cannot be created without one.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class IndexGoodsBean extends BaseBean {


    /**
     * Stays null until setData is called. The list is stored and returned as the same reference,
     * so changes made through getData() show up in this bean.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * This is an inner class, not a static one, so code outside IndexGoodsBean must create it with
     * the outer.new Data() form.
     */
    public class Data {
        /**
         * All int fields default to 0, so a zero bid count or price cannot be told apart from a
         * value that was never set.
         */
        private int bid_count;
        private String cover_url_thumb;
        private int current_price;
        private int enable_return;
        private int end_time;
        private int fixed_price;
        private int free_post;
        /**
         * Boxed, unlike the int fields: an unset id reads as null, while an unset int reads as 0.
         * Unboxing getId() into a long therefore throws NullPointerException when no id was set.
         */
        private Long id;
        private String name;
        private int start_price;
        private int user_id;

        public int getBid_count() {
            return bid_count;
        }

        public String getCover_url_thumb() {
            return cover_url_thumb;
        }

        public int getCurrent_price() {
            return current_price;
        }

        public int getEnable_return() {
            return enable_return;
        }

        public int getEnd_time() {
            return end_time;
        }

        public int getFixed_price() {
            return fixed_price;
        }

        public int getFree_post() {
            return free_post;
        }

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getStart_price() {
            return start_price;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setBid_count(int bid_count) {
            this.bid_count = bid_count;
        }

        public void setCover_url_thumb(String cover_url_thumb) {
            this.cover_url_thumb = cover_url_thumb;
        }

        public void setCurrent_price(int current_price) {
            this.current_price = current_price;
        }

        public void setEnable_return(int enable_return) {
            this.enable_return = enable_return;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setFixed_price(int fixed_price) {
            this.fixed_price = fixed_price;
        }

        public void setFree_post(int free_post) {
            this.free_post = free_post;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStart_price(int start_price) {
            this.start_price = start_price;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
