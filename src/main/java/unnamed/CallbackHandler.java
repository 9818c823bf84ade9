/*
 * Runs task lifecycle callbacks on the Looper given to the constructor: each message's obj is cast
 * to TaskQueue.Task, and a what of 0 calls onStart while 1 calls onComplete.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在指定Looper上执行任务回调的Handler。
 */
public class CallbackHandler extends Handler {
    public CallbackHandler(TaskQueue queue, Looper mainLooper) {
        super(mainLooper);
    }

    @Override
    public void handleMessage(Message msg) {
        TaskQueue.Task task = (TaskQueue.Task) msg.obj;
        switch (msg.what) {
            case 0:
                task.onStart();
                break;
            case 1:
                task.onComplete();
                break;
        }
        super.handleMessage(msg);
    }
}
