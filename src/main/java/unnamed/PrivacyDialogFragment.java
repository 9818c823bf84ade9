/*
 * Builds an AlertDialog whose custom view holds a message and two borderless buttons that open the
 * user agreement and the privacy policy, with Agree and Exit as the dialog buttons. Each tap only
 * calls the listener or exit action set beforehand, and the fragment never dismisses itself, so
 * the host decides when to close it. If the listener or exit action is null, its buttons do
 * nothing.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * The first-launch privacy dialog: the two agreement links, agree, and exit.
 */
public class PrivacyDialogFragment extends DialogFragment {

    public interface Listener {
        void onUserAgreementClick();

        void onPrivacyPolicyClick();

        void onAgreeClick();
    }

    /**
     * Both fields are read at click time, so they can be set before or after the dialog is built.
     * They are plain fields, so a re-created fragment starts with both null.
     */
    private Listener listener;
    private Runnable onExitAction;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnExitAction(Runnable onExitAction) {
        this.onExitAction = onExitAction;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // This is 20dp in pixels, for example 60 at density 3. The top padding is half of it (30)
        // and the bottom padding is zero.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        TextView message = new TextView(requireContext());
        message.setText("Please read the User Agreement and the Privacy Policy. Tap Agree to accept them and start using the app.");
        content.addView(message);
        content.addView(link("User Agreement", v -> {
            if (listener != null) listener.onUserAgreementClick();
        }));
        content.addView(link("Privacy Policy", v -> {
            if (listener != null) listener.onPrivacyPolicyClick();
        }));
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("Privacy")
                .setView(content)
                .setPositiveButton("Agree", null)
                .setNegativeButton("Exit", null)
                .create();
        // the buttons are wired after show so that a click does not dismiss the dialog by itself
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener != null) listener.onAgreeClick();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (onExitAction != null) onExitAction.run();
            });
        });
        return dialog;
    }

    private Button link(String text, View.OnClickListener onClick) {
        // The three-argument constructor applies the theme's borderless button style, so these
        // buttons look like text links.
        Button button = new Button(requireContext(), null, android.R.attr.borderlessButtonStyle);
        button.setText(text);
        button.setOnClickListener(onClick);
        return button;
    }
}
