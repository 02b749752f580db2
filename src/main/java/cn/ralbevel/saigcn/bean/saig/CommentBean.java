/*
 * Carries one page of entries. The bean holds a Data, and Data holds a List of ListData plus three
 * int values. Each ListData holds text fields, two lists of strings and several ints. Getters
 * return the stored value or the same reference, and setters store their argument unchecked. Until
 * the setters run, object fields are null and ints are 0. Both nested classes are inner classes,
 * so a hand-built instance needs bean.new Data() and then data.new ListData().
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class CommentBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        private List<ListData> list;
        private int loadmore;
        private int minid;
        private int pagesize;

        public List<ListData> getList() {
            return list;
        }

        public int getLoadmore() {
            return loadmore;
        }

        public int getMinid() {
            return minid;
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

        public void setMinid(int minid) {
            this.minid = minid;
        }

        public void setPagesize(int pagesize) {
            this.pagesize = pagesize;
        }

        public class ListData {
            /**
             * anonymous and star are plain ints with no range check, so a value such as -1 or 99
             * is stored unchanged.
             */
            private int anonymous;
            private String content;
            /**
             * Kept as a String; nothing here parses it.
             */
            private String create_date;
            private int id;
            /**
             * photos_source and photos_thumb are separate lists with no link kept between them, so
             * nothing here makes their sizes or order match.
             */
            private List<String> photos_source;
            private List<String> photos_thumb;
            private int pid;
            private int star;
            private String user_avatar;
            private int user_id;
            private String user_name;

            public int getAnonymous() {
                return anonymous;
            }

            public String getContent() {
                return content;
            }

            public String getCreate_date() {
                return create_date;
            }

            public int getId() {
                return id;
            }

            /**
             * Returns the stored list itself. Callers that modify it change this entry, and it is
             * null until setPhotos_source runs.
             */
            public List<String> getPhotos_source() {
                return photos_source;
            }

            public List<String> getPhotos_thumb() {
                return photos_thumb;
            }

            public int getPid() {
                return pid;
            }

            public int getStar() {
                return star;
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

            public void setAnonymous(int anonymous) {
                this.anonymous = anonymous;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setCreate_date(String create_date) {
                this.create_date = create_date;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setPhotos_source(List<String> photos_source) {
                this.photos_source = photos_source;
            }

            public void setPhotos_thumb(List<String> photos_thumb) {
                this.photos_thumb = photos_thumb;
            }

            public void setPid(int pid) {
                this.pid = pid;
            }

            public void setStar(int star) {
                this.star = star;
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
}
