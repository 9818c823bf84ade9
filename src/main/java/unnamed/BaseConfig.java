package unnamed;

import android.app.Activity;

import com.dalritec.core.base.UniversalActivity;

/**
 * Root of the framework's fragment configs: it names the activity that hosts a fragment page.
 */
public class BaseConfig {
    public Class<? extends Activity> getHostActivity() {
        return UniversalActivity.class;
    }
}
