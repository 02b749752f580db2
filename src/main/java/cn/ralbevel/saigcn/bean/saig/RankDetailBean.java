/*
 * Holds a page of ranking rows for one person's detail. The bean wraps a Data, Data carries the
 * paging values and a List of ListData, and each ListData is one match result. Data and ListData
 * are inner classes, so each must be created through an existing outer instance and keeps a
 * reference back to it. All values are stored exactly as given, with no checks.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * 个人详情排名信息
 */

public class RankDetailBean extends BaseBean {

    /**
     * RankDetailBean.Data names the same nested Data class declared below. The field is null until
     * setData is called.
     */
    private RankDetailBean.Data data;

    public RankDetailBean.Data getData() {
        return data;
    }

    public void setData(RankDetailBean.Data data) {
        this.data = data;
    }

    /**
     * An inner class, so it is created as bean.new Data() and keeps a reference to that
     * RankDetailBean.
     */
    public class Data {

        /**
         * The List passed to setList is kept as is, with no copy. It can be null or empty, and it
         * shares any later changes with the caller's list.
         */
        private List<ListData> list;
        /**
         * loadmore, page and pagesize are plain ints that are neither interpreted nor
         * range-checked here.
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

        /**
         * An inner class of Data, so a row is created as data.new ListData() and refers back to
         * that Data.
         */
        public class ListData {

            private String match_category_name;
            /**
             * match_date is text, so sorting rows by it sorts strings, not dates.
             */
            private String match_date;
            /**
             * match_distance is an int, and this class gives it no unit.
             */
            private int match_distance;
            private String match_organizer;
            private int match_pigeon_count;
            /**
             * match_user_id is a bare int id, and nothing here links it to a user object.
             */
            private int match_user_id;
            private int points;
            /**
             * rank and points are separate ints, and neither is derived from the other. A rank
             * larger than match_pigeon_count is not rejected.
             */
            private int rank;
            /**
             * ring_number is text, so leading zeros in a ring number are kept, as in "0012".
             */
            private String ring_number;

            public String getMatch_category_name() {
                return match_category_name;
            }

            public String getMatch_date() {
                return match_date;
            }

            public int getMatch_distance() {
                return match_distance;
            }

            public String getMatch_organizer() {
                return match_organizer;
            }

            public int getMatch_pigeon_count() {
                return match_pigeon_count;
            }

            public int getMatch_user_id() {
                return match_user_id;
            }

            public int getPoints() {
                return points;
            }

            public int getRank() {
                return rank;
            }

            public String getRing_number() {
                return ring_number;
            }

            public void setMatch_category_name(String match_category_name) {
                this.match_category_name = match_category_name;
            }

            public void setMatch_date(String match_date) {
                this.match_date = match_date;
            }

            public void setMatch_distance(int match_distance) {
                this.match_distance = match_distance;
            }

            public void setMatch_organizer(String match_organizer) {
                this.match_organizer = match_organizer;
            }

            public void setMatch_pigeon_count(int match_pigeon_count) {
                this.match_pigeon_count = match_pigeon_count;
            }

            public void setMatch_user_id(int match_user_id) {
                this.match_user_id = match_user_id;
            }

            public void setPoints(int points) {
                this.points = points;
            }

            public void setRank(int rank) {
                this.rank = rank;
            }

            public void setRing_number(String ring_number) {
                this.ring_number = ring_number;
            }
        }
    }
}
