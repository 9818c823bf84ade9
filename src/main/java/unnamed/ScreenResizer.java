package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lets the window resize above the soft keyboard.
 */
public final class ScreenResizer {
    public static void apply(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
