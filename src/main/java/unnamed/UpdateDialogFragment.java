/*
 * Builds the new-version prompt as an AlertDialog in onCreateDialog, taking its text and force
 * flag from the arguments. The update button is wired on show, so a tap runs the update action and
 * shows progress instead of closing; the caller then feeds setProgress with percentages. Cancel,
 * back or an outside tap go through cancel, which dismisses and runs the cancel action. With
 * FroceUpdate set, the dialog cannot be cancelled and has no cancel button.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

/**
 * The new-version dialog: the version and what changed, update (then the download's progress)
 * and, unless the update is forced, cancel. Arguments: VersionName, VersionDesc, Url, FroceUpdate.
 */
public class UpdateDialogFragment extends BaseDialogFragment {
    /**
     * Runs on an update tap, after the button is disabled and the bar is set to 0.
     */
    private Runnable onUpdateAction;
    /**
     * Runs after dismissal on every cancel path.
     */
    private Runnable onCancelAction;
    /**
     * Made in onCreateDialog; until then setProgress calls are ignored.
     */
    private ProgressBar progressBar;
    /**
     * -1 while no download id has been given.
     */
    private long downloadId = -1;

    public void setOnUpdateAction(Runnable action) {
        onUpdateAction = action;
    }

    public void setOnCancelAction(Runnable action) {
        onCancelAction = action;
    }

    public void setDownloadId(long id) {
        downloadId = id;
    }

    /** percent, 0 to 100 */
    public void setProgress(long progress) {
        if (progressBar == null) return;
        progressBar.setVisibility(View.VISIBLE);
        // The cast keeps 0 to 100 unchanged, which fits the bar's maximum of 100.
        progressBar.setProgress((int) progress);
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            // For example 42 shows "42%"; 100 or more shows "下载完成".
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(progress >= 100 ? "下载完成" : progress + "%");
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // No content view, because onCreateDialog builds its own.
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Missing arguments act as an empty bundle, so every default below applies.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        boolean force = args.getBoolean("FroceUpdate", false);
        // When forced, back and outside taps do not close the dialog.
        setCancelable(!force);

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 20 dp in pixels, e.g. density 2 gives 40 px at the sides and 20 px at the top.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        TextView desc = new TextView(requireContext());
        desc.setText(args.getString("VersionDesc", ""));
        content.addView(desc);
        // The horizontal style is passed as the style attribute; the bar stays hidden until the
        // first setProgress.
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        content.addView(progressBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("发现新版本 " + args.getString("VersionName", ""))
                .setView(content)
                .setPositiveButton("立即更新", null);
        if (!force) builder.setNegativeButton("取消", null);
        AlertDialog dialog = builder.create();
        // wired after show, so that a tap does not close the dialog by itself
        dialog.setOnShowListener(d -> {
            // AlertDialog hands out its buttons only once shown, which is why they are looked up
            // here.
            Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            update.setOnClickListener(v -> {
                // Disabled so that repeated taps cannot start the update action twice.
                update.setEnabled(false);
                setProgress(0);
                if (onUpdateAction != null) onUpdateAction.run();
            });
            // Null when forced, since no negative button was added.
            Button cancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            if (cancel != null) cancel.setOnClickListener(v -> cancel());
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or outside cancellation also runs the cancel action.
        cancel();
    }

    private void cancel() {
        // Allowing state loss lets the dismissal go through even after the state has been saved.
        dismissAllowingStateLoss();
        if (onCancelAction != null) onCancelAction.run();
    }
}
