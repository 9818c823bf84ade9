/*
 * Wraps a list of feed items and can relabel them: checkHotFollowType, when the nested Data's type
 * is "0", rewrites each Feed's a_type to "hot_follow", which getType then reports as "image". Each
 * Feed turns its raw fields into display values: a type name from a code, one URL that prefers
 * route_url over url, and a one-line description built from its Doctor.
 */
package top.misalor.patient.result;

import android.text.TextUtils;

import java.util.List;

import unnamed.AnswerData;

public class FeedListResult extends AnswerData {

    private Data data;

    public List<Feed> getFeeds() {
        return data == null ? null : data.list;
    }

    /**
     * Must run before getType is read if hot-follow items are to show as images; with no Data it
     * does nothing.
     */
    public void checkHotFollowType() {
        if (data != null) {
            data.checkHotFollowType();
        }
    }

    public static class Data {

        private String type;
        private List<Feed> list;
        private int total;

        private Data() {}

        private void checkHotFollowType() {
            // Only type "0" triggers the rewrite; any other type, or a null or empty list, leaves
            // every Feed unchanged.
            if ("0".equals(type)) {
                if (list != null && list.size() > 0) {
                    for (Feed feed : list) {
                        feed.setHotFollowType();
                    }
                }
            }
        }
    }

    public static class Feed {

        private String route_url;
        private String url;
        private String litpic;
        private String a_id;
        private Doctor doctor_info;
        private String a_type;
        private String title;
        private String content;
        private String duration;
        private String has_app_header;
        private String media_url;

        public boolean showToolbar() {
            return "1".equals(has_app_header);
        }

        private void setHotFollowType() {
            a_type = "hot_follow";
        }

        /**
         * Gives an empty string when there is no doctor, but a doctor without a head image still
         * yields null.
         */
        public String getAvatarUrl() {
            return doctor_info == null ? "" : doctor_info.head_image;
        }

        public String getDesc() {
            if (doctor_info == null) {
                return "";
            }
            // Missing parts become empty strings while both spaces stay, so name "A", no title and
            // hospital "H" give "A  H" with two spaces.
            return (TextUtils.isEmpty(doctor_info.doctor_name) ? "" : doctor_info.doctor_name)
                    + " "
                    + (TextUtils.isEmpty(doctor_info.medical_title) ? "" : doctor_info.medical_title)
                    + " "
                    + (TextUtils.isEmpty(doctor_info.hospital_name) ? "" : doctor_info.hospital_name);
        }

        public String getUrl() {
            return TextUtils.isEmpty(route_url) ? url : route_url;
        }

        public String getLitpic() {
            return litpic;
        }

        public String getId() {
            return a_id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDuration() {
            return duration;
        }

        public String getVoiceUrl() {
            return media_url;
        }

        public Doctor getDoctor() {
            return doctor_info;
        }

        /**
         * Codes "2", "3" and "4" map to video, voice and article, "hot_follow" maps to image, and
         * any other code, null included, yields an empty string.
         */
        public String getType() {
            if ("2".equals(a_type)) {
                return "video";
            } else if ("3".equals(a_type)) {
                return "voice";
            } else if ("4".equals(a_type)) {
                return "article";
            } else if ("hot_follow".equals(a_type)) {
                return "image";
            } else {
                return "";
            }
        }

    }

    public static class Doctor {

        private String head_image;
        private String medical_title;
        private String hospital_name;
        private String doctor_name;
    }
}
