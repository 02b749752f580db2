/*
 * Carries one page of entries. The bean holds a Data, and Data holds a List of ListData plus the
 * ints loadmore, minid and pagesize. Unlike the other beans in this package, both nested classes
 * are static, so they can be created without an outer instance, as new MomentsBean.Data() and new
 * MomentsBean.Data.ListData(). ListData implements Serializable, but Data does not declare it.
 * Every method is a getter that returns the stored value or reference, or a setter that stores its
 * argument unchecked. Unset fields stay null, 0 or false.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class MomentsBean extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static nested class; it holds no reference to a MomentsBean.
     */
    public static class Data {
        private List<ListData> list;
        private int loadmore;
        private int minid;
        private int pagesize;

        /**
         * Returns the list itself, so changes made through it show in this Data; it is null until
         * setList runs.
         */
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

        /**
         * Serializable; as a static nested class it holds no reference to a Data.
         */
        public static class ListData implements Serializable{
            /**
             * No serialVersionUID is declared, so the runtime derives one from the class's
             * structure. Adding, removing or retyping a field here changes that value, and
             * previously serialized instances then fail to deserialize.
             */
            private int comment_count;
            private String content;
            /**
             * favor_count and is_favored are independent ints. Setting one does not update the
             * other, so is_favored 1 with favor_count 0 is accepted.
             */
            private int favor_count;
            private int id;
            private int is_favored;
            /**
             * Serializing a ListData also writes both lists, which succeeds only if the list
             * objects themselves are Serializable; otherwise writeObject throws
             * NotSerializableException.
             */
            private List<String> photos_source;
            private List<String> photos_thumb;
            private String update_date;
            private String user_avatar;
            private int user_id;
            private String user_intro;
            private int user_isfollowed;
            private int user_isme;
            private String user_name;
            /**
             * Not transient, so it is serialized along with the data fields. It starts false, and
             * with isSelect()/setSelect() it forms a JavaBeans property named select.
             */
            private boolean isSelect;

            public int getComment_count() {
                return comment_count;
            }

            public String getContent() {
                return content;
            }

            public int getFavor_count() {
                return favor_count;
            }

            public int getId() {
                return id;
            }

            public int getIs_favored() {
                return is_favored;
            }

            public List<String> getPhotos_source() {
                return photos_source;
            }

            public List<String> getPhotos_thumb() {
                return photos_thumb;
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

            public String getUser_intro() {
                return user_intro;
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

            public boolean isSelect() {
                return isSelect;
            }

            public void setComment_count(int comment_count) {
                this.comment_count = comment_count;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public void setFavor_count(int favor_count) {
                this.favor_count = favor_count;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setIs_favored(int is_favored) {
                this.is_favored = is_favored;
            }

            public void setPhotos_source(List<String> photos_source) {
                this.photos_source = photos_source;
            }

            public void setPhotos_thumb(List<String> photos_thumb) {
                this.photos_thumb = photos_thumb;
            }

            public void setSelect(boolean select) {
                isSelect = select;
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

            public void setUser_intro(String user_intro) {
                this.user_intro = user_intro;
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
        }
    }

}
