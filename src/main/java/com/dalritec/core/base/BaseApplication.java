/*
 * Holds the process-wide application instance, keeps an ordered list of live activities, and
 * delivers app-wide local broadcasts to registered receivers on the main thread. onCreate sets the
 * static instance and installs lifecycle callbacks that keep the most recently resumed activity
 * last in the list, and getTopActivity reads the list from that end. The remaining methods are
 * defaults for subclasses to override. BaseActivity and the web fragments read them for headers,
 * the status bar colour and the host-activity config.
 */
package com.dalritec.core.base;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.BaseConfig;

/**
 * The framework's Application: app singleton, activity tracking, the app-wide event bus and the
 * hooks an app overrides (request headers, no-network view, status bar, fragment config).
 */
public class BaseApplication<C extends BaseConfig> extends Application {

    /** Receives the app-wide local broadcasts (activities and live fragments). */
    public interface LocalBroadcastReceiver {
        void onReceiveLocalBroadcast(String action, Bundle extras);
    }

    private static BaseApplication<?> app;
    /**
     * Changed by the lifecycle callbacks below, with the activity in front at the end.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Copy-on-write, so a receiver may unregister while a dispatch loop runs without breaking the
     * iteration.
     */
    private final List<LocalBroadcastReceiver> receivers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BaseApplication<?> getApp() {
        return app;
    }

    /** The activity in front, or the last one created; null when none is alive. */
    public static FragmentActivity getTopActivity() {
        if (app == null) return null;
        // Walks from the end, skipping finishing activities and any that are not a
        // FragmentActivity.
        for (int i = app.activities.size() - 1; i >= 0; i--) {
            Activity activity = app.activities.get(i);
            if (activity instanceof FragmentActivity && !activity.isFinishing()) {
                return (FragmentActivity) activity;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in onCreate; getApp returns null until then.
        app = this;
        Fresco.initialize(this, null, null, false);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle bundle) {
                activities.add(activity);
                // Called after the add, so getTopActivity can already see the new activity.
                onAppActivityCreated(activity, bundle);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // the resumed activity counts as the one in front
                activities.remove(activity);
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {}

            @Override
            public void onActivityPaused(@NonNull Activity activity) {}

            @Override
            public void onActivityStopped(@NonNull Activity activity) {}

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {}
        });
    }

    /** Finishes every activity. */
    public void finishAllActivities() {
        // Iterates a copy, so the list can change while the activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void registerLocalBroadcastReceiver(LocalBroadcastReceiver receiver) {
        // Duplicates are ignored, so each receiver hears an event once.
        if (!receivers.contains(receiver)) receivers.add(receiver);
    }

    public void unregisterLocalBroadcastReceiver(LocalBroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    /** Sends an event to every registered receiver, on the main thread. */
    public void sendLocalBroadcast(String action, Bundle extras) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-posts itself to the main looper and returns; the posted call then takes the
            // dispatch path below.
            mainHandler.post(() -> sendLocalBroadcast(action, extras));
            return;
        }
        for (LocalBroadcastReceiver receiver : receivers) {
            receiver.onReceiveLocalBroadcast(action, extras);
        }
    }

    // 默认Header头信息
    @NonNull
    public String getDefaultHeaderLines() {
        // Empty by default; BaseWebFragment.pageHeaders splits this by newline and keeps the lines
        // that have a name before a colon.
        return "";
    }

    // 默认Header头部信息
    @NonNull
    public Map<String, Object> getDefaultHeaders() {
        // BaseWebFragment.pageHeaders drops entries whose value is null.
        return new HashMap<>();
    }

    // 无网络View布局, 0 = none
    public int getNoNetworkLayout() {
        return 0;
    }

    // 无网络时重新加载控件资源ID
    public int getNoNetworkReloadId() {
        return 0;
    }

    // 默认的状态栏颜色
    public int getStatusBarColor() {
        // Read by BaseActivity.giveStatusBarColor when each activity is created.
        return Color.WHITE;
    }

    // 自定义Fragment配置派发
    @NonNull
    @SuppressWarnings("unchecked")
    public C createDelegate() {
        // Returns a plain BaseConfig typed as C; BaseActivity.fragmentIntent calls this on every
        // page start to find the host activity.
        return (C) new BaseConfig();
    }

    public void onAppActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onUserChanged(@NonNull String uid, boolean logout) {
    }

    // UC ID 被禁用
    public void onUcIdBanned(int code, @NonNull String msg) {
    }
}
