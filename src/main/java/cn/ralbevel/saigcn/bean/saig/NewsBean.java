/*
 * Carries one page of entries. The bean holds a Data, and Data holds an ArrayList of ListData plus
 * the ints loadmore, page and pagesize. Each ListData holds strings, ints and one boolean
 * isSelect. Getters return the stored value or the same reference, and setters store their
 * argument without checks. Unset fields read null, 0 or false. The nested classes are inner
 * classes, so manual construction needs bean.new Data() and then data.new ListData().
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.ArrayList;

public class NewsBean extends BaseBean {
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
         * Accepts only an ArrayList; any other List implementation must be copied into one first.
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
            private String cover_url;
            private int id;
            /**
             * Starts false. Its accessors are isSelect() and setSelect(), so under JavaBeans
             * naming the property is select.
             */
            private boolean isSelect;
            /**
             * sticky is an int stored unchecked; any int value is kept.
             */
            private int sticky;
            private String title;
            private String update_date;
            private int user_isfollowed;
            private int user_isme;
            private String user_name;
            /**
             * viewtimes is not incremented anywhere here; it changes only through setViewtimes.
             */
            private int viewtimes;

            public String getCover_url() {
                return cover_url;
            }

            public int getId() {
                return id;
            }

            public int getSticky() {
                return sticky;
            }

            public String getTitle() {
                return title;
            }

            public String getUpdate_date() {
                return update_date;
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

            public int getViewtimes() {
                return viewtimes;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setSticky(int sticky) {
                this.sticky = sticky;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUpdate_date(String update_date) {
                this.update_date = update_date;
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

            public void setViewtimes(int viewtimes) {
                this.viewtimes = viewtimes;
            }
        }
    }
}
