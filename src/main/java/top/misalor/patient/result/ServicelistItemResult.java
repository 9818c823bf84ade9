/*
 * Holds one service-list entry: order, user and doctor ids, a good id, status, an int expiry time,
 * picture, video and voice counts, and hospital, user and doctor names. Fields are public and the
 * getters return them unchanged; there are no setters.
 */
package top.misalor.patient.result;

public class ServicelistItemResult {


    /**
     * order_id is a string while the other ids here are ints.
     */
    public String order_id;
    public int uid;
    public int id;
    public int good_id;
    public int status;
    public int expire_time;
    public int pic_num;
    public int video_num;
    public int voice_num;
    public int doctor_id;
    public String hospital_name;
    public String user_name;
    public String doctor_name;


    public String getOrder_id() {
        return order_id;
    }

    public int getUid() {
        return uid;
    }

    public int getId() {
        return id;
    }

    public int getGood_id() {
        return good_id;
    }

    public int getStatus() {
        return status;
    }

    public int getExpire_time() {
        return expire_time;
    }

    public String getUser_name() {
        return user_name;
    }



    public int getPic_num() {
        return pic_num;
    }

    public int getVideo_num() {
        return video_num;
    }

    public int getVoice_num() {
        return voice_num;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public String getDoctor_name() {
        return doctor_name;
    }


}
