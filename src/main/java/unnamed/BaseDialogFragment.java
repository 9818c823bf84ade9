/*
 * Gives dialogs a content view from onCreateContentView and request helpers that pass the dialog
 * itself to RequestManager as the Questioner. It also adds an extra dismiss listener, called after
 * DialogFragment's own dismissal handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.dalritec.core.base.BaseApplication;

import java.util.Map;

/**
 * The framework's dialog: a content view, requests bound to the dialog, the app-wide local
 * broadcast and a listener told when the dialog is dismissed.
 */
public abstract class BaseDialogFragment extends DialogFragment implements Questioner {
    private DialogInterface.OnDismissListener onDismissListener;

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container);
    }

    /** A DialogFragment style (STYLE_NORMAL, STYLE_NO_TITLE, …) for the dialog. */
    public void setDialogStyle(int style) {
        // getTheme keeps the current theme, so only the style changes; like any setStyle call, it
        // has no effect once the dialog has been created.
        setStyle(style, getTheme());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener runs after super's handling; with none set, dismissal is left to
        // DialogFragment alone.
        if (onDismissListener != null) onDismissListener.onDismiss(dialog);
    }

    public String getResString(@StringRes int id) {
        return BaseApplication.getApp().getString(id);
    }

    /**
     * request first builds the ApiCall for the named method of api with these args, and enqueue
     * then runs it with callback; both calls pass this dialog.
     */
    public <T> void request(Class<?> api, String method, String[] args, ResponseCallback<T> callback) {
        RequestManager.getInstance().enqueue(this,
                RequestManager.getInstance().<T>request(this, api, method, args), callback);
    }

    /**
     * Same as the array form, but the method's arguments are given by name in params.
     */
    public <T> void request(Class<?> api, String method, Map<String, ?> params, ResponseCallback<T> callback) {
        RequestManager.getInstance().enqueue(this,
                RequestManager.getInstance().<T>request(this, api, method, params), callback);
    }

    public void sendLocalBroadcast(String action, Bundle extras) {
        BaseApplication.getApp().sendLocalBroadcast(action, extras);
    }
}
