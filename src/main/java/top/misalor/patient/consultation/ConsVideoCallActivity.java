/*
 * Extends the Rong CallKit one-to-one call screen so its window is laid out behind the status and
 * navigation bars, with a transparent status bar. It also hides the rc_voip_audio_chat view once
 * video call details are shown.
 */
package top.misalor.patient.consultation;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import io.rong.callkit.SingleCallActivity;

import top.misalor.patient.R;

public class ConsVideoCallActivity extends SingleCallActivity {

    public void setFullscreenWindow() {
        final Window window = getWindow();
        // NO_LIMITS lets the window extend past the screen decorations, while clearing FULLSCREEN
        // keeps the status bar visible. The system UI flags then lay the content out under both
        // bars without hiding them.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        final WindowManager.LayoutParams params = window.getAttributes();
        params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        window.setAttributes(params);

        final View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreenWindow();
    }

    @Override
    public void showVideoCallInformation() {
        super.showVideoCallInformation();
        // The view may be absent from the parent's layout, hence the null check.
        View audio_chat_ine = findViewById(R.id.rc_voip_audio_chat);
        if (audio_chat_ine != null) {
            audio_chat_ine.setVisibility(View.GONE);
        }
    }
}
