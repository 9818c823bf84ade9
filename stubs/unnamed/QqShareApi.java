// Stand-in for the QQ Open SDK's entry point (com.tencent.tauth.Tencent; the SDK is not served):
// a share goes to the QQ app as a plain text share when QQ is installed.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** Shares to QQ for one app id. */
public class QqShareApi {
    /** The request code of a share, as the SDK's Constants.REQUEST_QQ_SHARE. */
    public static final int REQUEST_QQ_SHARE = 10103;
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;
    private final Context context;

    private QqShareApi(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static QqShareApi create(String appId, Context context) {
        return context == null ? null : new QqShareApi(appId, context);
    }

    /** params holds the share keys: title, summary, targetUrl (imageUrl, imageLocalUrl, appName). */
    public void shareToQq(Activity activity, Bundle params, QqShareListener listener) {
        String text = params.getString("summary", "") + " " + params.getString("targetUrl", "");
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(QQ_PACKAGE)
                .putExtra(Intent.EXTRA_SUBJECT, params.getString("title", ""))
                .putExtra(Intent.EXTRA_TEXT, text.trim());
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (listener != null) listener.onError(new QqShareError(-1, "QQ is not installed", appId));
            return;
        }
        activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
    }

    /** Hands a share's activity result to its listener. */
    public static void handleResultData(int requestCode, int resultCode, Intent data, QqShareListener listener) {
        if (requestCode != REQUEST_QQ_SHARE || listener == null) return;
        if (resultCode == Activity.RESULT_OK) listener.onComplete(data);
        else listener.onCancel();
    }
}
