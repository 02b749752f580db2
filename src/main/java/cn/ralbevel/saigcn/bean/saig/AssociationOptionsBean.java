/*
 * Reply bean holding two option lists: areas, each with its own list of provinces, and sorts.
 * Every entry is an id and a name pair.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Filter options of the association, club and master lists; an entry with id 0 stands for "all".
 */
public class AssociationOptionsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<AreaData> areas;
        private List<SortData> sorts;

        public List<AreaData> getAreas() {
            return areas;
        }

        public List<SortData> getSorts() {
            return sorts;
        }

        /**
         * An area nests its provinces, giving a two-level choice of area first and then province.
         */
        public class AreaData {
            private int id;
            private String name;
            private List<ProvincesData> provinces;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ProvincesData> getProvinces() {
                return provinces;
            }

            /**
             * A province is an id and a name pair, reached only through its area.
             */
            public class ProvincesData {
                private int id;
                private String name;

                public int getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }

        /**
         * A sort option is an id and a name pair.
         */
        public class SortData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
