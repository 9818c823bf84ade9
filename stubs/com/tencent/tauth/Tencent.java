// Stand-in for the QQ Open SDK's entry point (the SDK is not served):
// a share goes to the QQ app as a plain text share when QQ is installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.common.Constants;

/** Shares to QQ for one app id. */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return context == null ? null : new Tencent(appId, context);
    }

    /** params holds the share keys: title, summary, targetUrl (imageUrl, imageLocalUrl, appName). */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        String text = params.getString("summary", "") + " " + params.getString("targetUrl", "");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title", ""))
                .putExtra(Intent.EXTRA_TEXT, text.trim());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (listener != null) listener.onError(new UiError(-1, "QQ is not installed", appId));
            return;
        }
        activity.startActivityForResult(intent, Constants.REQUEST_QQ_SHARE);
    }

    /** Hands a share's activity result to its listener. */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_QQ_SHARE || listener == null) return;
        if (resultCode == Activity.RESULT_OK) listener.onComplete(data);
        else listener.onCancel();
    }
}
