package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Home banners, a bare array; each opens the news with its id.
 */
public class BannersBean extends BaseBean {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public class Data {
        private int id;
        private String cover_url;

        public int getId() {
            return id;
        }

        public String getCover_url() {
            return cover_url;
        }
    }
}
