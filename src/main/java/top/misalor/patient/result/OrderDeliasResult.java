/*
 * Wraps one OrderDetali as its data, with a getter and setter that pass the same reference.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class OrderDeliasResult extends AnswerData {

    private OrderDetali data;

    public OrderDetali getData() {
        return data;
    }

    public void setData(OrderDetali data) {
        this.data = data;
    }
}
