/*
 * Holds a login outcome: a flag, a URL, a token and a cookie name, each private with a plain
 * getter and no setter; is_login is false until filled.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class WXLoginResult extends AnswerData {

    private boolean is_login;
    private String url;
    private String token;
    private String cookie_name;

    public boolean isLogin() {
        return is_login;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public String getCookieName() {
        return cookie_name;
    }
}
