/*
 * Answers a page's file input by starting the system picker and holding the page's callback until
 * onActivityResult hands back the chosen URIs; the host screen must forward its results there.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dalritec.core.base.BaseActivity;

/**
 * The web page's chrome client: BaseWebChromeClient plus the page's file inputs, answered by a
 * system picker whose result the page hands back through onActivityResult.
 */
public class AppWebChromeClient extends BaseWebChromeClient {
    public static final int REQUEST_FILE_CHOOSER = 0x3B01;

    private ValueCallback<Uri[]> filePathCallback;

    public AppWebChromeClient(BaseActivity activity) {
        super(activity);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A request still pending is answered with null first, so each callback gets exactly one
        // answer.
        if (filePathCallback != null) filePathCallback.onReceiveValue(null);
        filePathCallback = callback;
        Intent intent = params.createIntent();
        try {
            // The picker is started from the fragment when there is one, so the result arrives at
            // that fragment.
            if (fragment != null) fragment.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            else activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            filePathCallback = null;
            // With no app to pick files, the page is answered at once with no files.
            callback.onReceiveValue(null);
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) return;
        // parseResult gives null on cancel; the callback is then dropped.
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
