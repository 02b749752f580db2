/*
 * Reply bean holding three option lists for the goods list: sorts, categories and brands, each
 * entry an id and a name pair.
 */
package cn.ralbevel.saigcn.bean.mall;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

/**
 * Filter options of the goods list; an entry with id 0 stands for "all".
 */
public class GoodsOptionBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        private List<SortData> sorts;
        private List<CategoryData> categories;
        private List<BrandData> brands;

        public List<SortData> getSorts() {
            return sorts;
        }

        public List<CategoryData> getCategories() {
            return categories;
        }

        public List<BrandData> getBrands() {
            return brands;
        }

        /**
         * SortData, CategoryData and BrandData have the same two fields but are separate types, so
         * a list of one cannot stand in for another.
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

        public class BrandData {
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
