/*
 * Carries one page of records as a small tree. The bean holds a Data, Data holds a list of
 * ListData entries plus three int values, and each ListData holds the fields of one record. Every
 * method is either a getter that returns the stored value or reference, or a setter that stores
 * its argument with no check. Nothing is set at construction, so getData returns null and every
 * int field reads 0 until its setter runs. Data and ListData are both inner classes, so building
 * the tree by hand means calling bean.new Data() and then data.new ListData().
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class BalanceRecordBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private List<ListData> list;
        private int loadmore;
        private int minid;
        private int pagesize;

        /**
         * Returns the list itself, not a copy, so adding or removing entries through it changes
         * this Data.
         */
        public List<ListData> getList() {
            return list;
        }

        public int getLoadmore() {
            return loadmore;
        }

        public int getMinid() {
            return minid;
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

        public void setMinid(int minid) {
            this.minid = minid;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public class ListData {
            /**
             * amount, id and user_id are long, while the other numbers are int. An int field
             * cannot hold a value past 2147483647; the long ones can.
             */
            private long amount;
            /**
             * Kept as a String, with no date parsing or format check here.
             */
            private String create_date;
            private long id;
            /**
             * Stored as an int with no check, so any int value is kept exactly as given.
             */
            private int is_plus;
            private int pay_method;
            private String pay_method_name;
            private int pay_record_id;
            private int type;
            private String type_name;
            private long user_id;

            public long getAmount() {
                return amount;
            }

            public String getCreate_date() {
                return create_date;
            }

            public long getId() {
                return id;
            }

            public int getIs_plus() {
                return is_plus;
            }

            public int getPay_method() {
                return pay_method;
            }

            public String getPay_method_name() {
                return pay_method_name;
            }

            public int getPay_record_id() {
                return pay_record_id;
            }

            public int getType() {
                return type;
            }

            public String getType_name() {
                return type_name;
            }

            public long getUser_id() {
                return user_id;
            }

            public void setAmount(long amount) {
                this.amount = amount;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setIs_plus(int is_plus) {
                this.is_plus = is_plus;
            }

            public void setPay_method(int pay_method) {
                this.pay_method = pay_method;
            }

            public void setPay_method_name(String pay_method_name) {
                this.pay_method_name = pay_method_name;
            }

            public void setPay_record_id(int pay_record_id) {
                this.pay_record_id = pay_record_id;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setType_name(String type_name) {
                this.type_name = type_name;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }
        }
    }
}
