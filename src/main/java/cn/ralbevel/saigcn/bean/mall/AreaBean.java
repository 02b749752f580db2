/*
 * Holds a three-level place tree: AreaBean lists ProvinceData, each province lists CityData, and
 * each city lists DistrictData, with a name and zipcode at every level. All three levels implement
 * IPickerViewData, so a list at any level can be handed to a picker that asks each item for its
 * display text. The nested classes are inner classes, so a DistrictData belongs to a CityData,
 * which belongs to a ProvinceData, which belongs to an AreaBean.
 */
package cn.ralbevel.saigcn.bean.mall;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class AreaBean {
    /**
     * Null until setProvince is called, and returned as the same reference that was stored.
     */
    private List<ProvinceData> province;


    public List<ProvinceData> getProvince() {
        return province;
    }

    public void setProvince(List<ProvinceData> province) {
        this.province = province;
    }

    /**
     * Each level implements IPickerViewData through getPickerViewText, which returns name as stored, so an
     * unset name yields null.
     */
    public class ProvinceData implements IPickerViewData {
        private List<CityData> city;
        private String name;
        /**
         * zipcode is a String, so any leading zeros are kept exactly as given.
         */
        private String zipcode;

        public List<CityData> getCity() {
            return city;
        }

        public String getName() {
            return name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }

        public String getZipcode() {
            return zipcode;
        }

        public void setCity(List<CityData> city) {
            this.city = city;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setZipcode(String zipcode) {
            this.zipcode = zipcode;
        }

        /**
         * Same pattern as the province level, one step down: it has its own child list, and its
         * picker text is the city name.
         */
        public class CityData implements IPickerViewData {
            /**
             * Null until setDistrict is called, so a city with no district list yields null, not
             * an empty list.
             */
            private List<DistrictData> district;
            private String name;
            private String zipcode;

            public List<DistrictData> getDistrict() {
                return district;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }

            public String getZipcode() {
                return zipcode;
            }

            public void setDistrict(List<DistrictData> district) {
                this.district = district;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setZipcode(String zipcode) {
                this.zipcode = zipcode;
            }

            /**
             * Leaf level of the tree, with no child list; a picker column built from these items
             * ends here.
             */
            public class DistrictData implements IPickerViewData {
                private String name;
                private String zipcode;

                public String getName() {
                    return name;
                }

                @Override
                public String getPickerViewText() {
                    return name;
                }

                public String getZipcode() {
                    return zipcode;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setZipcode(String zipcode) {
                    this.zipcode = zipcode;
                }
            }
        }
    }

}
