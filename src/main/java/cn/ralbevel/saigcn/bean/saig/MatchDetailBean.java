/*
 * Reply bean for one match, with its title, body, cover, the user shown with it and an update
 * date.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

/**
 * One match; detail is HTML.
 */
public class MatchDetailBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private int id;
        private String title;
        private String detail;
        private String cover_url;
        /**
         * user_id, user_avatar and user_name describe the user attached to the match.
         */
        private int user_id;
        private String user_avatar;
        private String user_name;
        /**
         * update_date is kept as a string as received, not parsed.
         */
        private String update_date;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getCover_url() {
            return cover_url;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUpdate_date() {
            return update_date;
        }
    }
}
