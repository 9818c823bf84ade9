/*
 * Mutable holder for one disease category with its id, name, thumbnail and description, each
 * readable and writable.
 */
package top.misalor.patient.result;

public class Disease {

    //疾病分类id
    private int classid;
    //疾病名称
    private String classname;

    /**
     * classid is an int, so an id that was never set reads as 0.
     */
    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    //疾病缩略图
    private String catapic;
    //疾病描述
    private String d_desc;

    public String getCatapic() {
        return catapic;
    }

    public void setCatapic(String catapic) {
        this.catapic = catapic;
    }

    public String getD_desc() {
        return d_desc;
    }

    public void setD_desc(String d_desc) {
        this.d_desc = d_desc;
    }
}
