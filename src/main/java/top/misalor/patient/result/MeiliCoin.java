/*
 * Holds a sign key string and an int type; both are public fields, also reachable through a plain
 * getter and setter each.
 */
package top.misalor.patient.result;

public class MeiliCoin {
    public String appSignKey;
    public int type;

    public String getAppSignKey() {
        return appSignKey;
    }

    public void setAppSignKey(String appSignKey) {
        this.appSignKey = appSignKey;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
