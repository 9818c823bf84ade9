/*
 * Wraps one token string inside an inner, non-static Data class; getData and getToken return the
 * values unchanged.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class QiniuTokenResult extends AnswerData {

    public Data data;

    public Data getData() {
        return data;
    }

    public class Data {
        public String token;

        public String getToken() {
            return token;
        }
    }
}
