package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

/**
 * data is a bare array of provinces, shown in a one-level picker.
 */
public class ProvincesBean extends BaseBean {
    private List<ListData> data;

    public List<ListData> getData() {
        return data;
    }

    public class ListData implements IPickerViewData {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
