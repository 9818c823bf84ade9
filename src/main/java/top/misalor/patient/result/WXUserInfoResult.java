/*
 * Profile fields sit directly on the object rather than in a nested data. Each getter's name
 * differs from its field's only in case, as getOpenId reads openid.
 */
package top.misalor.patient.result;

import android.text.TextUtils;

import unnamed.AnswerData;

/**
 * The WeChat user profile. WeChat sends no envelope, so success means an openid came back.
 */
public class WXUserInfoResult extends AnswerData {

    private String openid;
    private String unionid;
    private String nickname;
    private String headimgurl;
    /**
     * Kept as a String, not a number.
     */
    private String sex;
    private String country;
    private String province;
    private String city;

    public String getOpenId() {
        return openid;
    }

    public String getUnionId() {
        return unionid;
    }

    public String getNickName() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headimgurl;
    }

    public String getSex() {
        return sex;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    @Override
    public boolean isSuccess() {
        // Replaces AnswerData's test: a null or empty openid counts as failure, whatever other
        // fields arrived.
        return !TextUtils.isEmpty(getOpenId());
    }
}
