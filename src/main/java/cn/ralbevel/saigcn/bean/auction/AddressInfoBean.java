/*
 * Reply bean wrapping one address record, whose fields are exposed only through getters.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

/**
 * One saved address (the buyer's receive address or the seller's return address).
 */
public class AddressInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Holds an id and the three region parts; there are no street or contact fields here.
     */
    public class Data {
        private int id;
        private String province;
        private String city;
        private String district;

        public int getId() {
            return id;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getDistrict() {
            return district;
        }
    }
}
