package unnamed;

import android.app.Activity;

import top.msuper.common.ResizeInputActivity;

/**
 * The patient app's fragment config: its pages are hosted in an activity that resizes for the
 * soft keyboard.
 */
public class WebFragmentConfig extends RecorderConfig {
    @Override
    public Class<? extends Activity> getHostActivity() {
        return ResizeInputActivity.class;
    }
}
