package top.misalor.patient.doctor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.ui.BaseSimpleFragment;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.StubServerRule;
import top.misalor.patient.base.SP;
import top.msuper.common.ResizeInputActivity;

/** The stand-in server around each test, and the steps a user takes through the doctor pages. */
public abstract class DoctorPages {
    @Rule
    public final StubServerRule serverRule = new StubServerRule();

    /** Starts the stand-in server again on its data as edit leaves them, e.g. with rows enough for a second page. */
    protected static void reseed(Consumer<JsonObject> edit) throws IOException {
        StubServerRule.server.stop();
        StubServerRule.start(edit);
    }

    /** Scrolls to the list's end while the server is gone, so that the next page fails, then again with it back. */
    protected static void loadMoreAfterAFailure(BaseSimpleFragment<?, ?, ?> list) throws IOException {
        StubServerRule.offline();
        list.recyclerView.scrollToPosition(list.getItemCount());
        await("the page to fail", () -> texts(list.recyclerView).contains("加载失败"));
        StubServerRule.online();
        list.recyclerView.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.recyclerView.scrollToPosition(list.getItemCount());
    }

    /** Signs in with a password as the login page does; returns the token the server issued. */
    protected String login(String mobile, String password) throws Exception {
        String body = call(new Request.Builder().url(StubServerRule.server.baseUrl() + "appcustomer/login").post(new FormBody.Builder()
                .add("mobile", mobile).add("password", password).add("act", "1").build()));
        String token = body.replaceAll("(?s).*\"token\":\"([^\"]+)\".*", "$1");
        PatientApplication.handleLogin(token, mobile, "0");
        // the user's id, as the My tab stores it once the profile answers (UCHomeFragment.applyUserHome)
        String me = call(new Request.Builder().url(StubServerRule.server.baseUrl() + "appcustomer/update").header("token", token));
        SP.getInstance().setUserId(me.replaceAll("(?s).*\"cuid\":\"([^\"]+)\".*", "$1"));
        return token;
    }

    protected static String call(Request.Builder request) throws Exception {
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return response.body().string();
        }
    }

    protected static Bundle arg(String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        return args;
    }

    /** Opens a page as startFragment does, in the app's host activity. */
    protected static FragmentActivity open(Class<? extends Fragment> page, Bundle args) {
        Intent intent = BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), page, args);
        return Robolectric.buildActivity(ResizeInputActivity.class, intent).setup().get();
    }

    /** The page of this class that the activity started; fails when it started none. */
    protected static Intent started(Activity from, Class<? extends Fragment> page) {
        ShadowLooper.idleMainLooper();
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (page.getName().equals(intent.getStringExtra(BaseActivity.EXTRA_FRAGMENT))) return intent;
        }
        throw new AssertionError("no " + page.getSimpleName() + " opened");
    }

    protected static Bundle args(Intent page) {
        return page.getBundleExtra(BaseActivity.EXTRA_ARGUMENTS);
    }

    protected static String url(Activity from) {
        await("a web page", () -> shadowOf(from).peekNextStartedActivity() != null);
        return args(started(from, top.misalor.patient.base.PatientSimpleWebFragment.class)).getString("BaseWebFragment.LoadUrl");
    }

    protected static FragmentActivity next(Activity from, Class<? extends Fragment> page) {
        return Robolectric.buildActivity(ResizeInputActivity.class, started(from, page)).setup().get();
    }

    /** The first fragment of this class in the activity, nested ones included. */
    protected static <T extends Fragment> T page(FragmentActivity activity, Class<T> cls) {
        List<Fragment> all = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (cls.isInstance(all.get(i))) return cls.cast(all.get(i));
            if (all.get(i).isAdded()) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /** Lets the server's answers arrive until the condition holds (5 s at most). */
    protected static void await(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void awaitTexts(Activity activity, String... texts) {
        View root = activity.getWindow().getDecorView();
        try {
            await(String.join(", ", texts), () -> texts(root).containsAll(List.of(texts)));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " among " + texts(root));
        }
    }

    /** The texts a view shows, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Each row of a list page, bound as the list binds it, whether on screen or not. */
    protected static List<View> rows(BaseSimpleFragment<?, ?, ?> list) {
        RecyclerView.Adapter adapter = list.recyclerView.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list.recyclerView, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(holder.itemView);
        }
        return out;
    }

    /** Everything the rows show. */
    protected static List<String> listed(BaseSimpleFragment<?, ?, ?> list) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.addAll(texts(row));
        return out;
    }

    /** The text each row shows in the view with this id. */
    protected static List<String> column(BaseSimpleFragment<?, ?, ?> list, int id) {
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) out.add(((TextView) row.findViewById(id)).getText().toString());
        return out;
    }

    protected static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the first shown view with this text, or its nearest parent that listens. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens a dropdown and picks each named entry in turn: a list row (a province, then its city), a tag or a button. */
    protected static void pick(View button, PopupWindow popup, String... names) {
        button.performClick();
        for (String name : names) {
            if (!pickRow(popup.getContentView(), name)) tap(popup.getContentView(), name);
            ShadowLooper.idleMainLooper();
        }
    }

    private static boolean pickRow(View view, String name) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                if (!texts(row).contains(name)) continue;
                View target = row.findViewById(R.id.rl_background);
                if (target != null && target.hasOnClickListeners()) target.performClick();
                else list.performItemClick(row, i, i);
                return true;
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pickRow(((ViewGroup) view).getChildAt(i), name)) return true;
        }
        return false;
    }
}
