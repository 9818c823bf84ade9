/*
 * Flattens a user home response into simple getters: counts, URLs and user details are read from
 * one nested Data object and its two user sub-objects. Each getter falls back to a default when
 * Data, or the sub-object it needs, is absent: 0 for numbers and an empty string for text. When
 * Data is present, a missing field still comes back as its own value, such as null for a string.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

public class UserHomeResult extends AnswerData {

    private Data data;

    public int getCollectionNum() {
        return data == null ? 0 : data.collection;
    }

    public int getShareNum() {
        return data == null ? 0 : data.share_num;
    }

    public int getReadNum() {
        return data == null ? 0 : data.read_num;
    }

    public int getCommentNum() {
        return data == null ? 0 : data.comment_num;
    }

    public String getReadUrl() {
        return data == null ? "" : data.read_url;
    }

    public String getShareUrl() {
        return data == null ? "" : data.share_url;
    }

    public String getCommentUrl() {
        return data == null ? "" : data.comment_url;
    }

    /**
     * Reads attention_num, while getNewFollowNum reads the separate follow field; the two are
     * different counts.
     */
    public int getFollowNum() {
        return data == null ? 0 : data.attention_num;
    }

    public String getFollowUrl() {
        return data == null ? "" : data.follow_url;
    }

    public int getZbcurr() {
        return data == null ? 0 : data.zbcurr;
    }

    public int getNewFollowNum() {
        return data == null ? 0 : data.follow;
    }

    public int getCoupon() {
        return data == null ? 0 : data.coupon;
    }

    public int getNewTime() {
        return data == null ? 0 : data.expirytime;
    }

    /**
     * is_vip is an int, not a boolean, and 0 comes back both when it is unset and when Data is
     * absent.
     */
    public int getIsVip() {
        return data == null ? 0 : data.is_vip;
    }

    /**
     * The only getter that reads user_info; its username, nickname and head_image fields have no
     * getter.
     */
    public String getUserId() {
        return data == null || data.user_info == null ? "" : data.user_info.cuid;
    }

    /**
     * getNickname, getUserName and getUserMiniName all return the same uname from user_info_mini,
     * not the nickname field of user_info.
     */
    public String getNickname() {
        return data == null || data.user_info_mini == null ? "" : data.user_info_mini.uname;
    }

    /**
     * Falls back to 0 when data is missing, the same value an unset gender holds, so the two cases
     * cannot be told apart.
     */
    public int getGender() {
        return data == null || data.user_info_mini == null ? 0 : data.user_info_mini.gender;
    }

    public String getUserAvatar() {
        return data == null || data.user_info_mini == null ? "" : data.user_info_mini.avatar;
    }

    public String getPresInfoUrl() {
        return data == null ? "" : data.prescription;
    }

    public String getOrderInfoUrl() {
        return data == null ? "" : data.go_order_info_url;
    }

    public String getUserInfoUrl() {
        return data == null ? "" : data.go_user_info_url;
    }

    public String getMsgUrl() {
        return data == null ? "" : data.my_news_url;
    }

    public String getQRCodeUrl() {
        return data == null ? "" : data.qrcode_url;
    }

    public String getUserName() {
        return data == null || data.user_info_mini == null ? "" : data.user_info_mini.uname;
    }

    public String getUserMiniName() {
        return data == null || data.user_info_mini == null ? "" : data.user_info_mini.uname;
    }

    public static class Data {

        private int coupon;
        private int collection;
        private UserInfoMini user_info_mini;
        private int attention_num;
        private String follow_url;
        private int follow;
        private int expirytime;
        private int is_vip;
        private String prescription;
        private String go_order_info_url;
        private String go_user_info_url;
        private String read_url;
        private String share_url;
        private String comment_url;
        private String my_news_url;
        private String qrcode_url;
        private int share_num;
        private int read_num;
        private int comment_num;
        private int zbcurr;
        private UserInfo user_info;

        private Data() {}
    }

    public static class UserInfo {

        private String cuid;
        private String username;
        private String nickname;
        private String head_image;

        private UserInfo() {}
    }

    public static class UserInfoMini {

        private String avatar;
        private String uname;
        private int gender;

        private UserInfoMini() {}
    }
}
