/*
 * Carries the full detail of one auction item in a response: BaseBean's error fields plus a Data
 * payload with image lists, text, prices, times and counters. Data is a non-static inner class, so
 * it is created through an AuctionGoodsInfoBean instance, and it is not Serializable. Its
 * accessors only store and return fields, without validation.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

public class AuctionGoodsInfoBean extends BaseBean {

    /**
     * Null until setData runs.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data{
        /**
         * Both image arrays are stored and returned as the same array objects with no copying, so
         * changing an element through a getter alters the bean's data.
         */
        private String[] image_urls_thumb;
        private String cover_url_thumb;
        /**
         * image_urls and image_urls_thumb are set separately, and nothing checks that they have
         * the same length or order.
         */
        private String[] image_urls;
        private String name;
        private String desc;
        /**
         * end_time is an int, with a maximum of 2147483647.
         */
        private int end_time;
        private int start_price;
        private int current_price;
        private int user_id;
        private int status;
        /**
         * Boxed Long that may be null; unboxing it into a long throws NullPointerException.
         */
        private Long id;
        private int bid_count;
        private int free_post;
        private int enable_return;
        /**
         * update_date is kept as text and never parsed, so whatever format it arrives in passes
         * through unchanged.
         */
        private String update_date;
        private int fixed_price;

        public int getBid_count() {
            return bid_count;
        }

        public String getCover_url_thumb() {
            return cover_url_thumb;
        }

        public int getCurrent_price() {
            return current_price;
        }

        public String getDesc() {
            return desc;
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

        public String[] getImage_urls() {
            return image_urls;
        }

        public String[] getImage_urls_thumb() {
            return image_urls_thumb;
        }

        public String getName() {
            return name;
        }

        public int getStart_price() {
            return start_price;
        }

        public int getStatus() {
            return status;
        }

        public String getUpdate_date() {
            return update_date;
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

        public void setDesc(String desc) {
            this.desc = desc;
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

        public void setImage_urls(String[] image_urls) {
            this.image_urls = image_urls;
        }

        public void setImage_urls_thumb(String[] image_urls_thumb) {
            this.image_urls_thumb = image_urls_thumb;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStart_price(int start_price) {
            this.start_price = start_price;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
