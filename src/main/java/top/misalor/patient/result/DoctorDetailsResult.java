/*
 * Doctor detail response. Data bundles the doctor's id, a DoctorInfoResult profile, a service
 * count and visit dates. It also records which of the ask, video and voice services are on, plus
 * follow and collection ints. Visit dates nest as DoctorVisitdate.data, then DoctorData.info, a
 * list of Info. Every Data field has a setter, so the parsed details can be updated in place
 * without reloading.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class DoctorDetailsResult extends AnswerData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int doctorId;
        private DoctorInfoResult doctor_info;
        private int service_num;
        /**
         * Reading visits takes getDoctor_visitdate().getData().getInfo(), and each step can return
         * null.
         */
        private DoctorVisitdate doctor_visitdate;
        /**
         * is_ask, is_video and is_voice are booleans, while follow and collection are ints.
         */
        private boolean is_ask;
        private boolean is_video;
        private boolean is_voice;
        private int follow;
        private int collection;

        public int getCollection() {
            return collection;
        }

        public void setCollection(int collection) {
            this.collection = collection;
        }

        public int getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(int doctorId) {
            this.doctorId = doctorId;
        }

        public DoctorInfoResult getDoctor_info() {
            return doctor_info;
        }

        public void setDoctor_info(DoctorInfoResult doctor_info) {
            this.doctor_info = doctor_info;
        }

        public int getService_num() {
            return service_num;
        }

        public void setService_num(int service_num) {
            this.service_num = service_num;
        }

        public DoctorVisitdate getDoctor_visitdate() {
            return doctor_visitdate;
        }

        public void setDoctor_visitdate(DoctorVisitdate doctor_visitdate) {
            this.doctor_visitdate = doctor_visitdate;
        }

        public boolean isIs_ask() {
            return is_ask;
        }

        public void setIs_ask(boolean is_ask) {
            this.is_ask = is_ask;
        }

        public boolean isIs_video() {
            return is_video;
        }

        public void setIs_video(boolean is_video) {
            this.is_video = is_video;
        }

        public boolean isIs_voice() {
            return is_voice;
        }

        public void setIs_voice(boolean is_voice) {
            this.is_voice = is_voice;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }
    }

    public static class DoctorVisitdate {
        private DoctorData data;

        public DoctorData getData() {
            return data;
        }
    }

    public static class DoctorData {
        private List<Info> info;

        public List<Info> getInfo() {
            return info;
        }
    }
}
