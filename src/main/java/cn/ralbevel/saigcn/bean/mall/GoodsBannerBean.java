/*
 * Holds a list of goods entries for display, each Data carrying an id, a name, two picture
 * strings, a retail price and two int flags. The class only stores values and computes nothing.
 */
package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class GoodsBannerBean extends BaseBean {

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
     * Inner class, so creating it requires an enclosing GoodsBannerBean instance.
     */
    public class Data {

        /**
         * id and retail_price are boxed, so they read as null when unset, and unboxing either one
         * into a long or double throws NullPointerException. By contrast, is_hot and is_new are
         * ints that default to 0.
         */
        private Long id;
        private int is_hot;
        private int is_new;
        private String name;
        private String pic_thumb_url;
        private String pic_url;
        private Double retail_price;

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

        public Double getRetail_price() {
            return retail_price;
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

        public void setRetail_price(Double retail_price) {
            this.retail_price = retail_price;
        }
    }
}
