/*
 * Holds a List of Data entries directly, with no wrapper carrying extra ints as the paged beans
 * have. Each Data holds strings and ints for one entry. The getters return the stored value or
 * reference, and the setters store their argument unchecked. Data is an inner class, so each
 * element built by hand needs bean.new Data().
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.util.List;

public class MatchOrderPigeonBean extends BaseBean {

    /**
     * Null until setData runs; getData then returns the same list reference, not a copy.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public class Data {
        private String feather_color;
        private int id;
        private int order_id;
        private String ring;
        private String status_name;
        private String update_date;
        /**
         * Stored as an int, not a boolean, so any int set is returned unchanged.
         */
        private int vaccinated;

        public String getFeather_color() {
            return feather_color;
        }

        public int getId() {
            return id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public String getRing() {
            return ring;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public int getVaccinated() {
            return vaccinated;
        }

        public void setFeather_color(String feather_color) {
            this.feather_color = feather_color;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public void setRing(String ring) {
            this.ring = ring;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }

        public void setVaccinated(int vaccinated) {
            this.vaccinated = vaccinated;
        }
    }


}
