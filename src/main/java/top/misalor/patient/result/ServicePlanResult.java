/*
 * Describes one service plan: name, a month count, price, status, caps on voice, video, picture
 * and people counts, and an isChose flag. Each field is public and also has a getter and setter
 * that read or write it with no checks, so any value, a negative price included, passes through
 * unchanged.
 */
package top.misalor.patient.result;

public class ServicePlanResult {
    public int id;
    public String name;
    public int month;
    public int max_voice;
    public int max_video;
    public int max_pic;
    public int max_people;
    public int status;
    public int price;
    /**
     * Local selection state, read and written through isChose and setChose, and false until set.
     */
    public boolean isChose;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMax_people() {
        return max_people;
    }

    public void setMax_people(int max_people) {
        this.max_people = max_people;
    }

    public int getMax_pic() {
        return max_pic;
    }

    public void setMax_pic(int max_pic) {
        this.max_pic = max_pic;
    }

    public int getMax_video() {
        return max_video;
    }

    public void setMax_video(int max_video) {
        this.max_video = max_video;
    }

    public int getMax_voice() {
        return max_voice;
    }

    public void setMax_voice(int max_voice) {
        this.max_voice = max_voice;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChose() {
        return isChose;
    }

    public void setChose(boolean chose) {
        isChose = chose;
    }
}
