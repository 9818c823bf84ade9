/*
 * Holds an access token and an open id, each with a plain getter.
 */
package top.misalor.patient.result;

import android.text.TextUtils;

import unnamed.AnswerData;

public class WXAccessTokenResult extends AnswerData {

    private String access_token;
    private String openid;

    public String getAccessToken() {
        return access_token;
    }

    public String getOpenId() {
        return openid;
    }

    /**
     * Success depends only on a non-empty access token; openid is not checked.
     */
    @Override
    public boolean isSuccess() {
        return !TextUtils.isEmpty(getAccessToken());
    }
}
