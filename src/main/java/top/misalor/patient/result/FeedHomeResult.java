/*
 * Exposes a home page response: several page URLs, a hospital image, a banner and two lists of
 * UrlSource entries, all read from one nested Data object. Each getter returns null when that Data
 * is absent rather than throwing, so callers must check every result. UrlSource pairs a title,
 * description, image URL and target URL, and can be filled field by field through its setters or
 * in one step through newUrlSource.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class FeedHomeResult extends AnswerData {

    private Data data;

    public String getDoctorUrl() {
        return data == null ? null : data.mydoctor;
    }

    public String getPresUrl() {
        return data == null ? null : data.mypres;
    }

    public String getOrderUrl() {
        return data == null ? null : data.myorder;
    }

    public String getFWDListUrl() {
        return data == null ? null : data.inquiry;
    }

    public String getHospitalUrl() {
        return data == null ? null : data.hospital_introductionn;
    }

    public List<UrlSource> getUrlSource() {
        return data == null ? null : data.dep_list;
    }

    public UrlSource getBannerInfo() {
        return data == null ? null : data.banner;
    }

    public List<UrlSource> getHotPort() {
        return data == null ? null : data.hot_port;
    }

    public String getHospitalImage() {
        return data == null ? null : data.hospital_image;
    }

    public static class Data {

        private String mydoctor;
        private String mypres;
        private String inquiry;
        private String myorder;
        private String hospital_introductionn;
        private String hospital_image;
        private UrlSource banner;
        private List<UrlSource> hot_port;
        private List<UrlSource> dep_list;

        private Data() {}
    }

    public static class UrlSource {

        private String name;
        /**
         * decr has no setter, so within this class only newUrlSource can give it a value.
         */
        private String decr;
        private String icon;
        private String url;

        public String getTitle() {
            return name;
        }

        public String getDesc() {
            return decr;
        }

        public String getImgUrl() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Sets all four fields at once, including the description, which cannot be set any other
         * way here.
         */
        public static UrlSource newUrlSource(String title, String desc, String icon, String url) {
            UrlSource urlSource = new UrlSource();
            urlSource.name = title;
            urlSource.decr = desc;
            urlSource.icon = icon;
            urlSource.url = url;
            return urlSource;
        }
    }
}
