/*
 * Mutable profile of one doctor. It holds counts for ask, video and voice consultations and their
 * three prices, plus head image, hospital, department, medical title and title id. It also has two
 * name fields and two introductions. Every field is a String with a getter and a setter, counts
 * and prices included.
 */
package top.misalor.patient.result;

public class DoctorInfoResult {
    /**
     * Counts are strings, so arithmetic needs parsing first; for example, Integer.parseInt("3")
     * gives 3, while a null or non-numeric value throws NumberFormatException.
     */
    private String ask_num;
    private String video_num;
    private String voice_ask_num;
    /**
     * Prices are strings too, kept in the form they were set.
     */
    private String ask_price;
    private String video_price;
    private String voice_price;
    private String head_image;
    private String hospital_name;
    private String dept_name;
    /**
     * medical_title_id holds an id string next to the medical_title text.
     */
    private String medical_title_id;
    private String medical_title;
    /**
     * name and doctor_name are two separate fields, and nothing here keeps them in sync.
     */
    private String name;
    /**
     * introduction and adept_introduction are separate texts with their own accessors.
     */
    private String introduction;
    private String adept_introduction;
    private String doctor_name;

    public String getAdept_introduction() {
        return adept_introduction;
    }

    public void setAdept_introduction(String adept_introduction) {
        this.adept_introduction = adept_introduction;
    }

    public String getAsk_num() {
        return ask_num;
    }

    public void setAsk_num(String ask_num) {
        this.ask_num = ask_num;
    }

    public String getVideo_num() {
        return video_num;
    }

    public void setVideo_num(String video_num) {
        this.video_num = video_num;
    }

    public String getVoice_ask_num() {
        return voice_ask_num;
    }

    public void setVoice_ask_num(String voice_ask_num) {
        this.voice_ask_num = voice_ask_num;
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

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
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

    public String getMedical_title_id() {
        return medical_title_id;
    }

    public void setMedical_title_id(String medical_title_id) {
        this.medical_title_id = medical_title_id;
    }

    public String getMedical_title() {
        return medical_title;
    }

    public void setMedical_title(String medical_title) {
        this.medical_title = medical_title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getDoctor_name() {
        return doctor_name;
    }

    public void setDoctor_name(String doctor_name) {
        this.doctor_name = doctor_name;
    }
}
