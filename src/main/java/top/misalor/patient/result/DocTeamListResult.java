/*
 * Response wrapping a Data whose list holds DocTeamResult teams; total has no getter.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class DocTeamListResult extends AnswerData{
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data{
        private int total;
        private List<DocTeamResult> data;

        public List<DocTeamResult> getData() {
            return data;
        }
    }
}
