/*
 * Two views over the same Disease type: a flat icon list, and named categories whose children are
 * Disease subclasses.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

/**
 * The disease centre: the top diseases (icon) and each category with its diseases.
 */
public class DiseaseAllResult extends AnswerData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Disease> icon;
        private List<CatetoryList> catetoryList;

        public List<Disease> getIcon() {
            return icon;
        }

        public List<CatetoryList> getCatetoryList() {
            return catetoryList;
        }
    }

    public static class CatetoryList {
        private String classname;
        private List<Children> children;

        public String getClassname() {
            return classname;
        }

        public List<Children> getChildren() {
            return children;
        }
    }

    /**
     * Adds no members, so any Children can be used wherever a Disease is expected.
     */
    public static class Children extends Disease {
    }
}
