/*
 * Models a paged article list response. ArticleResult.data holds page numbers, a total and a list
 * of Datas, where each Datas is one article with its author, hospital and counts, plus the current
 * user's flags. No constructor or parser here fills the fields. Some Datas fields have setters, so
 * a parsed item can be changed in place without fetching the list again; the others are read-only.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class ArticleResult extends AnswerData {
    /**
     * Public and also returned by getData; it stays null until something sets it.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * current_page and last_page have getters only; total alone also has setTotal, so a caller
         * can adjust the count after changing the list.
         */
        private int current_page;
        private int last_page;
        private int total;
        /**
         * Items of this page; null, not an empty list, until set.
         */
        private List<Datas> data;

        public int getCurrent_page() {
            return current_page;
        }

        public int getLast_page() {
            return last_page;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<Datas> getData() {
            return data;
        }

    }

    /**
     * Setters exist for isCollect, isFollow, isLike, likeCount, star, hits, attr and several
     * display strings, while id, title, createtime, description, relname, avatar, pic, doc_id,
     * collectCount and commentCount have getters only.
     */
    public static class Datas {
        /**
         * id : 文章id
         * title : 文章标题
         * keshi : 科室
         * hospital_name : 医院
         * img : 文章图片
         * description : 文章描述
         * zuozhe : 分享用户名
         * relname : 文章是否关联医生名称
         * yiyuan : 医院
         * zhicheng : 职称
         * pic : 分享用户头像
         * attr : 是否加精
         * createtime : 文章发布时间
         * hits : 文章浏览量
         * isCollect : 登陆用户有没有收藏
         * isFollow : 是否关注
         * isLike : 是否点赞
         * likeCount : 点赞数量
         * commentCount : 评论数量
         * collectCount : 收藏数量
         */

        private int id;
        private String title;
        private String keshi;
        private String hospital_name;
        private String createtime;
        private String img;
        private String description;
        private String zuozhe;
        private String relname;
        private String yiyuan;
        private String zhicheng;
        /**
         * avatar and star do not appear in the key list above.
         */
        private String avatar;
        private int hits;
        private String pic;
        /**
         * These flags are ints, not booleans, so callers compare them against numbers rather than
         * testing them directly.
         */
        private int isCollect;
        private int isFollow;
        private int isLike;
        private int collectCount;
        private int likeCount;
        private int commentCount;
        /**
         * An Integer rather than an int, so getDoc_id returns null when doc_id was never set, and
         * unboxing that null into an int throws NullPointerException.
         */
        private Integer doc_id;
        private int attr;
        private int star;

        public Integer getDoc_id() {
            return doc_id;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getKeshi() {
            return keshi;
        }

        public String getHospital_name() {
            return hospital_name;
        }

        public int getStar() {
            return star;
        }

        public void setStar(int star) {
            this.star = star;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getImg() {
            return img;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public String getDescription() {
            return description;
        }

        public String getZuozhe() {
            return zuozhe;
        }

        public String getRelname() {
            return relname;
        }

        public String getYiyuan() {
            return yiyuan;
        }

        public String getZhicheng() {
            return zhicheng;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getHits() {
            return hits;
        }

        public String getPic() {
            return pic;
        }

        public int getIsCollect() {
            return isCollect;
        }

        /**
         * collectCount has no setter, so the count stays as parsed after setIsCollect.
         */
        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getIsLike() {
            return isLike;
        }
        /**
         * Setting isLike leaves likeCount unchanged; a caller that changes one must set the other
         * itself.
         */
        public void setIsLike(int isLike) {
            this.isLike = isLike;
        }

        public int getCollectCount() {
            return collectCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getAttr() {
            return attr;
        }

        public void setHospital_name(String hospital_name) {
            this.hospital_name = hospital_name;
        }

        /**
         * Replaces the view count outright; nothing here increments it.
         */
        public void setHits(int hits) {
            this.hits = hits;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setZuozhe(String zuozhe) {
            this.zuozhe = zuozhe;
        }

        public void setYiyuan(String yiyuan) {
            this.yiyuan = yiyuan;
        }

        public void setZhicheng(String zhicheng) {
            this.zhicheng = zhicheng;
        }

        public void setKeshi(String keshi) {
            this.keshi = keshi;
        }

        public void setAttr(int attr) {
            this.attr = attr;
        }
    }
}
