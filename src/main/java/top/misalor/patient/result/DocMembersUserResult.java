/*
 * Describes one member of a doctor team. It holds ids for the entry, the member and the team, an
 * is_teamleader int, and an untyped doctor_content. It also holds a nested Usre with the doctor's
 * profile and three price strings.
 */
package top.misalor.patient.result;

public class DocMembersUserResult {

    private int id;
    private int member_id;
    private int team_id;
    private int is_teamleader;
    /**
     * Typed as Object, so it holds whatever shape was parsed, and callers must check its type
     * before casting.
     */
    public Object doctor_content;
    public Usre usre;


    public Object getDoctor_content() { return doctor_content; }

    public int getId() {
        return id;
    }

    public int getMember_id() {
        return member_id;
    }

    public int getTeam_id() {
        return team_id;
    }

    public int getIs_teamleader() {
        return is_teamleader;
    }

    public Usre getUsre() {
        return usre;
    }


    /**
     * A non-static inner class, so each instance belongs to an outer DocMembersUserResult. Prices
     * are kept as strings, not numbers.
     */
    public class Usre {

        public int id;
        public String avatar;
        public String uname;
        public String keshi;
        public String yiyuan;
        public String zhicheng;
        public int doc_id;
        public String voice_price;
        public String video_price;
        public String ask_price;

        public String getAsk_price() {
            return ask_price;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getDoc_id() {
            return doc_id;
        }

        public int getId() {
            return id;
        }

        public String getKeshi() {
            return keshi;
        }

        public String getUname() {
            return uname;
        }

        public String getVideo_price() {
            return video_price;
        }

        public String getVoice_price() {
            return voice_price;
        }

        public String getYiyuan() {
            return yiyuan;
        }

        public String getZhicheng() {
            return zhicheng;
        }

    }
}
