/*
 * Carries one page of list entries. The bean holds a Data, and Data holds an ArrayList of ListData
 * plus the ints loadmore, page and pagesize. Each ListData holds strings and ints for one entry,
 * plus a boolean isSelect, the only boolean field in the class. Getters return the stored value or
 * the same reference, and setters store their argument with no check. Unset fields stay null, 0 or
 * false. Data and ListData are inner classes, so manual construction goes bean.new Data() and then
 * data.new ListData().
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.ArrayList;

public class MatchBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private ArrayList<ListData> list;
        private int loadmore;
        private int page;
        private int pagesize;

        public ArrayList<ListData> getList() {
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
         * Accepts only an ArrayList, so a different List implementation has to be copied into an
         * ArrayList first.
         */
        public void setList(ArrayList<ListData> list) {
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
            /**
             * action, action_date and update_date are Strings passed through unparsed.
             */
            private String action;
            private String action_date;
            private int can_sign_online;
            private String category_name;
            private String cover_url;
            /**
             * entry_fee and sign_bonus_amount are plain ints with no unit or range check.
             * has_sign_bonus is stored separately, and nothing keeps it consistent with
             * sign_bonus_amount, so has_sign_bonus 0 with sign_bonus_amount 50 is accepted as is.
             */
            private int entry_fee;
            private int has_sign_bonus;
            private int id;
            private String province_name;
            private int sign_bonus_amount;
            private String title;
            private String update_date;
            private int user_id;
            private String user_name;
            /**
             * Starts false. Its getter is isSelect() and its setter is setSelect(), so under
             * JavaBeans naming the property is called select, not isSelect.
             */
            private boolean isSelect;

            public String getAction() {
                return action;
            }

            public String getAction_date() {
                return action_date;
            }

            public int getCan_sign_online() {
                return can_sign_online;
            }

            public String getCategory_name() {
                return category_name;
            }

            public String getCover_url() {
                return cover_url;
            }

            public int getEntry_fee() {
                return entry_fee;
            }

            public int getHas_sign_bonus() {
                return has_sign_bonus;
            }

            public int getId() {
                return id;
            }

            public String getProvince_name() {
                return province_name;
            }

            public int getSign_bonus_amount() {
                return sign_bonus_amount;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdate_date() {
                return update_date;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setAction_date(String action_date) {
                this.action_date = action_date;
            }

            public void setCan_sign_online(int can_sign_online) {
                this.can_sign_online = can_sign_online;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public void setEntry_fee(int entry_fee) {
                this.entry_fee = entry_fee;
            }

            public void setHas_sign_bonus(int has_sign_bonus) {
                this.has_sign_bonus = has_sign_bonus;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setProvince_name(String province_name) {
                this.province_name = province_name;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setSign_bonus_amount(int sign_bonus_amount) {
                this.sign_bonus_amount = sign_bonus_amount;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpdate_date(String update_date) {
                this.update_date = update_date;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }
}
