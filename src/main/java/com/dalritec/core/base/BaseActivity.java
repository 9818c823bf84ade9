/*
 * Builds every page on a root container that holds a content layer and a hidden mask layer, and
 * routes layouts, fragment pages, requests, toasts, a load spinner and app-wide events through
 * them. onCreate must build that root before setContentView, showPushDialog or the load-dialog
 * methods run, because all of them write into its layers. A page started through fragmentIntent
 * arrives as a fragment class name in the intent, and onCreate creates that fragment inside the
 * content layer. The activity joins BaseApplication's broadcast list on create and leaves it on
 * destroy, and back presses go first to visible FragmentHost fragments.
 */
package com.dalritec.core.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.Map;

import unnamed.ApiCall;
import unnamed.BaseConfig;
import unnamed.FragmentHost;
import unnamed.Questioner;
import unnamed.RequestManager;
import unnamed.ResponseCallback;

/**
 * The framework's Activity: a root of content and mask layers, the toolbar (the action bar),
 * fragment pages started into a host activity, requests bound to the activity, toasts, a load
 * mask and the app-wide local broadcast.
 */
public class BaseActivity<C extends BaseConfig> extends AppCompatActivity
        implements Questioner, BaseApplication.LocalBroadcastReceiver {

    public enum ToolbarType { TOP, HIDE }

    /**
     * Intent extra carrying the fragment's class name; fragmentIntent writes it and onCreate reads
     * it.
     */
    public static final String EXTRA_FRAGMENT = "BaseActivity.Fragment";
    public static final String EXTRA_ARGUMENTS = "BaseActivity.Arguments";
    /**
     * Tag put on each push-dialog layer that showPushDialog adds to the root.
     */
    public static final String PUSH_DIALOG = "BaseActivity.PushDialog";

    private RootContainer rootContainer;
    private ContentContext contentContext;
    private ContentMask contentMask;
    /**
     * Last keyboard state the layout listener saw, so onKeyboardOpened fires only when the
     * keyboard goes from closed to open.
     */
    private boolean keyboardOpened;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the root views exist, so window settings made in fullWindow are in place
        // before any content is attached.
        fullWindow();
        setStatusBarColor(giveStatusBarColor());
        rootContainer = new RootContainer(this);
        contentContext = new ContentContext(this);
        // A generated id lets the fragment transaction below target this layer.
        contentContext.setId(View.generateViewId());
        contentMask = new ContentMask(this);
        contentMask.setVisibility(View.GONE);
        rootContainer.addView(contentContext);
        // Added after the content layer, so the mask draws above it.
        rootContainer.addView(contentMask);
        // The super call installs the root itself; this class's own setContentView would instead
        // put it inside the content layer.
        super.setContentView(rootContainer);
        rootContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            rootContainer.getWindowVisibleDisplayFrame(visible);
            int height = rootContainer.getRootView().getHeight();
            // The keyboard counts as open when it hides more than a quarter of the root height:
            // with a height of 2000 and a visible bottom of 1200, 800 > 500 reads as open. A
            // height of 0 reads as closed.
            boolean opened = height > 0 && height - visible.bottom > height / 4;
            if (opened && !keyboardOpened) onKeyboardOpened();
            keyboardOpened = opened;
        });
        BaseApplication<?> app = BaseApplication.getApp();
        if (app != null) app.registerLocalBroadcastReceiver(this);
        String fragmentName = getIntent().getStringExtra(EXTRA_FRAGMENT);
        // Skipped on recreation, because the fragment manager then restores the fragment itself
        // and adding it again would stack a second copy.
        if (fragmentName != null && savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), fragmentName);
            // A page started without arguments gets null here.
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGUMENTS));
            // commitNow adds the page synchronously, so it exists by the time onCreate returns.
            getSupportFragmentManager().beginTransaction()
                    .replace(contentContext.getId(), fragment).commitNow();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Replaces only the content layer; the mask and any push-dialog layers in the root stay.
        contentContext.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResID, contentContext, true);
    }

    @Override
    public void setContentView(View view) {
        contentContext.removeAllViews();
        contentContext.addView(view);
    }

    public RootContainer getRootContainer() {
        return rootContainer;
    }

    public void setToolbarType(ToolbarType type) {
        ActionBar bar = getSupportActionBar();
        // Without an action bar in the theme there is nothing to show or hide.
        if (bar == null) return;
        if (type == ToolbarType.HIDE) bar.hide();
        else bar.show();
    }

    public void setToolbarRightCustomView(View view) {
        ActionBar bar = getSupportActionBar();
        if (bar == null) return;
        bar.setDisplayShowCustomEnabled(true);
        // Enables the custom view and places it at the end of the bar, centred vertically.
        bar.setCustomView(view, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setStatusBarColor(int color) {
        getWindow().setStatusBarColor(color);
    }

    /** The status bar colour set at creation; the app's default unless overridden. */
    public int giveStatusBarColor() {
        BaseApplication<?> app = BaseApplication.getApp();
        // Before BaseApplication.onCreate has run, the colour is 0.
        return app == null ? 0 : app.getStatusBarColor();
    }

    /** Window set-up hook, run before the content is built. */
    public void fullWindow() {
    }

    public void onKeyboardOpened() {
    }

    public boolean hasNavigationBar() {
        // Judged by the portrait dimension: there is a bar when the system defines a non-zero
        // height for it.
        return getNavigationBarHeight(Configuration.ORIENTATION_PORTRAIT) > 0;
    }

    public boolean isNavigationBarBottom() {
        // Any orientation but landscape, including an undefined one, counts as a bottom bar.
        return getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The system navigation bar's height for an orientation (1 portrait, 2 landscape). */
    public int getNavigationBarHeight(int orientation) {
        // Looks up the platform dimension by name; a missing resource gives id 0 and so a height
        // of 0.
        int id = getResources().getIdentifier(orientation == Configuration.ORIENTATION_LANDSCAPE ? "navigation_bar_height_landscape"
                : "navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void startFragment(Class<?> fragmentClass) {
        startFragment(fragmentClass, null);
    }

    /** Opens the fragment as a page in the host activity that the app's config names. */
    public void startFragment(Class<?> fragmentClass, Bundle args) {
        startActivity(fragmentIntent(this, fragmentClass, args));
    }

    public static Intent fragmentIntent(android.content.Context context, Class<?> fragmentClass, Bundle args) {
        BaseApplication<?> app = BaseApplication.getApp();
        // The host activity class comes from the app's config, which is created afresh on each
        // call.
        Intent intent = new Intent(context, app.createDelegate().getHostActivity());
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        if (args != null) intent.putExtra(EXTRA_ARGUMENTS, args);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Shows a fragment as a dialog pushed over the page; it leaves with its own dismiss. */
    public void showPushDialog(Fragment dialog) {
        FrameLayout layer = new FrameLayout(this);
        // Each layer gets its own id, so several dialogs can stack, each in its own container.
        layer.setId(View.generateViewId());
        layer.setBackgroundColor(0x66000000);
        // Clickable, so taps on the layer stop there instead of reaching the page below.
        layer.setClickable(true);
        layer.setTag(PUSH_DIALOG);
        // Added last, so it draws above the content and the mask.
        rootContainer.addView(layer);
        getSupportFragmentManager().beginTransaction().add(layer.getId(), dialog).commitNow();
    }

    public <T> void request(Class<?> api, String method, String[] args, ResponseCallback<T> callback) {
        // Builds the call with this activity as owner and enqueues it. This overload passes
        // positional args; the one below passes named params.
        RequestManager.getInstance().enqueue(this,
                RequestManager.getInstance().<T>request(this, api, method, args), callback);
    }

    public <T> void request(Class<?> api, String method, Map<String, ?> params, ResponseCallback<T> callback) {
        RequestManager.getInstance().enqueue(this,
                RequestManager.getInstance().<T>request(this, api, method, params), callback);
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showSimpleLoadDialog() {
        // Clearing first keeps repeated calls down to a single spinner.
        contentMask.removeAllViews();
        ProgressBar progressBar = new ProgressBar(this);
        contentMask.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        contentMask.setVisibility(View.VISIBLE);
    }

    public void closeSimpleLoadDialog() {
        contentMask.removeAllViews();
        contentMask.setVisibility(View.GONE);
    }

    public void sendLocalBroadcast(String action, Bundle extras) {
        // Goes through the app bus, so this activity's own onReceiveLocalBroadcast also hears the
        // event while it is registered.
        BaseApplication.getApp().sendLocalBroadcast(action, extras);
    }

    /** Receives the app-wide local broadcasts while the activity lives. */
    @Override
    public void onReceiveLocalBroadcast(String action, Bundle extras) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes the starting intent's extras, which are null when it carried none.
        onResume(getIntent().getExtras());
    }

    public void onResume(Bundle extras) {
    }

    @Override
    public void onPause() {
        super.onPause();
        onPause(getIntent().getExtras());
    }

    public void onPause(Bundle extras) {
    }

    @Override
    public void onBackPressed() {
        // The first visible FragmentHost that reports handling the press consumes it; when none
        // does, the activity's default back runs.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentHost && fragment.isVisible()
                    && ((FragmentHost<?>) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        BaseApplication<?> app = BaseApplication.getApp();
        // Unregistered before super.onDestroy, so no broadcast reaches the activity once it is
        // torn down.
        if (app != null) app.unregisterLocalBroadcastReceiver(this);
        super.onDestroy();
    }
}
