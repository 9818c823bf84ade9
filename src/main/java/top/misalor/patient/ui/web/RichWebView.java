package top.misalor.patient.ui.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows an article's HTML fitted to the screen width. Once a page has loaded it can hide images
 * that fail to load, and hand the address of a tapped image to the page's "control" bridge
 * (control.openImage(src)).
 */
public class RichWebView extends WebView {
    private static final String HIDE_BROKEN_IMAGES =
            "(function(){var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){imgs[i].onerror=function(){this.style.display='none';};"
            + "if(imgs[i].complete&&imgs[i].naturalWidth===0){imgs[i].style.display='none';}}})()";
    private static final String IMAGE_CLICKS =
            "(function(){var imgs=document.getElementsByTagName('img');"
            + "for(var i=0;i<imgs.length;i++){imgs[i].onclick=function(){"
            + "if(window.control&&window.control.openImage){window.control.openImage(this.src);}};}})()";

    private boolean hideBrokenImages;
    private boolean imageClicks;

    public RichWebView(Context context) {
        this(context, null);
    }

    public RichWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                applyScripts();
            }
        });
    }

    /** Shows the article's HTML, images and tables no wider than the screen. */
    public void setShow(String html) {
        String page = "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>body{margin:0;padding:0 12px;word-wrap:break-word;}img,video,table{max-width:100%;height:auto;}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
        loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    /** Images that fail to load are hidden instead of showing a broken frame. */
    public void setLoadImgError() {
        hideBrokenImages = true;
        applyScripts();
    }

    /** A tapped image passes its address to control.openImage. */
    public void setImageClickListener() {
        imageClicks = true;
        applyScripts();
    }

    private void applyScripts() {
        if (hideBrokenImages) evaluateJavascript(HIDE_BROKEN_IMAGES, null);
        if (imageClicks) evaluateJavascript(IMAGE_CLICKS, null);
    }
}
