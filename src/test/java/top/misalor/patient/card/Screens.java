package top.misalor.patient.card;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.ui.BaseSimpleFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.StubServerRule;
import top.msuper.common.ResizeInputActivity;

/** The stand-in server of one test, and pages opened and read as a user does (card, feed and article tests). */
public class Screens extends StubServerRule {
    private String token = "";

    /** Lets server answers reach the main looper until done holds; fails after 5 s. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Page arguments from key, value pairs (Integer or String values). */
    public static Bundle args(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Integer) b.putInt((String) kv[i], (Integer) kv[i + 1]);
            else b.putString((String) kv[i], (String) kv[i + 1]);
        }
        return b;
    }

    /** Opens a page the way startFragment hosts it and returns it. */
    public static <F extends Fragment> F open(Class<F> page, Bundle args) {
        Intent intent = BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), page, args);
        return fragment(Robolectric.buildActivity(ResizeInputActivity.class, intent).setup().get(), page);
    }

    /** Builds the activity the app started last, as Android would. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The page the app started last with startFragment (the start stays queued). */
    public static String openedPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return intent == null ? null : intent.getStringExtra(BaseActivity.EXTRA_FRAGMENT);
    }

    /** The first fragment of the class at any level of the activity. */
    public static <F extends Fragment> F fragment(Activity activity, Class<F> cls) {
        return find(((FragmentActivity) activity).getSupportFragmentManager(), cls);
    }

    private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
        for (Fragment f : fm.getFragments()) {
            F found = cls.isInstance(f) ? cls.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Waits until the list holds count items. */
    public static <F extends BaseSimpleFragment<?, ?, ?>> F loaded(F list, int count) {
        waitFor(() -> list.getItemCount() == count);
        return list;
    }

    /** The row holder at the position, the list laid out tall enough for all its rows. */
    @SuppressWarnings("unchecked")
    public static <H extends RecyclerView.ViewHolder> H row(RecyclerView list, int position) {
        layout(list, 20000);
        return (H) list.findViewHolderForAdapterPosition(position);
    }

    /** Lays the view out 1080 px wide and the given height tall. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** What the list's load-more footer says; laying the list out lets it ask for the next page. */
    public static String footer(BaseSimpleFragment<?, ?, ?> list) {
        RecyclerView.ViewHolder holder = row(list.recyclerView, list.getItemCount());
        return holder == null ? "" : text(holder.itemView);
    }

    /** The texts shown under a view, one a line. */
    public static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) sb.append(text(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    /** Signs in with a password, as the login page does, and keeps the session in the app. */
    public void login(String mobile, String password) {
        token = call("appcustomer/login", "act=1&mobile=" + mobile + "&password=" + password).get("token").getAsString();
        PatientApplication.handleLogin(token, mobile, "0");
    }

    /** What the server's mini API answers a GET with (its data), asked as the signed-in user. */
    public JsonObject data(String path) {
        return call("index.php/mini/" + path, null);
    }

    /** One key of each item of a list the server answers with. */
    public List<String> listed(String path, String key) {
        List<String> values = new ArrayList<>();
        for (JsonElement e : data(path).getAsJsonArray("data")) values.add(e.getAsJsonObject().get(key).getAsString());
        return values;
    }

    /** The data of the server's answer to a GET, or to a form POST. */
    private JsonObject call(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
            c.setRequestProperty("token", token);
            if (form != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("data");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
