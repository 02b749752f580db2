/*
 * Holds four filter lists for the ranking screen: areas, years, categories and distance levels.
 * Areas form a two-level tree, each AreaData holding its own list of provinces, while the other
 * three are flat id and name lists. No type here implements IPickerViewData and none has setters,
 * so values are filled from JSON by field name.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Filter options of the ranking; an entry with id 0 stands for "all", and areas is never empty.
 */
public class RankOptionsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<AreaData> areas;
        private List<YearData> years;
        private List<CategoryData> categories;
        /**
         * Camel-case, unlike the underscore keys elsewhere in these beans; with default Gson the
         * JSON key must be distanceLevels exactly.
         */
        private List<DistanceLevelData> distanceLevels;

        public List<AreaData> getAreas() {
            return areas;
        }

        public List<YearData> getYears() {
            return years;
        }

        public List<CategoryData> getCategories() {
            return categories;
        }

        public List<DistanceLevelData> getDistanceLevels() {
            return distanceLevels;
        }

        /**
         * getProvinces gives the second level of a chosen area; it is null when that area's JSON
         * has no provinces key, which a caller must handle before listing them.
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
             * Nested in AreaData, so it is a different type from ShedOptionsBean's ProvincesData
             * and from ProvincesBean.ListData, though all three hold id and name.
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
         * Shares its simple name with PigeonOptionsBean.Data.YearData; code using both must
         * qualify one of them.
         */
        public class YearData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public class CategoryData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        public class DistanceLevelData {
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
