/*
 * Wraps a single Data object rather than a list. Data holds five Strings and one int user_id.
 * Getters return the stored values, and setters store their argument unchecked, so until the
 * setters run the strings are null and user_id is 0.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

public class MatchScheduleDetailBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * This is an inner class, so a hand-built instance needs bean.new Data().
     */
    public class Data {
        /**
         * playback is a plain String; nothing here parses it or fetches anything from it.
         */
        private String playback;
        private String title;
        private String update_date;
        private String user_avatar;
        private int user_id;
        private String user_name;

        public String getPlayback() {
            return playback;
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

        public String getUser_name() {
            return user_name;
        }

        public void setPlayback(String playback) {
            this.playback = playback;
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

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
