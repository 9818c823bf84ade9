package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user that the account was banned; the server's message comes as the "Title"
 * argument. The session is already cleared when it shows.
 */
public class UCIdBannedDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        String title = args == null ? "" : args.getString("Title", "");
        return new AlertDialog.Builder(requireContext())
                .setTitle("账号已被禁用")
                .setMessage(title)
                .setPositiveButton("确定", null)
                .create();
    }
}
