/*
 * Activity that applies ScreenResizer to itself right after the base onCreate, and subclasses
 * inherit that adjustment.
 */
package top.msuper.common;

import android.os.Bundle;

import com.dalritec.core.base.BaseActivity;

import unnamed.ScreenResizer;
import unnamed.WebFragmentConfig;

public class ResizeActivity extends BaseActivity<WebFragmentConfig> {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenResizer.apply(this);
    }
}
