/*
 * Rotation gesture detector built on MultiTouchDetector. getRotation converts the angle change
 * between the previous and current delta vectors into degrees. SimpleRotateGestureListener
 * forwards the generic begin, changed and end callbacks to rotation-specific abstract methods.
 */
package unnamed;

import android.content.Context;

/**
 旋转手势检测器
 */
public class RotateGestureDetector extends MultiTouchDetector {

    public RotateGestureDetector(Context context, SimpleRotateGestureListener listener) {
        super(context, listener);
    }

    /**
     * Return the rotation difference from the previous rotate event to the
     * current event.
     *
     * @return The current rotation difference in degrees.
     */
    public float getRotation() {
        // Each delta vector's angle comes from atan2 in (-π, π], and the difference is converted
        // to degrees. A previous (1,0) at 0 and a current (0,1) at π/2 give 90. There is no
        // wrapping, so results lie in (-360, 360).
        return (float) ((Math.atan2(getCurrentDeltaY(), getCurrentDeltaX()) - Math.atan2(getPreviousDeltaY(), getPreviousDeltaX())) * 180 / Math.PI);
    }

    /**
     * Each callback casts its detector to RotateGestureDetector, so this listener works only when
     * passed to that detector; any other type throws ClassCastException.
     */
    public static abstract class SimpleRotateGestureListener implements MultiTouchDetector.Callback {

        @Override
        public void onEnd(MultiTouchDetector detector) {
            onRotationEnd((RotateGestureDetector) detector);
        }

        @Override
        public boolean onChanged(MultiTouchDetector detector) {
            return onRotationChanged((RotateGestureDetector) detector);
        }

        @Override
        public boolean onBegin(MultiTouchDetector detector) {
            return onRotationBegin((RotateGestureDetector) detector);
        }

        public abstract boolean onRotationBegin(RotateGestureDetector rotateDetector);

        public abstract boolean onRotationChanged(RotateGestureDetector rotateDetector);

        public abstract void onRotationEnd(RotateGestureDetector rotateDetector);
    }
}
