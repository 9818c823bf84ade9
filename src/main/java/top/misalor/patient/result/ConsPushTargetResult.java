/*
 * Response whose data is a single string, returned by getData.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class ConsPushTargetResult extends AnswerData {
    private String data;

    public String getData() {
        return data;
    }
}
