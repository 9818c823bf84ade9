/*
 * Base activity that sends its launch intent, and each intent later delivered through onNewIntent,
 * to the final handleIntent.
 */
package top.msuper.common;

import android.content.Intent;
import android.os.Bundle;

import com.dalritec.core.base.BaseActivity;

import unnamed.WebFragmentConfig;

public abstract class SingleTaskActivity extends BaseActivity<WebFragmentConfig> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so later getIntent calls return this newest intent rather than the
        // launch one.
        setIntent(intent);
        handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
    }
}
