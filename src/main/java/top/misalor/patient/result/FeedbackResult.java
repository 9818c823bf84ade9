package top.misalor.patient.result;

/**
 * Not an AnswerData subclass: the feedback page's parameters, written out as JSON.
 */
public class FeedbackResult {
    private String uid;
    private String phone;
    private String client;
    private String ver;
    private String type;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void setType(String type) {
        this.type = type;
    }
}
