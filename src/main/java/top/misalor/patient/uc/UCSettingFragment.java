/*
 * Builds the settings screen: it inflates the settings layout, wires each row that is present to
 * its handler, and shows or hides the rows that only apply when signed in. Each row is looked up
 * and null-checked, so a layout without a given row still works. Rows open a developer tool
 * fragment, web pages chosen by WebPageType, help, a version check or a sign-off dialog. Login
 * state is read from SP once after wiring and again on each LoginSuccess or LogoutSuccess local
 * broadcast, while LogoffSuccess closes the screen.
 */
package top.misalor.patient.uc;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.develop.DevToolFragment;

import unnamed.AppLogger;
import unnamed.LogoffDialogFragment;
import unnamed.WebPageType;

/**
 * 我的 - 设置
 */
public class UCSettingFragment extends PatientBaseFragment {

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false returns the inflated root without attaching it, leaving the caller to
        // place it in container.
        return inflater.inflate(R.layout.fragment_uc_setting, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // 导航栏
        showToolbar();
        setToolbarTitle(R.string.uc_setting_title);

        // 开发者选项
        View devAction = findView(R.id.dev_action);
        if (devAction != null) {
            // The developer row is GONE in release builds and visible otherwise, so its click
            // handler can only fire outside release builds.
            devAction.setVisibility(AppLogger.isRelease()?View.GONE:View.VISIBLE);
            devAction.setOnClickListener(this::openDevTool);
        }

        // 服务条款
        View terms = findView(R.id.terms_click);
        if (terms != null) {
            terms.setOnClickListener(this::openTerms);
        }

        // 关于
        View about = findView(R.id.about_click);
        if (about != null) {
            about.setOnClickListener(this::openAbout);
        }
        if (about != null) {
            // Returning false leaves the long press unconsumed, so this listener never reports it
            // as handled.
            about.setOnLongClickListener(v -> false);
        }

        // 修改
        View setuppwd = findView(R.id.setup_pwd_click);
        if (setuppwd != null) {
            setuppwd.setOnClickListener(this::openSetupPwd);
        }

        // 客服
        View service = findView(R.id.service_click);
        if (service != null) {
            service.setOnClickListener(this::onServiceClick);
        }

        // 版本
        TextView version = (TextView) findView(R.id.version_text);
        if (version != null) {
            // Release builds show the bare version. Other builds add the build time on a second
            // line, which is why the string goes through Html.fromHtml: it turns the br tag into a
            // line break.
            if (AppLogger.isRelease()) {
                version.setText("1.1.4");
            } else {
                String info = String.format(
                        Locale.CHINESE,
                        "%s<br/>(%s)",
                        "1.1.4",
                        "2023.03.31 17:37");
                //noinspection deprecation
                version.setText(Html.fromHtml(info));
            }
        }
        View vclick = findView(R.id.version_click);
        if (vclick != null) {
            vclick.setOnClickListener(this::checkVersion);
        }

        // 退出
        View exitAction = findView(R.id.exit_action);
        if (exitAction != null) {
            // The result comes back through onReceiveLocalBroadcast as "LogoutSuccess", which hides the login-only
            // rows.
            exitAction.setOnClickListener(v -> PatientApplication.logout());
        }
        View logoff = findView(R.id.logoff_click);
        if (logoff != null) {
            logoff.setOnClickListener(this::showLogoffDialog);
        }

        /// 更新UI
        updateLoginViews();
    }

    private void openDevTool(View v) {
        startFragment(DevToolFragment.class);
    }

    private void openTerms(View v) {
        PatientSimpleWebFragment.openUrlFrom(this, WebPageType.TERMS);
    }

    private void openAbout(View v) {
        PatientSimpleWebFragment.openUrlFrom(this, WebPageType.ABOUT);
    }

    private void openSetupPwd(View v) {
        PatientSimpleWebFragment.openUrlFrom(this, WebPageType.SETUP_PASSWORD);
    }

    private void onServiceClick(View view) {
        SP.getInstance().showHelp(this);
    }

    private void checkVersion(View v) {
        // 检查new版本
        SP.getInstance().checkVersionForFragment(this);
    }

    /**
     * 显示注销对话框
     *
     * @param v View
     */
    private void showLogoffDialog(View v) {
        LogoffDialogFragment dialog = new LogoffDialogFragment();
        // The dialog is attached through the child fragment manager under a fixed tag, so it
        // belongs to this fragment rather than to the activity.
        dialog.show(getChildFragmentManager(), "UCLogoffDialog");
    }

    /**
     * 更新登录器件
     */
    public final void updateLoginViews() {
        // Login state is read once and applied to the password row, the sign-off row and the
        // sign-out button. Each is set to GONE rather than INVISIBLE when signed out, so the list
        // closes up with no gaps.
        boolean isLogin = SP.getInstance().isLogin();
        View setupPwd = findView(R.id.setup_pwd);
        if (setupPwd != null) {
            setupPwd.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        }
        View logoff = findView(R.id.logoff);
        if (logoff != null) {
            logoff.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        }
        View exit = findView(R.id.exit_action);
        if (exit != null) {
            exit.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceiveLocalBroadcast(String event, Bundle bundle) {
        // The base handler runs first. Then sign-in or sign-out refreshes the login-only rows, and
        // a finished sign-off closes this screen.
        super.onReceiveLocalBroadcast(event, bundle);
        if ("LoginSuccess".equals(event) || "LogoutSuccess".equals(event)) {
            // 更新UI
            updateLoginViews();
        } else if ("LogoffSuccess".equals(event)) {
            // 退出当前Fragment
            finish();
        }
    }


}
