/*
 * A dismissable panel with a call row and a cancel row. The host registers an action through
 * setOnActionClickListener before the user taps. Tapping call runs that action and then closes the
 * panel, and tapping cancel only closes it.
 */
package top.misalor.patient.uc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.misalor.patient.R;

import unnamed.FragmentHost;
import unnamed.WebFragmentConfig;

public class UCHelpContentFragment extends FragmentHost<WebFragmentConfig> {

    public interface OnActionClickListener {
        void onAction();
    }

    /**
     * Null until setOnActionClickListener is called; onCallClicked checks for that.
     */
    public OnActionClickListener actionListener;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_uc_help_content, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        TextView callView = (TextView) findView(R.id.call);
        if (callView != null) {
            // The shown number comes from this line, not from the layout.
            callView.setText("12345678900");
            callView.setOnClickListener(this::onCallClicked);
        }

        View cancelView = findView(R.id.cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(this::onCancelClicked);
        }
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        actionListener = listener;
    }

    /**
     * The listener runs before dismiss(). With no listener, a tap only closes the sheet.
     */
    private void onCallClicked(View v) {
        if (actionListener != null) {
            actionListener.onAction();
        }
        dismiss();
    }

    private void onCancelClicked(View v) {
        dismiss();
    }
}
