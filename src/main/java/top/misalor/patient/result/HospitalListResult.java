/*
 * Holds one page of hospitals: Data carries paging counters (current page, last page, total) and a
 * list of HospitaList entries. Data and HospitaList are inner, non-static classes, so each
 * instance belongs to an enclosing HospitalListResult and cannot be created without one.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class HospitalListResult extends AnswerData {


    public Data data;

    public Data getData() {
        return data;
    }


    /**
     * The field and getData expose the same list; the paging counters are public fields with no
     * getters.
     */
    public class Data {
        public int current_page;
        public int last_page;
        public int total;
        public List<HospitaList> data;

        public List<HospitaList> getData() {
            return data;
        }
    }

    public class HospitaList {
        /**
         * All fields are public and the getters return them unchanged; id and the int fields read
         * 0 when unset.
         */
        public int id;
        public String name;
        public String pic;
        public String description;
        public String level;
        public String location;
        public String address;
        public String tel;
        public String createtime;
        public int ordernum;
        public int status;
        public int ispartner;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getDescription() {
            return description;
        }

        public String getLevel() {
            return level;
        }

        public String getLocation() {
            return location;
        }

        public String getAddress() {
            return address;
        }

        public String getTel() {
            return tel;
        }

        public String getCreatetime() {
            return createtime;
        }

        public int getOrdernum() {
            return ordernum;
        }

        public int getStatus() {
            return status;
        }

        public int getIspartner() {
            return ispartner;
        }
    }
}
