package top.misalor.patient.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import top.misalor.patient.base.SP;

import unnamed.AppLogger;
import unnamed.WebFragmentConfig;

public final class BrowserRouteActivity extends BaseActivity<WebFragmentConfig> {
    public final void handleRoute(Intent sourceIntent) {
        if (sourceIntent == null) {
            finishSilently();
            return;
        }
        Uri uri = sourceIntent.getData();
        if (uri == null) {
            finishSilently();
            return;
        }
        // scheme + host + path
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            finishSilently();
            return;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            finishSilently();
            return;
        }
        String path = uri.getPath();
        // 参数
        Bundle bundle = sourceIntent.getExtras();

        // The four path checks cannot overlap, so at most one route starts a screen; any other
        // scheme, host or path just finishes.
        if ("yl".equals(scheme) && "misalor".equals(host) && "/welcome".equals(path)) {
            Intent intent = new Intent(BrowserRouteActivity.this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BrowserRouteActivity.this.startActivity(intent);
        }
        if ("yl".equals(scheme) && "misalor".equals(host) && "/push/default".equals(path)) {
            Intent intent = new Intent(BrowserRouteActivity.this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BrowserRouteActivity.this.startActivity(intent);
        }
        if ("yl".equals(scheme) && "misalor".equals(host) && "/push/im".equals(path)) {
            String targetId = uri.getQueryParameter("targetId");
            if (TextUtils.isEmpty(targetId)) {
                Intent intent = new Intent(BrowserRouteActivity.this, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BrowserRouteActivity.this.startActivity(intent);
            } else {
                // With a target id but no login, no screen is started and the activity just
                // finishes.
                if (SP.getInstance().isLogin()) {
                    Intent intent = new Intent(BrowserRouteActivity.this, MainActivity.class);
                    intent.putExtra("PushType", "IM");
                    intent.putExtra("PushTargetId", targetId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BrowserRouteActivity.this.startActivity(intent);
                }
            }
            AppLogger.log("BrowserRouteActivity", "Push TargetId: " + targetId);
        }
        if ("yl".equals(scheme) && "misalor".equals(host) && "/push/sys".equals(path)) {
            String targetId = uri.getQueryParameter("targetId");
            String pushData = uri.getQueryParameter("pushData");

            // 当targetId为空的时候，修改逻辑
            if (TextUtils.isEmpty(targetId) && bundle != null) {
                try {
                    String optionsStr = bundle.getString("options", "{}");
                    JSONObject optionsJson = new JSONObject(optionsStr);

                    JSONObject rcJson = optionsJson.optJSONObject("rc");
                    if (rcJson != null) {
                        String fromUserId = rcJson.optString("fromUserId", "");
                        if (!TextUtils.isEmpty(fromUserId)) {
                            targetId = fromUserId;
                        }
                    }
                } catch (JSONException e) {
                }
            }

            // An empty target at this point opens the Welcome screen. This covers a target that
            // was never given, one not found in options, and options that failed to parse.
            if (TextUtils.isEmpty(targetId)) {
                Intent intent = new Intent(BrowserRouteActivity.this, WelcomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BrowserRouteActivity.this.startActivity(intent);
            } else {
                if (SP.getInstance().isLogin()) {
                    Intent intent = new Intent(BrowserRouteActivity.this, MainActivity.class);
                    intent.putExtra("PushType", "SYS");
                    intent.putExtra("PushTargetId", targetId);
                    // PushData is added only when the link carries a non-empty pushData parameter.
                    if (!TextUtils.isEmpty(pushData)) {
                        intent.putExtra("PushData", pushData);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BrowserRouteActivity.this.startActivity(intent);
                }
            }
            AppLogger.log("BrowserRouteActivity", "Push TargetId: " + targetId);
        }
        finishSilently();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.TRANSPARENT);
        View root = getRootContainer();
        if (root != null) {
            // Hiding the root keeps the activity blank for the short time before it finishes.
            root.setVisibility(View.GONE);
        }
        handleRoute(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest link for any later reads.
        setIntent(intent);
        handleRoute(intent);
    }

    public final void finishSilently() {
        finish();
        // Passing 0 for both animations makes the close happen without a visible transition.
        overridePendingTransition(0, 0);
    }
}
