/*
 * Decides at launch whether the user must first accept the privacy terms. If the stored agreement
 * flag is not 1, a privacy dialog offers the user agreement page, the privacy policy page, exit,
 * or agree. Agreeing saves the flag, initialises preferences and moves on to MainActivity, while
 * exiting ends the process. If the flag is already 1, the activity goes straight to MainActivity.
 * The back key needs two presses within two seconds to quit the app.
 */
package top.misalor.patient.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseActivity;
import top.misalor.patient.base.SP;
import top.misalor.patient.doctor.ServiceFragment;

import unnamed.PrivacyDialogFragment;
import unnamed.SettingsFile;
import unnamed.WebPageType;

public class WelcomeActivity extends PatientBaseActivity {
    /**
     * Bound to the main looper, so the posted jumps to MainActivity run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time of the last back press that showed the hint, in milliseconds. It starts at 0, so the
     * first press always shows the hint.
     */
    public long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarType(BaseActivity.ToolbarType.HIDE);
        setContentView(R.layout.activity_welcome);

        if (SettingsFile.getUserAgreed(getApplication()) != 1) {
            // 用户未同意
            // 创建隐私政策弹窗实例
            final PrivacyDialogFragment privacyDialog = new PrivacyDialogFragment();
            privacyDialog.setCancelable(true);
            privacyDialog.show(getSupportFragmentManager(), "PrivacyDialog");

            privacyDialog.setOnExitAction(new Runnable() {
                @Override
                public void run() {
                    //在用户选择不同意隐私政策的时候点了退出的回调
                    MobclickAgent.onKillProcess(WelcomeActivity.this);
                    finish();
                    System.exit(0);
                }
            });
            privacyDialog.setListener(new PrivacyDialogFragment.Listener() {
                @Override
                public void onUserAgreementClick() { // 点击服务协议类型
                    Bundle bundle = new Bundle();
                    bundle.putString("url", WebPageType.USER_AGREEMENT);
                    startFragment(ServiceFragment.class, bundle);
                }

                @Override
                public void onPrivacyPolicyClick() {//点击隐私政策类型
                    Bundle bundle = new Bundle();
                    bundle.putString("url", WebPageType.PRIVACY_POLICY);
                    startFragment(ServiceFragment.class, bundle);
                }

                @Override
                public void onAgreeClick() {//点击同意协议类型
                    // markAgreed returns a message, and only the exact success text lets the flow
                    // go on; otherwise the dialog stays open.
                    String resultMsg = SettingsFile.markAgreed(getApplication());
                    Log.e("配置状态", resultMsg);
                    if (resultMsg.equals("设置成功")) {
                        privacyDialog.dismiss();
                        // 同意 执行业务初始化代码
                        SP.getInstance().initPreferences(BaseApplication.getApp());
                        // A zero delay still posts the start to the end of the main queue, so it
                        // runs after the current click has been handled.
                        handler.postDelayed(() -> {
                            startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                            finish();
                        }, 0);
                    }
                }
            });
        } else {
            // 用户已同意 执行业务初始化代码
            handler.postDelayed(() -> goToMain(), 0);
        }
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public int giveStatusBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * 设置窗口为全屏模式
     */
    @Override
    public void fullWindow() {
        Window window = getWindow();
        // Uses the same edge-to-edge setup as the guide screen: content draws under the system
        // bars, the status bar stays visible and transparent, and the action bar is hidden.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setAttributes(lp);

        View decorView = window.getDecorView();
        int systemUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(systemUiFlags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    @Override
    public void onResume(Bundle outState) {
        super.onResume(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause(Bundle outState) {
        super.onPause(outState);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Presses more than 2000 ms apart only show the hint. At t=10000 with 0 stored, the
            // hint shows and 10000 is saved; a press at 11500 (1500 apart) exits, while one at
            // 12500 shows the hint again.
            if ((System.currentTimeMillis()) - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                MobclickAgent.onKillProcess(this);
                finish();
                System.exit(0);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
