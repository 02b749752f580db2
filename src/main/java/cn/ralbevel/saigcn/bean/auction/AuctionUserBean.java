/*
 * Holds one page of user entries in a response: BaseBean's error fields, a Data object with paging
 * numbers, and a list of ListData user records. Data and ListData are non-static inner classes, so
 * a ListData is created through a Data instance, which itself needs an AuctionUserBean instance.
 * Every accessor reads or writes one field with no checks, and none of these classes is
 * Serializable.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class AuctionUserBean extends BaseBean{
    /**
     * Null until setData runs.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Built outside the bean as bean.new Data(); each instance keeps a reference to its enclosing
     * bean.
     */
    public class Data{
        /**
         * The three paging ints stay 0 if never set.
         */
        private int loadmore;
        private int pagesize;
        private int page;
        /**
         * getList returns this same list object, so edits through it change the bean; it is null
         * until setList runs.
         */
        private List<ListData> list;

        public List<ListData> getList() {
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

        public void setList(List<ListData> list) {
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
         * Inner class of Data, constructed as data.new ListData(), holding a reference to that
         * Data.
         */
        public class ListData{
            /**
             * id, user_id and mobile are longs; a mobile with a leading zero such as 0123 would be
             * held as 123.
             */
            private long id;
            private long user_id;
            private String avatar_url_thumb;
            private String name;
            private int shop_opened;
            private int level;
            private int points;
            private int deposit;
            private long mobile;
            private String signature;
            private int followed_count;
            /**
             * is_followed and is_me are ints stored as given, with no range check.
             */
            private int is_followed;
            private int is_me;

            public String getAvatar_url_thumb() {
                return avatar_url_thumb;
            }

            public int getDeposit() {
                return deposit;
            }

            public int getFollowed_count() {
                return followed_count;
            }

            public long getId() {
                return id;
            }

            public int getIs_followed() {
                return is_followed;
            }

            public int getIs_me() {
                return is_me;
            }

            public int getLevel() {
                return level;
            }

            public long getMobile() {
                return mobile;
            }

            public String getName() {
                return name;
            }

            public int getPoints() {
                return points;
            }

            public int getShop_opened() {
                return shop_opened;
            }

            public String getSignature() {
                return signature;
            }

            public long getUser_id() {
                return user_id;
            }

            public void setAvatar_url_thumb(String avatar_url_thumb) {
                this.avatar_url_thumb = avatar_url_thumb;
            }

            public void setDeposit(int deposit) {
                this.deposit = deposit;
            }

            public void setFollowed_count(int followed_count) {
                this.followed_count = followed_count;
            }

            public void setId(long id) {
                this.id = id;
            }

            public void setIs_followed(int is_followed) {
                this.is_followed = is_followed;
            }

            public void setIs_me(int is_me) {
                this.is_me = is_me;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public void setMobile(long mobile) {
                this.mobile = mobile;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public void setShop_opened(int shop_opened) {
                this.shop_opened = shop_opened;
            }

            public void setSignature(String signature) {
                this.signature = signature;
            }

            /**
             * Only a long overload exists here, so an int argument widens to long automatically.
             */
            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }
        }
    }
}
