/*
 * Reply bean holding four option lists for the match list: areas with nested provinces, years,
 * months and categories. Every entry is an id and a name pair.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Filter options of the match list; an entry with id 0 stands for "all", and areas is never empty.
 */
public class MatchOptionsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        /**
         * Each area carries its own provinces list, so choosing an area narrows the provinces
         * offered.
         */
        private List<AreaData> areas;
        private List<YearData> years;
        private List<MonthData> months;
        private List<CategoryData> categories;

        public List<AreaData> getAreas() {
            return areas;
        }

        public List<YearData> getYears() {
            return years;
        }

        public List<MonthData> getMonths() {
            return months;
        }

        public List<CategoryData> getCategories() {
            return categories;
        }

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
         * Years are id and name pairs, like months and categories.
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

        public class MonthData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }

        /**
         * CategoryData has the same fields as YearData and MonthData but is a separate type.
         */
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
    }
}
