/*
 * Reply bean for one page of topics, carrying the paging fields alongside the rows.
 */
package cn.ralbevel.saigcn.bean.auction;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Paged list of auction topics.
 */
public class TopicBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<ListData> list;
        /**
         * The paging fields are kept as ints as received, and the bean computes nothing from them.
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

        /**
         * One topic, holding a long id, a name and a cover image URL, all read-only.
         */
        public class ListData {
            private long id;
            private String name;
            private String cover_url;

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getCover_url() {
                return cover_url;
            }
        }
    }
}
