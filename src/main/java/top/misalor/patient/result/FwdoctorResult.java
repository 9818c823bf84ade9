/*
 * Each FwdData pairs one tab name with its list of DoctorResult entries; either value stays null
 * unless filled in.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

/**
 * Doctors grouped under tab names.
 */
public class FwdoctorResult extends AnswerData {
    private List<FwdData> data;

    public List<FwdData> getData() {
        return data;
    }

    public static class FwdData {
        private String name;
        private List<DoctorResult> doctor;

        public String getName() {
            return name;
        }

        public List<DoctorResult> getDoctor() {
            return doctor;
        }
    }
}
