/*
 * Response holding a Data whose list contains team members as DocMembersUserResult entries.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class DocMembersListResult extends AnswerData {
    public Data data;

    public Data getData() {
        return data;
    }

    /**
     * An inner, not static, class, so each Data instance is tied to an enclosing
     * DocMembersListResult.
     */
    public class Data{
        private int total;
        public List<DocMembersUserResult> data;

        public List<DocMembersUserResult> getData() {
            return data;
        }
    }
}
