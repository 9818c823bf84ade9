/*
 * Read-only model of one article or video. The outer class only holds Data, and Data exposes each
 * field through a getter with no setters.
 */
package top.misalor.patient.result;

import unnamed.AnswerData;

/**
 * One article or video with its body. attr is 1 for an article and 2 for a video; isVIP 2 marks
 * members-only content, whose preview is in precontent.
 */
public class ArticleDetailResult extends AnswerData {
    /**
     * Stays null unless filled in, so callers check it before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * isFollow, isCollect and isLike are ints, not booleans, so callers compare them against
     * numbers rather than testing them directly.
     */
    public static class Data {
        private int id;
        private int attr;
        private int isVIP;
        private String title;
        private String content;
        private String precontent;
        private String img;
        private String avatar;
        private String relname;
        private String zuozhe;
        private String zhicheng;
        private String keshi;
        private String hospital_name;
        private int isFollow;
        private int isCollect;
        private int isLike;

        public int getId() {
            return id;
        }

        public int getAttr() {
            return attr;
        }

        public int getIsVIP() {
            return isVIP;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPrecontent() {
            return precontent;
        }

        public String getImg() {
            return img;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getRelname() {
            return relname;
        }

        public String getZuozhe() {
            return zuozhe;
        }

        public String getZhicheng() {
            return zhicheng;
        }

        public String getKeshi() {
            return keshi;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public int getIsLike() {
            return isLike;
        }
    }
}
