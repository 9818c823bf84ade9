/*
 * Wraps a list of ServicelistItemResult entries, exposed as a public field and through getData.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class ServicelistResult extends AnswerData {

    public List<ServicelistItemResult> data;

    public List<ServicelistItemResult> getData() {
        return data;
    }
}
