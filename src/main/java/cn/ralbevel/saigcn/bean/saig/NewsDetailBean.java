/*
 * Holds the detail of one news item. The bean inherits from BaseBean and wraps a single Data
 * object, which it exposes through getData and setData. Data is a plain holder with a getter and a
 * setter for each field. Nothing is validated or converted, so each getter returns exactly what
 * its setter last stored. Until a field is set, the int fields read 0 and the String fields read
 * null.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

/**
 * 新闻详情
 */

public class NewsDetailBean extends BaseBean {

    /**
     * Null until setData is called, so getData().getTitle() on a bean whose data was never filled
     * throws a NullPointerException.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * An inner (non-static) class, so each Data keeps a reference to the NewsDetailBean it was
     * created from. Outside the outer class it has to be built as bean.new Data().
     */
    public class Data {

        private String content;
        private String cover_url;
        private int id;
        private String intro;
        /**
         * is_collected, user_isfollowed and user_isme are ints, not booleans. This class gives no
         * meaning to their values, so callers compare them against numbers themselves.
         */
        private int is_collected;
        private String title;
        /**
         * update_date is kept as text and never parsed here, so any ordering or date formatting is
         * left to the caller.
         */
        private String update_date;
        private String user_avatar;
        private int user_id;
        private int user_isfollowed;
        private int user_isme;
        private String user_name;
        /**
         * viewtimes is an int, so it cannot hold a count above 2147483647.
         */
        private int viewtimes;

        public String getContent() {
            return content;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public int getIs_collected() {
            return is_collected;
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

        public void setContent(String content) {
            this.content = content;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        public void setIs_collected(int is_collected) {
            this.is_collected = is_collected;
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
    }
}
