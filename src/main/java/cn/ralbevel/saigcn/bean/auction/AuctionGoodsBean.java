/*
 * Represents one page of auction goods in a response: BaseBean's errno and errmsg, plus a Data
 * object carrying paging numbers and a list of ListData items. Data and ListData are non-static
 * inner classes, so a ListData exists only through a Data instance, which in turn needs an
 * AuctionGoodsBean instance. Every accessor is a plain field read or write, and nothing checks
 * that page, pagesize and list agree with each other. None of the three classes implements
 * Serializable.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class AuctionGoodsBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Non-static inner class: building one outside the bean takes the form bean.new Data(), and
     * each instance keeps a hidden reference to that bean.
     */
    public class Data{
        /**
         * loadmore, pagesize and page are ints that stay 0 when never set.
         */
        private int loadmore;
        private int pagesize;
        private int page;
        /**
         * Null until setList runs; getList returns this same list object, so changes made through
         * it show up in the bean.
         */
        private List<ListData> list;

        public List<ListData> getList() {
            return list;
        }

        public int getLoadmore() {
            return loadmore;
        }

        public int getPage() {
            return page;
        }

        public int getPagesize() {
            return pagesize;
        }

        public void setList(List<ListData> list) {
            this.list = list;
        }

        public void setLoadmore(int loadmore) {
            this.loadmore = loadmore;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        /**
         * Inner class of Data, so it is created as data.new ListData() and holds a reference to
         * that Data.
         */
        public class ListData{
            private String cover_url_thumb;
            /**
             * A boxed Long, unlike the int fields, so it can be null; assigning getId() to a long
             * variable while it is null throws NullPointerException.
             */
            private Long id;
            private String name;
            /**
             * end_time is an int, so its largest value is 2147483647.
             */
            private int end_time;
            /**
             * The three price fields are whole ints with no fractional part.
             */
            private int start_price;
            private int current_price;
            private int user_id;
            private int status;
            private int bid_count;
            private int free_post;
            private int enable_return;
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
}
