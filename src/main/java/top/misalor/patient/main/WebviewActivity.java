/*
 * Inflates the activity_webview layout, keeps its WebView in the public webView field and loads
 * one fixed address into it when the activity is created.
 */
package top.misalor.patient.main;

import android.os.Bundle;
import android.webkit.WebView;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseActivity;

public class WebviewActivity extends PatientBaseActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = (WebView) findViewById(R.id.wv_webview);
        webView.getSettings();
        webView.loadUrl("https://app.example");
    }
}
