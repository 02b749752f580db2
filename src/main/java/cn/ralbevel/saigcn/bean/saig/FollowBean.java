/*
 * Carries one page of entries. The bean holds a Data, and Data holds an ArrayList of ListData plus
 * three ints (loadmore, page, pagesize). Each ListData holds one entry's ints and strings. All
 * members are plain getters and setters: getters return the stored value or the same list
 * reference, and setters store their argument unchecked. Nothing is set at construction, so
 * getData returns null until setData runs. The nested classes are inner classes, so a hand-built
 * tree needs bean.new Data() and then data.new ListData().
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.ArrayList;

public class FollowBean extends BaseBean {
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
         * The parameter type is ArrayList, so any other List, such as one from Arrays.asList, must
         * be copied into an ArrayList before it can be passed.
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
            private int id;
            private String user_avatar;
            /**
             * user_follower_count is not derived from any list here; it only holds the value last
             * set, 0 by default.
             */
            private int user_follower_count;
            private int user_id;
            private String user_intro;
            /**
             * user_isfollowed and user_isme are ints stored unchecked, so whatever int is set is
             * what the getters return.
             */
            private int user_isfollowed;
            private int user_isme;
            private String user_name;

            public int getId() {
                return id;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public int getUser_follower_count() {
                return user_follower_count;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getUser_intro() {
                return user_intro;
            }

            public int getUser_isfollowed() {
                return user_isfollowed;
            }

            public int getUser_isme() {
                return user_isme;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public void setUser_follower_count(int user_follower_count) {
                this.user_follower_count = user_follower_count;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setUser_intro(String user_intro) {
                this.user_intro = user_intro;
            }

            public void setUser_isfollowed(int user_isfollowed) {
                this.user_isfollowed = user_isfollowed;
            }

            public void setUser_isme(int user_isme) {
                this.user_isme = user_isme;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }
        }
    }
}
