/*
 * Carries one page of a ranking response: the rows in list plus the paging values page, pagesize,
 * loadmore and lastrank. There are no setters, so every value comes from JSON by field name.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Paged ranking; lastrank is the rank of the page's last row, sent back with the next request.
 */
public class RankBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<ListData> list;
        /**
         * Like the other paging fields, an int, so a key missing from the JSON reads as 0.
         */
        private int loadmore;
        private int page;
        private int pagesize;
        private int lastrank;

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

        public int getLastrank() {
            return lastrank;
        }

        /**
         * One ranking row. rank and sum_points are ints and read 0 when their keys are absent,
         * while user_name and user_avatar are null in that case.
         */
        public class ListData {
            private int rank;
            private int user_id;
            private String user_name;
            private String user_avatar;
            private int sum_points;

            public int getRank() {
                return rank;
            }

            public int getUser_id() {
                return user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public int getSum_points() {
                return sum_points;
            }
        }
    }
}
