/*
 * Holds a page of user rows. The bean wraps a static Data, Data carries the paging values and an
 * ArrayList of ListData, and each ListData is one user's profile summary. Both nested classes are
 * static, so they can be built without an outer instance. Only ListData is marked Serializable;
 * Data is not. Values are stored exactly as set, with no validation.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 所有用户信息
 */

public class UserBean extends BaseBean {

    /**
     * Null until setData is called, so getData().getList() on an unfilled bean throws a
     * NullPointerException.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so new UserBean.Data() works without any UserBean instance.
     */
    public static class Data {

        /**
         * Typed as ArrayList rather than List, so setList accepts only an ArrayList or a subclass
         * of it. The same list object is kept, with no copy.
         */
        private ArrayList<ListData> list;
        /**
         * loadmore, page and pagesize are stored as given. No check keeps page positive or
         * pagesize above 0.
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
         * A static nested class, so a row holds no reference to a Data.
         */
        public static class ListData implements Serializable {

            private String address;
            private String avatar_url;
            private int comment_count;
            /**
             * The four scores (credit, env, feed, service) are floats. They can hold fractions
             * such as 4.5, but only about seven significant digits, and no range is enforced.
             */
            private float credit_score;
            private float env_score;
            private float feed_score;
            /**
             * followed_count and follower_count are separate counters, and nothing here keeps them
             * related.
             */
            private int followed_count;
            private int follower_count;
            private int id;
            private String intro;
            /**
             * is_followed and is_me are int flags whose values this class does not interpret.
             */
            private int is_followed;
            private int is_me;
            /**
             * latitude and longitude are Strings, so they have to be parsed to numbers before any
             * distance calculation.
             */
            private String latitude;
            private String longitude;
            private String nickname;
            /**
             * phone is a boxed Long, unlike the other numbers, so it can be null. Assigning
             * getPhone() to a long unboxes it and throws a NullPointerException when no phone was
             * set.
             */
            private Long phone;
            /**
             * role is a bare int code with no matching name field in this class.
             */
            private int role;
            private float service_score;
            /**
             * star is an int, so it holds whole values only, unlike the float scores.
             */
            private int star;

            public String getAddress() {
                return address;
            }

            public String getAvatar_url() {
                return avatar_url;
            }

            public int getComment_count() {
                return comment_count;
            }

            public float getCredit_score() {
                return credit_score;
            }

            public float getEnv_score() {
                return env_score;
            }

            public float getFeed_score() {
                return feed_score;
            }

            public int getFollowed_count() {
                return followed_count;
            }

            public int getFollower_count() {
                return follower_count;
            }

            public int getId() {
                return id;
            }

            public String getIntro() {
                return intro;
            }

            public int getIs_followed() {
                return is_followed;
            }

            public int getIs_me() {
                return is_me;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getNickname() {
                return nickname;
            }

            public Long getPhone() {
                return phone;
            }

            public int getRole() {
                return role;
            }

            public float getService_score() {
                return service_score;
            }

            public int getStar() {
                return star;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public void setAvatar_url(String avatar_url) {
                this.avatar_url = avatar_url;
            }

            public void setComment_count(int comment_count) {
                this.comment_count = comment_count;
            }

            public void setCredit_score(float credit_score) {
                this.credit_score = credit_score;
            }

            public void setEnv_score(float env_score) {
                this.env_score = env_score;
            }

            public void setFeed_score(float feed_score) {
                this.feed_score = feed_score;
            }

            public void setFollowed_count(int followed_count) {
                this.followed_count = followed_count;
            }

            public void setFollower_count(int follower_count) {
                this.follower_count = follower_count;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIntro(String intro) {
                this.intro = intro;
            }

            public void setIs_followed(int is_followed) {
                this.is_followed = is_followed;
            }

            public void setIs_me(int is_me) {
                this.is_me = is_me;
            }

            public void setLatitude(String latitude) {
                this.latitude = latitude;
            }

            public void setLongitude(String longitude) {
                this.longitude = longitude;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setPhone(Long phone) {
                this.phone = phone;
            }

            public void setRole(int role) {
                this.role = role;
            }

            public void setService_score(float service_score) {
                this.service_score = service_score;
            }

            public void setStar(int star) {
                this.star = star;
            }
        }
    }
}
