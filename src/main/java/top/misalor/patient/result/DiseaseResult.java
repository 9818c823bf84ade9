/*
 * Wraps a plain list of Disease entries as data, with no paging or grouping.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class DiseaseResult extends AnswerData {
    private List<Disease> data;

    public List<Disease> getData() {
        return data;
    }
}
