// Stand-in for a push SDK's internal bind result (not served): the members UnbindTask calls.
package unnamed;

public class BindInfo {
    private final int resultCode;
    private final String requestId;

    public BindInfo(int resultCode, String requestId) {
        this.resultCode = resultCode;
        this.requestId = requestId;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
