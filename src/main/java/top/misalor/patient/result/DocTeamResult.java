/*
 * Read-only view of one doctor team: title, description, logo and pic images, patient count, two
 * ids, and the int flags is_attention, free_group and is_show_wenzhen.
 */
package top.misalor.patient.result;

public class DocTeamResult {
    /**
     * id and team_id are separate fields, and both have getters.
     */
    private int id;
    private String title;
    private String description;
    private String logo;
    private int patient_num;
    private int team_id;
    private int is_attention;
    private String pic;

    private int free_group;
    private int is_show_wenzhen;

    public int getIs_show_wenzhen() {
        return is_show_wenzhen;
    }

    public int getFree_group() {
        return free_group;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getIs_attention() {
        return is_attention;
    }

    public String getLogo() {
        return logo;
    }

    public String getPic() {
        return pic;
    }

    public int getPatient_num() {
        return patient_num;
    }

    public int getTeam_id() {
        return team_id;
    }

    public String getTitle() {
        return title;
    }
}
