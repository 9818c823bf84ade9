/*
 * Holds one hospital's details under data; every field is a String, including level.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

/**
 * One hospital. tel holds the numbers separated by commas.
 */
public class HosipitalResult extends AnswerData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String level;
        private String address;
        /**
         * Splitting on commas gives the separate numbers, so "110,120" yields two entries.
         */
        private String tel;
        private String description;
        private String pic;

        public String getName() {
            return name;
        }

        public String getLevel() {
            return level;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }
    }
}
