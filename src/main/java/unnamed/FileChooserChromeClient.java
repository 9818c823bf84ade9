package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.dalritec.core.base.BaseActivity;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web page's chrome client: the page's prompt() calls go to its JsPromptHandler, and its
 * file inputs to a system picker whose result comes back through handleActivityResult.
 */
public class FileChooserChromeClient extends WebChromeClientBase {
    public static final int REQUEST_FILE_CHOOSER = 0x3B02;

    private JsPromptHandler jsPromptHandler;
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserChromeClient(BaseActivity activity) {
        super(activity);
    }

    public void setJsPromptHandler(JsPromptHandler handler) {
        this.jsPromptHandler = handler;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (jsPromptHandler != null && jsPromptHandler.handlePrompt(message, result)) return true;
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams params) {
        if (filePathCallback != null) filePathCallback.onReceiveValue(null);
        filePathCallback = callback;
        String[] types = params.getAcceptTypes();
        openFileChooser(webView, activity, types == null || types.length == 0 ? "" : types[0]);
        return true;
    }

    /** Opens the system picker for files of acceptType ("" for any). */
    public void openFileChooser(WebView view, BaseActivity activity, String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        try {
            if (fragment != null) fragment.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
            else if (activity != null) activity.startActivityForResult(intent, REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            handleActivityResult(REQUEST_FILE_CHOOSER, android.app.Activity.RESULT_CANCELED, null);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE_CHOOSER || filePathCallback == null) return;
        filePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        filePathCallback = null;
    }
}
