/*
 * A plain mutable holder for one doctor's profile: ids, doctor, hospital and department names,
 * authentication status, three consultation prices, title, head image and introduction. Each field
 * has a getter and setter that read or write it directly, with no checks or conversion, so a field
 * stays null (or 0 for the single int) until it is set.
 */
package top.misalor.patient.result;

public class DoctorResult {
    /**
     * Two separate identifiers are held, id and doctor_id; nothing in this class ties one to the
     * other, so callers must choose the one they mean.
     */
    private String id;
    private String doctor_id;
    private String doctor_name;
    private String hospital_name;
    private String dept_name;
    private String authen_status;
    /**
     * The only numeric field; it holds 0 until set, whereas every other field starts as null.
     */
    private int answerauth_contain_7;
    /**
     * The three prices are strings, not numbers, so any arithmetic or comparison needs a parse
     * that can fail on a blank or non-numeric value.
     */
    private String ask_price;
    private String video_price;
    private String voice_price;
    private String medical_title;
    private String head_image;
    private String answerauth;
    private String adept_introduction;

    public String getAdept_introduction() {
        return adept_introduction;
    }

    public void setAdept_introduction(String adept_introduction) {
        this.adept_introduction = adept_introduction;
    }

    public String getAnswerauth() {
        return answerauth;
    }

    public void setAnswerauth(String answerauth) {
        this.answerauth = answerauth;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDoctor_id() {
        return doctor_id;
    }

    public void setDoctor_id(String doctor_id) {
        this.doctor_id = doctor_id;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }

    public String getHospital_name() {
        return hospital_name;
    }

    public void setHospital_name(String hospital_name) {
        this.hospital_name = hospital_name;
    }

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }

    public String getAuthen_status() {
        return authen_status;
    }

    public void setAuthen_status(String authen_status) {
        this.authen_status = authen_status;
    }

    public int getAnswerauth_contain_7() {
        return answerauth_contain_7;
    }

    public void setAnswerauth_contain_7(int answerauth_contain_7) {
        this.answerauth_contain_7 = answerauth_contain_7;
    }

    public String getAsk_price() {
        return ask_price;
    }

    public void setAsk_price(String ask_price) {
        this.ask_price = ask_price;
    }

    public String getVideo_price() {
        return video_price;
    }

    public void setVideo_price(String video_price) {
        this.video_price = video_price;
    }

    public String getVoice_price() {
        return voice_price;
    }

    public void setVoice_price(String voice_price) {
        this.voice_price = voice_price;
    }

    public String getMedical_title() {
        return medical_title;
    }

    public void setMedical_title(String medical_title) {
        this.medical_title = medical_title;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }
}
