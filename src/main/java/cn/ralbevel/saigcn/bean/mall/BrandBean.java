/*
 * Reply bean whose data is a list of brands, each with an id, a name and a thumbnail URL.
 */
package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * data is a bare array of brands.
 */
public class BrandBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        /**
         * A boxed Integer, so unlike an int it can hold null.
         */
        private Integer id;
        private String name;
        private String pic_thumb_url;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic_thumb_url() {
            return pic_thumb_url;
        }
    }
}
