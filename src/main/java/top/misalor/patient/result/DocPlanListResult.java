/*
 * Paged response of ServicePlanResult items, plus a ListBean carrying the ints private_set and
 * seeklimit.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class DocPlanListResult extends AnswerData {
    public Data data;
    public Data getData() {
        return data;
    }

    public static class Data{
        private int current_page;
        private int last_page;
        private int total;
        /**
         * list and data are separate: list is the ListBean of settings, and data is the list of
         * plan items.
         */
        public ListBean list;

        private List<ServicePlanResult> data;

        public List<ServicePlanResult> getData() {
            return data;
        }
        public ListBean getList() {
            return list;
        }
        /**
         * An inner class of Data, so each ListBean is bound to a Data instance.
         */
        public class ListBean{
            public int private_set;
            public int seeklimit;
            public int getPrivate_set() {
                return private_set;
            }
            public int getSeeklimit() {
                return seeklimit;
            }
        }
    }
}
