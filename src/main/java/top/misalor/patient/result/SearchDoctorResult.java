/*
 * Doctor search hits as a flat list of DoctorResult under data, with no total count.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class SearchDoctorResult extends AnswerData {
    private List<DoctorResult> data;

    public List<DoctorResult> getData() {
        return data;
    }
}
