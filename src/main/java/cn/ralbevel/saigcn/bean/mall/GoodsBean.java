/*
 * Wraps one page of goods: GoodsBean holds a Data, Data holds the ListData entries with page,
 * pagesize and loadmore, and ListData carries the per-item fields. It has the same page shape as
 * ShopBean.Data and MallOrderBean.Data, but without Serializable. No method computes anything;
 * values go in through setters and come out unchanged.
 */
package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class GoodsBean extends BaseBean {
    /**
     * Null until setData is called, and calling getData().getList() needs both levels to be set or
     * it throws NullPointerException.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private List<ListData> list;
        /**
         * Stored as given; this class does not derive loadmore from page and pagesize.
         */
        private int loadmore;
        private int page;
        private int pagesize;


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

        public class ListData {
            private int brand_id;
            private int cid1;
            private int cid2;
            /**
             * counter_price and retail_price are primitive doubles, so an unset price reads as 0.0
             * and cannot be told apart from a real zero. A double also holds decimal amounts only
             * approximately; for example, 0.1 + 0.2 gives 0.30000000000000004.
             */
            private double counter_price;
            /**
             * Boxed Long, so an unset id is null, while the int ids cid1, cid2 and brand_id read
             * as 0.
             */
            private Long id;
            private int is_hot;
            private int is_new;
            private String name;
            private String pic_thumb_url;
            private String pic_url;
            private double retail_price;
            private int sale_count;
            /**
             * Kept as a String and never parsed, so any date format passes through unchanged.
             */
            private String update_date;

            public int getBrand_id() {
                return brand_id;
            }

            public int getCid1() {
                return cid1;
            }

            public int getCid2() {
                return cid2;
            }

            public double getCounter_price() {
                return counter_price;
            }

            public Long getId() {
                return id;
            }

            public int getIs_hot() {
                return is_hot;
            }

            public int getIs_new() {
                return is_new;
            }

            public String getName() {
                return name;
            }

            public String getPic_thumb_url() {
                return pic_thumb_url;
            }

            public String getPic_url() {
                return pic_url;
            }

            public double getRetail_price() {
                return retail_price;
            }

            public int getSale_count() {
                return sale_count;
            }

            public String getUpdate_date() {
                return update_date;
            }

            public void setBrand_id(int brand_id) {
                this.brand_id = brand_id;
            }

            public void setCid1(int cid1) {
                this.cid1 = cid1;
            }

            public void setCid2(int cid2) {
                this.cid2 = cid2;
            }

            public void setCounter_price(double counter_price) {
                this.counter_price = counter_price;
            }

            public void setId(Long id) {
                this.id = id;
            }

            public void setIs_hot(int is_hot) {
                this.is_hot = is_hot;
            }

            public void setIs_new(int is_new) {
                this.is_new = is_new;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPic_thumb_url(String pic_thumb_url) {
                this.pic_thumb_url = pic_thumb_url;
            }

            public void setPic_url(String pic_url) {
                this.pic_url = pic_url;
            }

            public void setRetail_price(double retail_price) {
                this.retail_price = retail_price;
            }

            public void setSale_count(int sale_count) {
                this.sale_count = sale_count;
            }

            public void setUpdate_date(String update_date) {
                this.update_date = update_date;
            }
        }
    }
}
