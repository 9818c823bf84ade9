package top.misalor.patient.base;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.bridge.BaseWebFragment;
import com.dalritec.core.bridge.BaseX5WebFragment;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;
import top.msuper.common.ResizeInputActivity;

/** Opens web pages as the app hosts them and talks to them as a page's script does. */
final class WebPages {
    private WebPages() {
    }

    static Bundle loadUrl(String url) {
        Bundle args = new Bundle();
        args.putString(BaseWebFragment.LOAD_URL, url);
        return args;
    }

    /** The page, opened as startFragment opens it: in the app's host activity. */
    static <F extends Fragment> F open(Class<F> page, Bundle args) {
        return page.cast(host(BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), page, args)));
    }

    /** Builds the activity a started intent names and gives its page fragment (or the activity). */
    static Object host(Intent intent) {
        try {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            String fragment = intent.getStringExtra(BaseActivity.EXTRA_FRAGMENT);
            if (fragment == null) return activity;
            for (Fragment f : ((BaseActivity<?>) activity).getSupportFragmentManager().getFragments()) {
                if (f.getClass().getName().equals(fragment)) return f;
            }
            throw new AssertionError("no " + fragment);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page's WebView; an X5 page falls back to the system one here. */
    static WebView webView(Fragment page) {
        return page instanceof BaseX5WebFragment ? (WebView) ((BaseX5WebFragment<?>) page).getWebView().getView()
                : ((BaseWebFragment<?>) page).getWebView();
    }

    /** window.YLApp.postMessage(action, data), as the page's script calls it. */
    static void call(Fragment page, String action, String data) throws Exception {
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("YLApp");
        assertNotNull("no YLApp bridge", bridge);
        Method post = bridge.getClass().getMethod("postMessage", String.class, String.class);
        assertNotNull(post.getAnnotation(JavascriptInterface.class));
        post.invoke(bridge, action, data);
        ShadowLooper.idleMainLooper();
    }

    static Intent started(Fragment page) {
        Intent next = shadowOf(page.requireActivity()).getNextStartedActivity();
        return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A token the stand-in server issued for mobile / password, as its login answers. */
    static String token(StubServer server, String mobile, String password) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "appcustomer/login")
                .post(new FormBody.Builder().add("mobile", mobile).add("act", "1").add("code", "")
                        .add("password", password).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            String body = response.body().string();
            JSONObject data = new JSONObject(body).optJSONObject("data");
            if (data == null) throw new AssertionError(body);
            return data.getString("token");
        }
    }
}
