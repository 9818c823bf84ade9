/*
 * Holds one doctor's schedule entry: the doctor's id, work and rest days, rest date, place and
 * work week. Fields are public and also read through getters that return them unchanged; there are
 * no setters.
 */
package top.misalor.patient.result;

public class Info {

    public int id;
    public int doctor_id;
    public String work_day;
    public String rest_date;
    public String rest_day;
    public String place;
    public String work_week;

    public int getId() {
        return id;
    }

    public int getDoctor_id() {
        return doctor_id;
    }

    public String getWork_day() {
        return work_day;
    }

    public String getRest_date() {
        return rest_date;
    }

    public String getRest_day() {
        return rest_day;
    }

    public String getPlace() {
        return place;
    }

    public String getWork_week() {
        return work_week;
    }
}
