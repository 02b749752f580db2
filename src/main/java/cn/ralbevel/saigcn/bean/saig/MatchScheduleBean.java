/*
 * Carries one page of entries. The bean holds a Data, and Data holds an ArrayList of ListData plus
 * the ints loadmore, page and pagesize. Each ListData holds an entry's strings and ints. Getters
 * return the stored value or the same reference, and setters store their argument with no check.
 * Until set, strings and the list are null and ints are 0. Both nested classes are inner classes,
 * so manual construction needs bean.new Data() and then data.new ListData().
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.ArrayList;

public class MatchScheduleBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * This field is package-private, unlike its sibling fields, so any class in
         * cn.ralbevel.saigcn.bean.saig can read or replace it without using the accessors.
         */
        ArrayList<ListData> list;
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
         * Accepts only an ArrayList, so any other List type must be copied into one before it is
         * passed.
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
            private String category_name;
            /**
             * distance, pigeon_count, session and status are ints stored unchecked. Because 0 is
             * their default, a 0 read back may mean the setter never ran as well as a real zero.
             */
            private int distance;
            /**
             * fly_position and fly_weather are free-form Strings, stored without parsing.
             */
            private String fly_position;
            private String fly_weather;
            private int id;
            /**
             * is_first is an int, not a boolean, and keeps any int value it is given.
             */
            private int is_first;
            /**
             * match_date and update_date stay as Strings; nothing here parses or compares them.
             */
            private String match_date;
            private String organizer;
            private int pigeon_count;
            private String province_name;
            private int session;
            private int status;
            private String update_date;
            private String user_avatar;
            private int user_id;

            public String getCategory_name() {
                return category_name;
            }

            public int getDistance() {
                return distance;
            }

            public String getFly_position() {
                return fly_position;
            }

            public String getFly_weather() {
                return fly_weather;
            }

            public int getId() {
                return id;
            }

            public int getIs_first() {
                return is_first;
            }

            public String getMatch_date() {
                return match_date;
            }

            public String getOrganizer() {
                return organizer;
            }

            public int getPigeon_count() {
                return pigeon_count;
            }

            public String getProvince_name() {
                return province_name;
            }

            public int getSession() {
                return session;
            }

            public int getStatus() {
                return status;
            }

            public String getUpdate_date() {
                return update_date;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setCategory_name(String category_name) {
                this.category_name = category_name;
            }

            public void setDistance(int distance) {
                this.distance = distance;
            }

            public void setFly_position(String fly_position) {
                this.fly_position = fly_position;
            }

            public void setFly_weather(String fly_weather) {
                this.fly_weather = fly_weather;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIs_first(int is_first) {
                this.is_first = is_first;
            }

            public void setMatch_date(String match_date) {
                this.match_date = match_date;
            }

            public void setOrganizer(String organizer) {
                this.organizer = organizer;
            }

            public void setPigeon_count(int pigeon_count) {
                this.pigeon_count = pigeon_count;
            }

            public void setProvince_name(String province_name) {
                this.province_name = province_name;
            }

            public void setSession(int session) {
                this.session = session;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setUpdate_date(String update_date) {
                this.update_date = update_date;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }
        }
    }
}
