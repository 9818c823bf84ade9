package unnamed;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;

import java.util.Map;

/**
 * The framework's page fragment: content-view hooks, the app-wide event hook, permission
 * results, back handling, pages started into a host activity, toolbar, toasts, loading, simple
 * dialogs and requests bound to the fragment.
 */
public abstract class FragmentHost<C extends BaseConfig> extends Fragment
        implements Questioner, BaseApplication.LocalBroadcastReceiver {

    private static final int PERMISSION_REQUEST = 0x3A;

    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onContentViewCreated(View view, Bundle savedInstanceState) {
    }

    /** Runs once the content view is set up. */
    public void onFragmentCreated(Bundle savedInstanceState) {
    }

    /** App-wide local broadcasts reach every live fragment here. */
    @Override
    public void onReceiveLocalBroadcast(String action, Bundle extras) {
    }

    public void onPermissionResult(String permission, boolean granted) {
    }

    /** Back pressed in the host activity; true when the fragment handled it. */
    public boolean onBackPressed() {
        return false;
    }

    public void onResume(Bundle arguments) {
    }

    public void onPause(Bundle arguments) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getApp().registerLocalBroadcastReceiver(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onContentViewCreated(view, savedInstanceState);
        onFragmentCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResume(getArguments());
    }

    @Override
    public void onPause() {
        super.onPause();
        onPause(getArguments());
    }

    @Override
    public void onDestroy() {
        BaseApplication.getApp().unregisterLocalBroadcastReceiver(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        View root = getView();
        return root == null ? null : (T) root.findViewById(id);
    }

    /** Asks for a permission; the answer arrives in onPermissionResult. */
    public void requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionResult(permission, true);
        } else {
            requestPermissions(new String[]{permission}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            onPermissionResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
    }

    public void startFragment(Class<? extends Fragment> fragmentClass) {
        startFragment(fragmentClass, null);
    }

    /** Opens the fragment, with its arguments, as a page in the app's host activity. */
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        startActivity(BaseActivity.fragmentIntent(requireActivity(), fragmentClass, args));
    }

    /** Shows a fragment as a dialog pushed over this page. */
    public void showFragment(Fragment fragment) {
        ((BaseActivity<?>) requireActivity()).showPushDialog(fragment);
    }

    public void finish() {
        FragmentActivity activity = getActivity();
        if (activity != null) activity.finish();
    }

    /** Leaves a page shown with showFragment; any other page finishes its activity. */
    public void dismiss() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        View layer = getView() == null ? null : (View) getView().getParent();
        if (layer != null && BaseActivity.PUSH_DIALOG.equals(layer.getTag())) {
            activity.getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
            ((ViewGroup) layer.getParent()).removeView(layer);
        } else {
            activity.finish();
        }
    }

    public void showToast(String message) {
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public String getResString(@StringRes int id) {
        return BaseApplication.getApp().getString(id);
    }

    public void showLoading() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity<?>) getActivity()).showSimpleLoadDialog();
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) ((BaseActivity<?>) getActivity()).closeSimpleLoadDialog();
    }

    /** A message with one OK button that runs onOk. */
    public void showDialog(String message, Runnable onOk) {
        if (getActivity() == null) return;
        new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onOk != null) onOk.run();
                }).show();
    }

    public void trackEvent(String event) {
        Log.i("TrackEvent", String.valueOf(event));
    }

    public void showToolbar() {
        setToolbarType(BaseActivity.ToolbarType.TOP);
    }

    public void setToolbarType(BaseActivity.ToolbarType type) {
        if (getActivity() instanceof BaseActivity) ((BaseActivity<?>) getActivity()).setToolbarType(type);
    }

    public void setToolbarTitle(String title) {
        if (getActivity() != null) getActivity().setTitle(title);
    }

    public void setToolbarTitle(@StringRes int title) {
        setToolbarTitle(getResString(title));
    }

    public <T> void request(Class<?> api, String method, String[] args, ResponseCallback<T> callback) {
        RequestManager.getInstance().enqueue(this,
                RequestManager.getInstance().<T>request(this, api, method, args), callback);
    }

    public <T> void request(Class<?> api, String method, Map<String, ?> params, ResponseCallback<T> callback) {
        RequestManager.getInstance().enqueue(this,
                RequestManager.getInstance().<T>request(this, api, method, params), callback);
    }
}
