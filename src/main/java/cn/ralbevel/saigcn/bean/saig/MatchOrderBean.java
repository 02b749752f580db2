/*
 * Reply bean for one page of match entry orders. A row carries the order's status, both the user
 * and the unit, the match, the region, the contact details, two amounts and a creation date.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Paged list of match entry orders, seen by the user who entered or by the unit holding the match.
 */
public class MatchOrderBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * The paging fields come alongside the rows, kept as ints as received.
         */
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

        public class ListData {
            private int id;
            /**
             * status is the code and status_name its text, and both are delivered together.
             */
            private int status;
            private String status_name;
            /** 1 when the viewer is the unit: the row then names the user. */
            private int is_role_unit;
            /**
             * Both the user and the unit fields are present in every row, whichever side views it.
             */
            private int user_id;
            private String user_name;
            private int unit_id;
            private String unit_name;
            /**
             * The match cover and name are copied into the row, so no separate match lookup is
             * needed.
             */
            private String match_cover;
            private String match_name;
            /**
             * Region parts are kept as separate strings.
             */
            private String province;
            private String city;
            private String district;
            private String name;
            /**
             * mobile is a long, so it has to be turned into text before it is shown.
             */
            private long mobile;
            /**
             * amount and actual_amount are two separate ints delivered in the same row.
             */
            private int amount;
            private int actual_amount;
            private String remark;
            /**
             * create_date is kept as a string as received, not parsed.
             */
            private String create_date;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getStatus_name() {
                return status_name;
            }

            public int getIs_role_unit() {
                return is_role_unit;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public int getUnit_id() {
                return unit_id;
            }

            public String getUnit_name() {
                return unit_name;
            }

            public String getMatch_cover() {
                return match_cover;
            }

            public String getMatch_name() {
                return match_name;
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

            public String getName() {
                return name;
            }

            public long getMobile() {
                return mobile;
            }

            public int getAmount() {
                return amount;
            }

            public int getActual_amount() {
                return actual_amount;
            }

            public String getRemark() {
                return remark;
            }

            public String getCreate_date() {
                return create_date;
            }
        }
    }
}
