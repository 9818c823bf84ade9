/*
 * Shows a confirmation dialog for deleting the account. On confirm, it sends the logoff request
 * through the base fragment's request helper with an empty parameter map. A successful result
 * dismisses the dialog and calls PatientApplication.logoffAndGoHome. A failed result, a transport
 * failure or no network keeps the dialog open and shows a toast.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.HashMap;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.result.LogoffResult;

/**
 * Asks before deleting the account; on the server's yes the session ends and the app goes home.
 */
public class LogoffDialogFragment extends BaseDialogFragment {

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // There is no content view, because onCreateDialog builds the whole dialog, including its
        // title, message and buttons.
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("注销账号")
                .setMessage("注销后账号的全部信息将被删除且无法恢复，确定注销吗？")
                .setPositiveButton("确定注销", null)
                .setNegativeButton("取消", null)
                .create();
        // wired after show, so that the dialog stays while the request runs
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> logoff()));
        return dialog;
    }

    private void logoff() {
        request(AppCBSApi.class, "logoff", new HashMap<String, String>(), new ResponseCallback<LogoffResult>() {
            @Override
            public void onWaiting(ApiCall<LogoffResult> call) {
            }

            @Override
            public void onRequest(ApiCall<LogoffResult> call) {
            }

            @Override
            public void onResponse(ApiCall<LogoffResult> call, LogoffResult result) {
                if (result != null && result.isSuccess()) {
                    // dismissAllowingStateLoss is used because the answer can arrive after the
                    // host has saved its state.
                    dismissAllowingStateLoss();
                    PatientApplication.logoffAndGoHome();
                } else {
                    // A null result shows the generic network-error text; otherwise the server's
                    // own message is shown.
                    toast(result == null ? getResString(R.string.error_network_error_tip) : result.getMsg());
                }
            }

            @Override
            public void onFailure(ApiCall<LogoffResult> call, Throwable error) {
                toast(getResString(R.string.error_network_error_tip));
            }

            @Override
            public void onNoNetwork(ApiCall<LogoffResult> call) {
                // Having no network shows its own string, not the network-error tip.
                toast(getResString(R.string.dialog_text_m2));
            }
        });
    }

    private void toast(String message) {
        // getContext returns null once the fragment is detached, so an answer that arrives late
        // shows nothing.
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
