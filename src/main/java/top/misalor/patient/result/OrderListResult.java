/*
 * Wraps one page of orders; the nested Data's paging counters have no getters, so only its list of
 * OrderDetali can be read.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class OrderListResult extends AnswerData {
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int current_page;
        private int last_page;
        private int total;
        private List<OrderDetali> data;

        public List<OrderDetali> getData() {
            return data;
        }
    }
}
