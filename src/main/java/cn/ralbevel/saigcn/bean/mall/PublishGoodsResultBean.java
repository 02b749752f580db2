package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

/**
 * Reply to saving auction goods: data.id is the goods' id on the server.
 */
public class PublishGoodsResultBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private long id;

        public long getId() {
            return id;
        }
    }
}
