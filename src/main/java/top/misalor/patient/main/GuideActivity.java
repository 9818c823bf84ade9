/*
 * Shows the onboarding animation edge to edge and reveals the enter button only once the animation
 * reports its end. fullWindow draws behind the status and navigation bars with a transparent
 * status bar. Because of that, onCreate pads the enter container by the navigation bar height to
 * keep the button clear of the bar. Tapping enter either just closes the guide, when launched with
 * the OnlyShow extra, or opens MainActivity and closes without a transition.
 */
package top.misalor.patient.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;

import com.dalritec.core.base.BaseActivity;

import top.misalor.patient.R;
import top.msuper.common.view.UIAnimationGuideView;

import unnamed.AppLogger;
import unnamed.WebFragmentConfig;

public class GuideActivity extends BaseActivity<WebFragmentConfig> {

    /* 生命周期开始 ***************************************************************************************************/

    @Override
    public int giveStatusBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public void fullWindow() {
        Window window = getWindow();
        // NO_LIMITS lets the window extend under the system bars, while clearing FULLSCREEN keeps
        // the status bar itself visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(lp);

        View decorView = window.getDecorView();
        // These flags lay the content out under both the status bar and the navigation bar without
        // hiding either bar.
        int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(systemUiFlags);

        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarType(ToolbarType.HIDE);
        setContentView(R.layout.activity_guide);

        UIAnimationGuideView anim = (UIAnimationGuideView) findViewById(R.id.anim);
        if (anim != null) {
            anim.setOnAnimationChangeListener(new UIAnimationGuideView.OnAnimationChangeListener() {
                @Override
                public void onAnimationChanged(int index, boolean end) {
                    View enterAction = findViewById(R.id.enter_action);
                    if (enterAction != null) {
                        // The button shows only when end is true and goes invisible on every other
                        // step.
                        enterAction.setVisibility(end ? View.VISIBLE : View.INVISIBLE);
                    }
                    AppLogger.log("GuideActivity", "onAnimationChanged");
                }

                @Override
                public void onAnimationStart(boolean start) {
                    // A call with start false leaves the button as it is.
                    if (start) {
                        View enterAction = findViewById(R.id.enter_action);
                        if (enterAction != null) {
                            enterAction.setVisibility(View.INVISIBLE);
                        }
                    }
                    AppLogger.log("GuideActivity", "onAnimationStart: " + start);
                }
            });
        }

        FrameLayout enterContainer = (FrameLayout) findViewById(R.id.enter_container);
        if (enterContainer != null) {
            int bottomPadding = 0;
            // Padding is added only for a bottom navigation bar, and its portrait height is used
            // whatever the current orientation.
            if (hasNavigationBar() && isNavigationBarBottom()) {
                bottomPadding = getNavigationBarHeight(Configuration.ORIENTATION_PORTRAIT);
            }
            enterContainer.setPadding(0, 0, 0, bottomPadding);
        }
        View enterAction = findViewById(R.id.enter_action);
        if (enterAction != null) {
            enterAction.setOnClickListener(this::onEnterClicked);
        }
    }

    /* 生命周期结束 ***************************************************************************************************/

    private void onEnterClicked(View view) {
        boolean onlyShow = false;
        Intent intent = getIntent();
        if (intent != null) {
            onlyShow = intent.getBooleanExtra("OnlyShow", false);
        }
        // OnlyShow returns to the caller; otherwise the guide hands over to MainActivity.
        if (onlyShow) {
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
