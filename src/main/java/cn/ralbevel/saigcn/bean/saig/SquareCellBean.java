/*
 * Holds one shortcut cell in its only member, the inner class Data, which unlike the response
 * beans has setters so code can build cells itself. Because Data is not static, creating one needs
 * an outer instance, as in new SquareCellBean().new Data().
 */
package cn.ralbevel.saigcn.bean.saig;

/**
 * Local model of one shortcut cell: a bundled drawable when isLocal is 1, else an icon URL.
 */
public class SquareCellBean {

    public class Data {
        /**
         * Boxed, so null until setId is called, unlike the int fields which start at 0.
         */
        private Integer id;
        private String title;
        private String icon_url;
        private int isLocal;
        /**
         * A drawable resource id; 0 until setImageDrawableId is called.
         */
        private int imageDrawableId;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public void setIcon_url(String icon_url) {
            this.icon_url = icon_url;
        }

        public int getIsLocal() {
            return isLocal;
        }

        public void setIsLocal(int isLocal) {
            this.isLocal = isLocal;
        }

        public int getImageDrawableId() {
            return imageDrawableId;
        }

        public void setImageDrawableId(int imageDrawableId) {
            this.imageDrawableId = imageDrawableId;
        }
    }
}
