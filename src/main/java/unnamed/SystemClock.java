package unnamed;

import com.facebook.common.time.Clock;

/**
 * A default implementation using {@code System.currentTimeMillis} to implement the {@code
 * Clock} interface.
 */
public class SystemClock implements Clock {
    /**
     * Shared instance. The class holds no state.
     */
    public static final SystemClock INSTANCE = new SystemClock();

    public static SystemClock getInstance() {
        return INSTANCE;
    }

    @Override
    public long now() {
        // Wall-clock millis, which can jump when the device time is changed.
        return System.currentTimeMillis();
    }
}
