// Stand-in for a push SDK's internal command base (not served): the members the unnamed push pieces use.
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/** A command for the push service: its type, the app's package and signature, and a request id. */
public abstract class PushCommand extends PushMessage {
    private static final AtomicInteger NEXT_REQUEST = new AtomicInteger();

    private final int type;
    private String pkg;
    private String sign;
    private String requestId = String.valueOf(NEXT_REQUEST.incrementAndGet());

    protected PushCommand(int type, String pkg, String sign) {
        this.type = type;
        this.pkg = pkg;
        this.sign = sign;
    }

    public String getPackageName() {
        return pkg;
    }

    public String getRequestId() {
        return requestId;
    }

    /** Writes the base fields; subclasses add theirs after. */
    public void writeTo(CommandBundle bundle) {
        bundle.putInt("type", type);
        bundle.putString("pkg", pkg);
        bundle.putString("sign", sign);
        bundle.putString("requestId", requestId);
    }

    public void readFrom(CommandBundle bundle) {
        pkg = bundle.getString("pkg");
        sign = bundle.getString("sign");
        requestId = bundle.getString("requestId");
    }

    public String describe() {
        return "type=" + type + ", pkg=" + pkg + ", requestId=" + requestId;
    }
}
