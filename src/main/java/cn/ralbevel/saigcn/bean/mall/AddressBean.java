/*
 * Reply bean for one page of addresses. Each row holds a contact name and phone, the region parts,
 * detail, area and postal codes, and a default flag. It also holds one field that is set only on
 * the client.
 */
package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Paged list of the user's addresses. A row is passed to the editor as a Serializable extra; being
 * an inner class it carries its enclosing Data and bean, so those are Serializable too.
 */
public class AddressBean extends BaseBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Must be Serializable because every ListData row refers to its enclosing Data.
     */
    public class Data implements Serializable {
        private List<ListData> list;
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

        /**
         * Every field of a row is read-only except checked.
         */
        public class ListData implements Serializable {
            /**
             * The id is an int that comes from the server.
             */
            private int id;
            private String name;
            private String tel;
            private String province;
            private String city;
            private String district;
            private String detail;
            private String area_code;
            private String postal_code;
            /**
             * is_default is an int flag as received, read through getIs_default.
             */
            private int is_default;
            /** Set on the client: 1 marks the row shown as chosen. */
            private int checked;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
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

            public String getDetail() {
                return detail;
            }

            public String getArea_code() {
                return area_code;
            }

            public String getPostal_code() {
                return postal_code;
            }

            public int getIs_default() {
                return is_default;
            }

            public int getChecked() {
                return checked;
            }

            /**
             * This is the only mutator of a row, and a value set here travels with the row when it
             * is serialized into an extra.
             */
            public void setChecked(int checked) {
                this.checked = checked;
            }
        }
    }
}
