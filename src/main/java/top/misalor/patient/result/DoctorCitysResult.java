/*
 * City list response. Each Data has an id, a name, a childlist of CityChildList entries and a
 * local choiced flag for selection.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class DoctorCitysResult extends AnswerData {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * An inner class, bound to an enclosing DoctorCitysResult.
     */
    public class Data{
        public String id;
        public String name;

        //是否是被选择的
        private boolean choiced = false;

        public List<CityChildList> childlist;

        public List<CityChildList> getChildlist() {
            return childlist;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isChoiced() {
            return choiced;
        }

        public void setChoiced(boolean choiced) {
            this.choiced = choiced;
        }
    }
}
