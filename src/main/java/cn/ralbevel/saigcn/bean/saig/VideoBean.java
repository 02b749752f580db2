/*
 * Holds a paged list of video items as plain mutable fields: VideoBean wraps one Data, and Data
 * carries the item list plus the loadmore, page and pagesize counters. Each ListData describes one
 * item. No method validates or transforms anything, so getters return exactly what setters stored,
 * and fields stay null or zero until set. Only ListData implements Serializable in this code, so
 * an item can be passed on its own by Java serialization.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoBean extends BaseBean {
    /**
     * Null until setData is called, so callers reading getData().getList() need to check both
     * levels for null.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested class, so a Data instance keeps no reference to a VideoBean.
     */
    public static class Data {
        /**
         * The setter keeps the given list reference and the getter hands back that same list, so a
         * change made through either is seen by every holder.
         */
        private ArrayList<ListData> list;
        /**
         * Stored as a plain int with no range check, and nothing here derives it from page or
         * pagesize.
         */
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

        /**
         * Also a static nested class, so an item holds no reference to a Data instance.
         */
        public static class ListData  implements Serializable {
            /**
             * Counts and ids are stored as received, with no lower bound, so a negative value
             * passes through unchanged.
             */
            private int commentCount;
            private String cover_url;
            private int favorCount;
            private int id;
            private String mp4_url;
            /**
             * Duration and date are kept as text and never parsed here, so whatever format the
             * source supplies is returned verbatim.
             */
            private String time_length;
            private String title;
            private String update_date;
            private String user_avatar;
            private int user_id;
            /**
             * user_isfollowed and user_isme are ints rather than booleans, so any value is kept,
             * not just 0 or 1, and callers decide how to read it.
             */
            private int user_isfollowed;
            private int user_isme;
            private String user_name;
            private int viewtimes;
            private String web_url;
            /**
             * A local flag that defaults to false, with the boolean accessor pair isSelect() and
             * setSelect(). As a non-transient field, it is still written out when a ListData is
             * serialized.
             */
            private boolean isSelect;


            public int getCommentCount() {
                return commentCount;
            }

            public String getCover_url() {
                return cover_url;
            }

            public int getFavorCount() {
                return favorCount;
            }

            public int getId() {
                return id;
            }



            public String getMp4_url() {
                return mp4_url;
            }

            public String getTime_length() {
                return time_length;
            }

            public String getTitle() {
                return title;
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

            public String getWeb_url() {
                return web_url;
            }


            public boolean isSelect() {
                return isSelect;
            }




            public void setCommentCount(int commentCount) {
                this.commentCount = commentCount;
            }

            public void setCover_url(String cover_url) {
                this.cover_url = cover_url;
            }

            public void setFavorCount(int favorCount) {
                this.favorCount = favorCount;
            }

            public void setId(int id) {
                this.id = id;
            }



            public void setMp4_url(String mp4_url) {
                this.mp4_url = mp4_url;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public void setTime_length(String time_length) {
                this.time_length = time_length;
            }

            public void setTitle(String title) {
                this.title = title;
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

            public void setWeb_url(String web_url) {
                this.web_url = web_url;
            }
        }
    }
}
