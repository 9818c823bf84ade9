package top.misalor.patient.result;

/**
 * One city under a province. id is a String, as in DoctorCitysResult.Data.
 */
public class CityChildList {
    private String id;
    private String name;
    //是否是被选择的
    private boolean choiced = false;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChoiced() {
        return choiced;
    }

    public void setChoiced(boolean choiced) {
        this.choiced = choiced;
    }
}
