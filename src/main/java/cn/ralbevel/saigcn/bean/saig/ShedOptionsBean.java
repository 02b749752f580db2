/*
 * Holds the loft list's filter choices: a two-level area tree plus flat sort and type lists, all
 * filled from JSON by field name since there are no setters. The area types mirror those of
 * RankOptionsBean but are distinct classes, so values can't be passed between the two without
 * copying.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Filter options of the loft list; an entry with id 0 stands for "all", and areas is never empty.
 */
public class ShedOptionsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<AreaData> areas;
        private List<SortData> sorts;
        private List<TypeData> types;

        public List<AreaData> getAreas() {
            return areas;
        }

        public List<SortData> getSorts() {
            return sorts;
        }

        public List<TypeData> getTypes() {
            return types;
        }

        /**
         * getProvinces is null when an area's JSON lacks the provinces key.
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
         * Id and name only, with no picker interface, so text for display comes from getName.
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

        public class TypeData {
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
