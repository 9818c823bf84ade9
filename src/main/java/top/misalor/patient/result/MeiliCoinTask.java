/*
 * Holds two integer lists, richang and zhuanshu, each with a getter and setter that pass the same
 * list reference through; either is null until set.
 */
package top.misalor.patient.result;

import java.util.List;

public class MeiliCoinTask {
    public List<Integer> richang;
    public List<Integer> zhuanshu;

    public List<Integer> getRichang() {
        return richang;
    }

    public void setRichang(List<Integer> richang) {
        this.richang = richang;
    }

    public List<Integer> getZhuanshu() {
        return zhuanshu;
    }

    public void setZhuanshu(List<Integer> zhuanshu) {
        this.zhuanshu = zhuanshu;
    }
}
