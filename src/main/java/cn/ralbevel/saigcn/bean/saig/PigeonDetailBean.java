/*
 * Holds the detail of a single pigeon. The bean inherits from BaseBean and wraps one Data object
 * through getData and setData. Data holds a getter and a setter for each field and does no
 * validation or conversion. Data is marked Serializable, so it can be written out by itself. Until
 * set, its int fields read 0 and its String fields read null.
 */
package cn.ralbevel.saigcn.bean.saig;

import cn.ralbevel.saigcn.bean.BaseBean;

import java.io.Serializable;

/**
 * 鸽子详情
 */

public class PigeonDetailBean extends BaseBean {

    /**
     * Null until setData is called, so getData().getName() on an unfilled bean throws a
     * NullPointerException.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Has the same field set as PigeonBean.Data.ListData, yet it is a separate type. Neither can
     * be assigned to the other, so converting means copying every field. It is static, so it
     * holds no reference to a PigeonDetailBean.
     */
    public static class Data implements Serializable{

        /**
         * birthday is kept as text and is never parsed into a date here.
         */
        private String birthday;
        /**
         * category and category_name are set independently. Nothing keeps the code and its name
         * consistent, and the same holds for eyesand, feather_color, gender, nation, source and
         * status with their _name fields.
         */
        private int category;
        private String category_name;
        private int eyesand;
        private String eyesand_name;
        private int feather_color;
        private String feather_color_name;
        private int gender;
        private String gender_name;
        /**
         * id stays 0 until setId is called, which is the same value as a real id of 0.
         */
        private int id;
        private String intro;
        private String name;
        private int nation;
        private String nation_name;
        /**
         * The photo fields come in pairs of an image String and a matching _source String. They
         * have separate setters, so one can be null while the other is set.
         */
        private String photo_eye;
        private String photo_eye_source;
        private String photo_full;
        private String photo_full_source;
        private String photo_other;
        private String photo_other_source;
        private String photo_wing;
        private String photo_wing_source;
        /**
         * ring and sub_ring are two separate Strings that are neither combined nor checked here.
         */
        private String ring;
        private int source;
        private String source_name;
        /**
         * status is a bare int code. Its readable form sits in status_name, which has its own
         * setter, so the two can disagree.
         */
        private int status;
        private String status_name;
        private String sub_ring;
        /**
         * update_date is plain text, so comparing two of them compares strings, not dates.
         */
        private String update_date;

        public String getBirthday() {
            return birthday;
        }

        public int getCategory() {
            return category;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getEyesand() {
            return eyesand;
        }

        public String getEyesand_name() {
            return eyesand_name;
        }

        public int getFeather_color() {
            return feather_color;
        }

        public String getFeather_color_name() {
            return feather_color_name;
        }

        public int getGender() {
            return gender;
        }

        public String getGender_name() {
            return gender_name;
        }

        /**
         * Returns 0 when no id was ever set, because int fields start at 0.
         */
        public int getId() {
            return id;
        }

        public String getIntro() {
            return intro;
        }

        public String getName() {
            return name;
        }

        public int getNation() {
            return nation;
        }

        public String getNation_name() {
            return nation_name;
        }

        public String getPhoto_eye() {
            return photo_eye;
        }

        public String getPhoto_eye_source() {
            return photo_eye_source;
        }

        public String getPhoto_full() {
            return photo_full;
        }

        public String getPhoto_full_source() {
            return photo_full_source;
        }

        public String getPhoto_other() {
            return photo_other;
        }

        public String getPhoto_other_source() {
            return photo_other_source;
        }

        public String getPhoto_wing() {
            return photo_wing;
        }

        public String getPhoto_wing_source() {
            return photo_wing_source;
        }

        public String getRing() {
            return ring;
        }

        public int getSource() {
            return source;
        }

        public String getSource_name() {
            return source_name;
        }

        public int getStatus() {
            return status;
        }

        public String getStatus_name() {
            return status_name;
        }

        public String getSub_ring() {
            return sub_ring;
        }

        public String getUpdate_date() {
            return update_date;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }

        public void setEyesand(int eyesand) {
            this.eyesand = eyesand;
        }

        public void setEyesand_name(String eyesand_name) {
            this.eyesand_name = eyesand_name;
        }

        public void setFeather_color(int feather_color) {
            this.feather_color = feather_color;
        }

        public void setFeather_color_name(String feather_color_name) {
            this.feather_color_name = feather_color_name;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }

        public void setGender_name(String gender_name) {
            this.gender_name = gender_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setIntro(String intro) {
            this.intro = intro;
        }

        /**
         * Stores the reference as given, so passing null clears the name and passing an empty
         * string keeps it empty.
         */
        public void setName(String name) {
            this.name = name;
        }

        public void setNation(int nation) {
            this.nation = nation;
        }

        public void setNation_name(String nation_name) {
            this.nation_name = nation_name;
        }

        public void setPhoto_eye(String photo_eye) {
            this.photo_eye = photo_eye;
        }

        public void setPhoto_eye_source(String photo_eye_source) {
            this.photo_eye_source = photo_eye_source;
        }

        public void setPhoto_full(String photo_full) {
            this.photo_full = photo_full;
        }

        public void setPhoto_full_source(String photo_full_source) {
            this.photo_full_source = photo_full_source;
        }

        public void setPhoto_other(String photo_other) {
            this.photo_other = photo_other;
        }

        public void setPhoto_other_source(String photo_other_source) {
            this.photo_other_source = photo_other_source;
        }

        public void setPhoto_wing(String photo_wing) {
            this.photo_wing = photo_wing;
        }

        public void setPhoto_wing_source(String photo_wing_source) {
            this.photo_wing_source = photo_wing_source;
        }

        public void setRing(String ring) {
            this.ring = ring;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public void setSource_name(String source_name) {
            this.source_name = source_name;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setStatus_name(String status_name) {
            this.status_name = status_name;
        }

        public void setSub_ring(String sub_ring) {
            this.sub_ring = sub_ring;
        }

        public void setUpdate_date(String update_date) {
            this.update_date = update_date;
        }
    }
}
