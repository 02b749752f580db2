/*
 * Reply bean holding the splash ad list together with its validity period.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.ArrayList;

/**
 * Splash ads; next_req is how many seconds the saved ads stay valid.
 */
public class AdsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Declared as the concrete ArrayList rather than List.
         */
        private ArrayList<ListData> list;
        private int next_req;

        public ArrayList<ListData> getList() {
            return list;
        }

        public int getNext_req() {
            return next_req;
        }

        public class ListData {
            /**
             * Each ad carries an image address and a link address as plain strings.
             */
            private String img;
            private String url;

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
