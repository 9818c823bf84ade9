package top.misalor.patient.result;

/**
 * One choice of a drop-down list (a department, level, title or sort order). choiced is local UI
 * state.
 */
public class DropBean {
    private String name;
    private String id;
    //是否是被选择的
    private boolean choiced = false;

    public DropBean(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public boolean isChoiced() {
        return choiced;
    }

    public void setChoiced(boolean choiced) {
        this.choiced = choiced;
    }
}
