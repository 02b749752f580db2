/*
 * Wraps one page of shop entries: ShopBean holds a Data, Data holds the ListData entries plus the
 * page, pagesize and loadmore values, and ListData carries the per-shop fields. Every level
 * implements Serializable, so the whole tree can go through Java serialization. Because Data and
 * ListData are inner classes, each one also carries a hidden reference to its enclosing instance,
 * and that instance is serialized with it. The classes only store values; they perform no paging
 * or validation.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class ShopBean extends BaseBean implements Serializable {

    /**
     * Null until setData is called, so getData().getList() throws NullPointerException on a fresh
     * bean.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Serializing this inner class also writes its enclosing ShopBean, which is why the outer
     * class must be Serializable too.
     */
    public class Data implements Serializable {
        private List<ListData> list;
        /**
         * loadmore, page and pagesize are stored as given. Nothing here relates pagesize to the
         * actual length of list.
         */
        private int loadmore;
        private int page;
        private int pagesize;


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

        public class ListData implements Serializable {
            private String contact;
            private int deposit;
            private int follower_count;
            /**
             * id and user_id are long, which is wider than the int ids in IndexShopBean; both
             * fields also have extra int setters at the end of this class.
             */
            private long id;
            private String intro;
            private int is_followed;
            private int is_me;//是不是自己
            private int level;//当前等级
            private String logo_url;
            private String name;
            private int opentime;//店家入住时间戳：秒
            private int points;//积分
            /**
             * score is a double, unlike the int score in IndexShopBean, so a fractional value such
             * as 4.5 is kept.
             */
            private double score;//评价
            private long user_id;


            public String getContact() {
                return contact;
            }

            public int getDeposit() {
                return deposit;
            }

            public int getFollower_count() {
                return follower_count;
            }

            public long getId() {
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

            public int getLevel() {
                return level;
            }

            public String getLogo_url() {
                return logo_url;
            }

            public String getName() {
                return name;
            }

            public int getOpentime() {
                return opentime;
            }

            public int getPoints() {
                return points;
            }

            public double getScore() {
                return score;
            }

            public long getUser_id() {
                return user_id;
            }

            public void setContact(String contact) {
                this.contact = contact;
            }

            public void setDeposit(int deposit) {
                this.deposit = deposit;
            }

            public void setFollower_count(int follower_count) {
                this.follower_count = follower_count;
            }

            public void setId(long id) {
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

            public void setLevel(int level) {
                this.level = level;
            }

            public void setLogo_url(String logo_url) {
                this.logo_url = logo_url;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setOpentime(int opentime) {
                this.opentime = opentime;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public void setScore(double score) {
                this.score = score;
            }

            public void setUser_id(long user_id) {
                this.user_id = user_id;
            }

            /**
             * Overload of setId(long). The int argument widens to long, so setId(7) and setId(7L)
             * store the same value 7; a call with an int argument resolves to this overload.
             */
            public void setId(int id) {
                this.id = id;
            }

            /**
             * Same widening overload as setId(int), but for user_id: an int argument lands here
             * and is stored as a long.
             */
            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }
        }
    }
}
