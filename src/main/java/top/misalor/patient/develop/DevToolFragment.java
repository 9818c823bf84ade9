/*
 * Builds a developer screen that, outside release builds, offers radio buttons for switching the
 * backend environment and lists recent log files. onContentViewCreated shows the toolbar, wires
 * the environment buttons, loads up to five logs, wires the entry to the full log list, then runs
 * MsgTipTask. loadLogList fetches log items through LogFileHelper and posts row creation to the
 * main thread. Each row carries its LogFileItem as a tag, which onLogFileClick reads to open
 * DevLogDetailFragment. onPermissionResult reloads the list when write storage is granted.
 */
package top.misalor.patient.develop;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dalritec.core.base.BaseActivity;

import java.util.List;
import java.util.Locale;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.base.SP;

import unnamed.AppLogger;
import unnamed.FragmentHost;
import unnamed.LogFileHelper;
import unnamed.MsgTipTask;
import unnamed.TaskRunner;
import unnamed.WebFragmentConfig;

public class DevToolFragment extends FragmentHost<WebFragmentConfig> {

    /**
     * Opens the full DevLogListFragment; it can only be reached from the log entry that
     * setupLogEntry wires in non-release builds.
     */
    private void onLogClick(View view) {
        startFragment(DevLogListFragment.class);
    }

    private void onLogFileClick(View view) {
        // The tag is the LogFileItem that addLogItems stored on the name view; a view without one
        // is ignored.
        LogFileHelper.LogFileItem item = (LogFileHelper.LogFileItem) view.getTag();
        if (item != null) {
            // 显示日志
            DevLogDetailFragment.openLog(this, item.name, String.format(Locale.CHINESE, "file://%s", item.path));
        }
    }

    /**
     * Inflates one row per item and appends it. Only the name TextView gets the tag and click
     * listener, so a row without R.id.name is still added but cannot be clicked.
     */
    private void addLogItems(LinearLayout container, List<LogFileHelper.LogFileItem> items) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (LogFileHelper.LogFileItem item : items) {
            View logItemView = inflater.inflate(R.layout.view_log_file_item, container, false);
            TextView logName = logItemView.findViewById(R.id.name);
            if (logName != null) {
                logName.setText(item.name);
                logName.setTag(item);
                logName.setOnClickListener(this::onLogFileClick);
            }
            container.addView(logItemView);
        }
    }

    private void showLogFiles(int maxCount, Handler handler, LinearLayout logContainer,
                              List<LogFileHelper.LogFileItem> logFiles) {
        if (logFiles == null) {
            return;
        }

        final int count = logFiles.size();
        // Caps the list at maxCount: with 12 files and maxCount 5, shownCount is 5; with 3 files
        // it stays 3.
        final int shownCount = (count < maxCount) ? count : maxCount;
        final List<LogFileHelper.LogFileItem> shownFiles = logFiles.subList(0, shownCount);
        handler.post(() -> addLogItems(logContainer, shownFiles));
    }

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        // Only the write-storage permission matters here; a denial, or any other permission,
        // leaves the list as it is.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            if (granted) {
                // 加载最近5条日志
                loadLogList(5);
            }
        }
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        showToolbar();
        setToolbarTitle("Dev Tool");
        // Environment switch and log list are set up before the log entry and MsgTipTask; each
        // setup step looks up its own view and returns early when that view is missing.
        setupUrlSwitch();
        loadLogList(5);
        setupLogEntry();
        initDebugTools();
    }

    public final void initDebugTools() {
        FragmentActivity activity = getActivity();
        // MsgTipTask only runs when the host activity is a BaseActivity; otherwise nothing
        // happens.
        if (activity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) activity;
            TaskRunner.execute(new MsgTipTask(baseActivity));
        }
    }

    @SuppressLint("SetTextI18n")
    public final void setupUrlSwitch() {
        View switchView = findView(R.id.app_url_type);
        if (switchView == null) {
            return;
        }

        // In release builds the whole switch is hidden and no button gets a listener.
        if (AppLogger.isRelease()) {
            // 生产环境
            switchView.setVisibility(View.GONE);
            return;
        } else {
            // 开发环境
            switchView.setVisibility(View.VISIBLE);
        }

        // The stored environment string decides which button starts checked; a value other than
        // the four names leaves all of them unchecked.
        String environment = SP.getInstance().getEnvironment();
        RadioButton developButton = switchView.findViewById(R.id.app_url_type_develop);
        if (developButton != null) {
            developButton.setText("https://app.patient.example(DEVELOP)");
            developButton.setChecked("develop".equals(environment));
            developButton.setOnClickListener(view -> {
                // Acts only if the button ends up checked. The choice is saved before restartProcess,
                // so it is stored when the app restarts.
                if (developButton.isChecked()) {
                    SP.getInstance().setDevelop();
                    PatientApplication.restartProcess();
                }
            });
        }
        RadioButton testButton = switchView.findViewById(R.id.app_url_type_test);
        if (testButton != null) {
            testButton.setText("http://app.staging.example:8090(TEST)");
            testButton.setChecked("test".equals(environment));
            // Same pattern as the develop button: the test choice is saved, then the process
            // restarts.
            testButton.setOnClickListener(view -> {
                if (testButton.isChecked()) {
                    SP.getInstance().setTest();
                    PatientApplication.restartProcess();
                }
            });
        }
        RadioButton sandboxButton = switchView.findViewById(R.id.app_url_type_sandbox);
        if (sandboxButton != null) {
            sandboxButton.setText("https://app.patient.example(SANDBOX)");
            sandboxButton.setChecked("sandbox".equals(environment));
            sandboxButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sandboxButton.isChecked()) {
                        SP.getInstance().setSandbox();
                        PatientApplication.restartProcess();
                    }
                }
            });
        }
        RadioButton releaseButton = switchView.findViewById(R.id.app_url_type_release);
        if (releaseButton != null) {
            releaseButton.setText("https://app.patient.example(RELEASE)");
            releaseButton.setChecked("release".equals(environment));
            releaseButton.setOnClickListener(view -> {
                if (releaseButton.isChecked()) {
                    SP.getInstance().setRelease();
                    PatientApplication.restartProcess();
                }
            });
        }
    }

    public final void setupLogEntry() {
        View logAction = findView(R.id.log_action);
        if (logAction != null) {
            // Release builds hide the entry and give it no click listener, so the full list cannot
            // be opened from here.
            if (AppLogger.isRelease()) {
                logAction.setVisibility(View.GONE);
            } else {
                logAction.setVisibility(View.VISIBLE);
                logAction.setOnClickListener(this::onLogClick);
            }
        }
    }

    public final void loadLogList(int maxCount) {
        LinearLayout logContainer = (LinearLayout) findView(R.id.log_container);
        if (logContainer == null) {
            return;
        }

        if (AppLogger.isRelease()) {
            logContainer.setVisibility(View.GONE);
        } else {
            // Clearing first stops a second call, such as the one after the storage grant, from
            // stacking duplicate rows.
            logContainer.removeAllViews();
            logContainer.setVisibility(View.VISIBLE);

            // The handler is bound to the main looper so that showLogFiles can post view changes
            // from the LogFileHelper callback, whatever thread that callback runs on.
            Handler handler = new Handler(Looper.getMainLooper());
            LogFileHelper.getLogFileItems(logFiles -> {
                showLogFiles(maxCount, handler, logContainer, logFiles);
            });
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dev_tool, container, false);
    }
}
