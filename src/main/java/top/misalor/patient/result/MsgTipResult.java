/*
 * Turns raw counts into tab badge values: the doctor tab gets a text count capped at "99+", and
 * the user tab gets a flag that is true only when has_news equals 1.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class MsgTipResult extends AnswerData {

    private Data data;

    public String getDoctorTabMsgTip() {
        if (data == null) {
            return "";
        }
        return countFormat(data.doc_num);
    }

    /**
     * For example, 0 or -3 give "", 42 gives "42", and 100 gives "99+".
     */
    private String countFormat(int count) {
        if (count <= 0) {
            return "";
        } else if (count <= 99) {
            return String.valueOf(count);
        } else {
            return "99+";
        }
    }

    public boolean getUCTabMsgTip() {
        return data != null && data.has_news == 1;
    }

    public static class Data {

        private int doc_num;
        private int has_news;

        private Data() {}
    }
}
