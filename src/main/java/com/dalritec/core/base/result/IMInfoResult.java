package com.dalritec.core.base.result;

import unnamed.AnswerData;

/**
 * The logged-in user's IM sign-in (POST /huanzhe/getToken): data holds the user id it signs in.
 */
public class IMInfoResult extends AnswerData {
    private Data data;

    public String getUserId() {
        return data == null ? null : data.uid;
    }

    public static class Data {
        public String uid;
    }
}
