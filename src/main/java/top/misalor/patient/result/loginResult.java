/*
 * Holds the login response: the fields inherited from AnswerData plus a nested Data with token,
 * mobile, url and two int flags. LoginFragment reads token, mobile and is_new through the getters
 * after a successful login.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class loginResult extends AnswerData {

    public Data data;

    public Data getData() {
        return data;
    }

    public class Data{

        public int is_new;
        public int is_newmsg;
        public String mobile;
        public String token;
        public String url;

        public int getIs_new() {
            return is_new;
        }

        public int getIs_newmsg() {
            return is_newmsg;
        }

        public String getMobile() {
            return mobile;
        }

        public String getToken() {
            return token;
        }

        public String getUrl() {
            return url;
        }
    }
}
