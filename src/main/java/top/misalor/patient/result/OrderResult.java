/*
 * Carries one string as its data, exposed both as a public field and through a getter.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class OrderResult extends AnswerData {

    public String data;

    public String getData() {
        return data;
    }
}
