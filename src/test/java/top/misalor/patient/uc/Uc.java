package top.misalor.patient.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalritec.core.base.BaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.StubServerRule;
import top.misalor.patient.base.SP;

/** Shared steps of the "my" tab tests (a rule that runs the stand-in server): waiting, logging in, following pages. */
public final class Uc extends StubServerRule {

    /** Lets server answers reach the main looper until the condition holds (at most 5 s). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) idle(50);
        assertTrue(condition.getAsBoolean());
    }

    public static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Calls the server as the app would and returns its answer. */
    public static JsonObject call(String method, String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** A token the server issues for a password login. */
    public static String token(String mobile, String password) throws Exception {
        JsonObject answer = call("POST", "appcustomer/login", "act=1&mobile=" + mobile + "&password=" + password, null);
        return answer.getAsJsonObject("data").get("token").getAsString();
    }

    /** Logs in as LoginFragment does once the server said yes. */
    public static void login(String mobile, String password) throws Exception {
        PatientApplication.handleLogin(token(mobile, password), mobile, "0");
    }

    /** The logged-in user's profile as the server keeps it. */
    public static JsonObject me() throws Exception {
        return call("GET", "appcustomer/update", null, SP.getInstance().getUserAuthInfo()).getAsJsonObject("data");
    }

    public static <T extends Fragment> T open(Class<T> page, android.os.Bundle args) {
        return host(BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), page, args), page);
    }

    /** The activity the given one (or the app) started last. */
    public static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** Asserts that the page was started from the activity, and shows it. */
    public static <T extends Fragment> T follow(Activity from, Class<T> page) {
        Intent next = started(from);
        assertEquals(page.getName(), next.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        return host(next, page);
    }

    private static <T extends Fragment> T host(Intent intent, Class<T> page) {
        FragmentActivity host = (FragmentActivity) Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return page.cast(f);
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
