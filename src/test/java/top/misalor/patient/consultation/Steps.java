package top.misalor.patient.consultation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalritec.core.base.BaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.result.loginResult;
import top.msuper.common.ResizeInputActivity;
import unnamed.RequestManager;

/** Steps the push, chat, live and voice tests share: a login, the next screen. */
public final class Steps {
    private Steps() {
    }

    /** Logs the member the tests make (uid 1) in with the token the server issues, as the login page does. */
    public static void login() throws Exception {
        loginResult result = RequestManager.getInstance().<loginResult>request(null, AppCBSApi.class, "login",
                "13800000001", "", "1", "123456").execute().body();
        PatientApplication.handleLogin(result.getData().getToken(), result.getData().getMobile(), "0");
    }

    /** Runs the main looper until the condition holds, for at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Takes the started activities, latest first, up to the first one of cls (an implicit intent
     * is resolved through the manifest): its intent, or null.
     */
    public static Intent started(Class<? extends Activity> cls) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (intent.getComponent() == null && info != null) {
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Creates and shows the activity of cls started last. */
    public static <T extends Activity> T open(Class<T> cls) {
        Intent intent = started(cls);
        assertNotNull(cls.getSimpleName() + " not started", intent);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The first view under a view that matches, or null. */
    public static View find(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view of an activity that shows the text. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        assertNotNull("nothing shows " + text, view);
        view.performClick();
    }

    /** The texts a view shows, each followed by "|". */
    public static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder all = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** Opens one of the app's web pages as startFragment hosts it, and returns the page. */
    public static PatientSimpleWebFragment webPage(String url) {
        Bundle args = new Bundle();
        args.putString("BaseWebFragment.LoadUrl", url);
        return page(Robolectric.buildActivity(ResizeInputActivity.class, BaseActivity.fragmentIntent(
                RuntimeEnvironment.getApplication(), PatientSimpleWebFragment.class, args)).setup().get());
    }

    /** The page fragment an activity shows. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(Activity activity) {
        return (T) ((FragmentActivity) activity).getSupportFragmentManager().getFragments().get(0);
    }
}
