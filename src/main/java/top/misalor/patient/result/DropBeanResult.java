/*
 * getDropBean and setDropBean read and write the public data list, which can also be reached
 * directly.
 */
package top.misalor.patient.result;

import java.util.List;

import unnamed.AnswerData;

public class DropBeanResult extends AnswerData {

    public List<DropBean> data;

    public List<DropBean> getDropBean() {
        return data;
    }

    public void setDropBean(List<DropBean> data) {
        this.data = data;
    }
}
