package unnamed;

import com.dalritec.core.base.BaseActivity;

import top.misalor.patient.base.SP;

/**
 * Asks the server for the unread tips of the given page; the answer is broadcast as
 * "RefreshMsgTip".
 */
public final class MsgTipTask implements Runnable {
    private final BaseActivity<?> activity;

    public MsgTipTask(BaseActivity<?> activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SP.getInstance().requestMsgTip(activity);
    }
}
