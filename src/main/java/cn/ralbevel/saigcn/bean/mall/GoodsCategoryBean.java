/*
 * Reply bean whose data is a list of goods categories, each with an id, a name and an icon URL.
 */
package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * data is a bare array of goods categories.
 */
public class GoodsCategoryBean extends BaseBean {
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
        private String icon_url;

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon_url() {
            return icon_url;
        }
    }
}
