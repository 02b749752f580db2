/*
 * Holds the option lists that the server returns for a pigeon's fields, each list made of id and
 * name pairs. No class here has a setter for id or name, so the values come from reflective JSON
 * parsing, such as the default Gson call in HttpClient, which matches JSON keys to field names as
 * written, for example feather_colors and eyesand. Most entry types return name as picker text, so
 * a picker shows names while the caller reads getId of the chosen entry to send back.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * Choices for a pigeon's fields: the pickers of the add form and the filter of the pigeon list.
 */
public class PigeonOptionsBean extends BaseBean {
    /**
     * Null until a response is parsed into this object, and still null if the JSON has no data
     * key, so callers check it before reading any list.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Each getter returns the parsed list itself, which is null when its key is absent from the
     * JSON. The eight entry types nested here are separate classes even where their fields match,
     * so an entry of one list can't be put into another.
     */
    public class Data {
        private List<NationData> nations;
        private List<StatusData> status;
        private List<CategoryData> categories;
        private List<GenderData> genders;
        private List<YearData> years;
        /**
         * The underscore stays in the name because, with default Gson, the field name must equal
         * the JSON key for the list to be filled.
         */
        private List<FeatherColorData> feather_colors;
        private List<EyesandData> eyesand;
        private List<SourceData> sources;

        public List<NationData> getNations() {
            return nations;
        }

        public List<StatusData> getStatus() {
            return status;
        }

        public List<CategoryData> getCategories() {
            return categories;
        }

        public List<GenderData> getGenders() {
            return genders;
        }

        public List<YearData> getYears() {
            return years;
        }

        public List<FeatherColorData> getFeather_colors() {
            return feather_colors;
        }

        public List<EyesandData> getEyesand() {
            return eyesand;
        }

        public List<SourceData> getSources() {
            return sources;
        }

        /**
         * getPickerViewText gives name, so a picker lists names; the id to send back is read with
         * getId from the same object at the selected index.
         */
        public class NationData implements IPickerViewData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }

        public class StatusData implements IPickerViewData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }

        public class CategoryData implements IPickerViewData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }

        public class GenderData implements IPickerViewData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }

        /**
         * Holds the same id and name as its siblings but does not implement IPickerViewData, so
         * its text is read through getName.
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

        /**
         * Adds an isSelect flag to id and name. The flag is a primitive boolean that starts false,
         * and each entry carries its own flag, so any number of entries in the list can be marked
         * at once.
         */
        public class FeatherColorData implements IPickerViewData {
            private int id;
            private String name;
            /** Set on the client while the entry is chosen. */
            private boolean isSelect;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }

        /**
         * Same shape as FeatherColorData, with its own isSelect flag; clearing a choice means
         * calling setSelect(false) on each entry that was set.
         */
        public class EyesandData implements IPickerViewData {
            private int id;
            private String name;
            /** Set on the client while the entry is chosen. */
            private boolean isSelect;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }

            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }
        }

        /**
         * Id and name with name as picker text, like NationData.
         */
        public class SourceData implements IPickerViewData {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            @Override
            public String getPickerViewText() {
                return name;
            }
        }
    }
}
