/*
 * Hosts the update dialog in an otherwise hidden activity. onCreate reads the version name,
 * description, download URL and force flag from the intent and calls showUpdateDialog, which
 * builds the dialog from those fields. The dialog's update action starts a download whose progress
 * flows back into the dialog. Its cancel action records the dismissal and closes the activity. A
 * static callback, shared by all instances, runs whenever the dialog is dismissed.
 */
package top.misalor.patient.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

import top.misalor.patient.base.SP;

import unnamed.RequestManager;
import unnamed.UpdateDialogFragment;
import unnamed.WebFragmentConfig;

public final class NewVersionUpdateActivity extends BaseActivity<WebFragmentConfig> {
    public UpdateDialogFragment updateDialog;

    public String versionName;

    public String versionDesc;

    public String downloadUrl;

    public boolean forceUpdate;

    private void updateProgress(final long progress) {
        updateDialog.setProgress(progress);
    }

    private void startDownload() {
        // The file name uses the version name held in SP rather than the versionName field: with
        // 2.1.0 stored, it is app_patient_2.1.0.apk.
        long downloadId = RequestManager.getInstance().download("app_patient_" + SP.getInstance().getVersionName() + ".apk", downloadUrl, progress -> updateProgress(progress));
        updateDialog.setDownloadId(downloadId);
    }

    /**
     * Static, so the one callback set here serves every instance until it is replaced.
     */
    public static Runnable dismissCallback;

    public static void setDismissCallback(Runnable callback) {
        dismissCallback = callback;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    public final void showUpdateDialog() {
        // Any earlier dialog is dismissed first, so a second call does not stack two dialogs.
        if(updateDialog != null) {
            updateDialog.dismissAllowingStateLoss();
            updateDialog = null;
        }
        Bundle arguments = new Bundle();
        arguments.putString("VersionName", versionName);
        arguments.putString("VersionDesc", versionDesc);
        arguments.putString("Url", downloadUrl);
        arguments.putBoolean("FroceUpdate", forceUpdate);
        updateDialog = new UpdateDialogFragment();
        updateDialog.setArguments(arguments);
        updateDialog.setOnDismissListener(dialog -> {
            // The callback is read at the moment of dismissal, so one set after the dialog opened
            // still runs.
            Runnable callback = dismissCallback;
            if (callback != null) {
                callback.run();
            }
        });
        updateDialog.setOnUpdateAction(() -> startDownload());
        updateDialog.setOnCancelAction(new Runnable() {
            @Override
            public void run() {
                SP.getInstance().dismissUpdateTip();
                NewVersionUpdateActivity.this.finish();
            }
        });
        updateDialog.show(getSupportFragmentManager(), "NewVersionDialog");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.TRANSPARENT);
        View root = getRootContainer();
        if (root != null) {
            root.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        versionName = intent.getStringExtra("VersionName");
        versionDesc = intent.getStringExtra("VersionDesc");
        downloadUrl = intent.getStringExtra("Url");
        forceUpdate = intent.getBooleanExtra("FroceUpdate", false);
        showUpdateDialog();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the fields are refreshed here; the open dialog keeps its old arguments until
        // showUpdateDialog runs again.
        versionName = intent.getStringExtra("VersionName");
        versionDesc = intent.getStringExtra("VersionDesc");
        downloadUrl = intent.getStringExtra("Url");
        forceUpdate = intent.getBooleanExtra("FroceUpdate", false);
    }
}
