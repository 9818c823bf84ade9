// Stand-in for the AMap map SDK's internal two-finger gesture detector base (not served): the members RotateGestureDetector uses.
package unnamed;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Follows a two-finger gesture through the touch events it is given and keeps the vector from the
 * first to the second finger, for the previous and the current event.
 */
public abstract class MultiTouchDetector {

    public interface Callback {
        boolean onBegin(MultiTouchDetector detector);

        /** Returns true when the change is used up, so the next change is measured from here. */
        boolean onChanged(MultiTouchDetector detector);

        void onEnd(MultiTouchDetector detector);
    }

    protected final Context context;
    protected final Callback callback;
    private boolean inProgress;
    private float previousDeltaX, previousDeltaY, currentDeltaX, currentDeltaY;

    public MultiTouchDetector(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (!inProgress && event.getPointerCount() == 2) {
                    readDeltas(event);
                    previousDeltaX = currentDeltaX;
                    previousDeltaY = currentDeltaY;
                    inProgress = callback.onBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    readDeltas(event);
                    if (callback.onChanged(this)) {
                        previousDeltaX = currentDeltaX;
                        previousDeltaY = currentDeltaY;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    callback.onEnd(this);
                }
                break;
        }
        return inProgress;
    }

    private void readDeltas(MotionEvent event) {
        currentDeltaX = event.getX(1) - event.getX(0);
        currentDeltaY = event.getY(1) - event.getY(0);
    }

    public float getCurrentDeltaX() {
        return currentDeltaX;
    }

    public float getCurrentDeltaY() {
        return currentDeltaY;
    }

    public float getPreviousDeltaX() {
        return previousDeltaX;
    }

    public float getPreviousDeltaY() {
        return previousDeltaY;
    }
}
