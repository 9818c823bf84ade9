package unnamed;

/**
 * Base of the result beans: the envelope every backend answer carries. status is 1 on success;
 * msg is the server's message, shown to the user as it is.
 */
public class AnswerData {
    private int status;
    private String msg;

    public AnswerData() {}

    public boolean isSuccess() {
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Payload of a web page's action callback, e.g. {"type":"voice"}.
     */
    public static class Action {
        public String type;
    }

    /**
     * The same bean as Action, under the name some pages use.
     */
    public static class Answer extends Action {
    }
}
