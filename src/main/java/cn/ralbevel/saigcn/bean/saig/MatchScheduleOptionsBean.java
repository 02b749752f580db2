/*
 * Reply bean holding four option lists for the match schedule: areas with nested provinces, years,
 * months and statuses. Every entry is an id and a name pair.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Filter options of the match schedule; an entry with id 0 stands for "all", and areas is never empty.
 */
public class MatchScheduleOptionsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<AreaData> areas;
        private List<YearData> years;
        private List<MonthData> months;
        /**
         * Despite its singular name, status holds the whole list of status options.
         */
        private List<StatusData> status;

        public List<AreaData> getAreas() {
            return areas;
        }

        public List<YearData> getYears() {
            return years;
        }

        public List<MonthData> getMonths() {
            return months;
        }

        public List<StatusData> getStatus() {
            return status;
        }

        /**
         * Each area carries its own provinces list, so choosing an area narrows the provinces
         * offered.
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
         * Years are id and name pairs, like months and statuses.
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
         * StatusData has the same fields as YearData and MonthData but is a separate type.
         */
        public class StatusData {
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
