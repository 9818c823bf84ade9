/*
 * Runs the app under Robolectric as a script. It starts the welcome activity against a local test
 * server and applies each action from the app.actions property in turn. After launch and after
 * each action, it prints the top activity, the latest toast, and the visible views of the activity
 * and its dialogs. Activities are kept on a stack of controllers: settle builds every activity
 * that was asked to start and drops finished ones, and each action works on the top one. Printed
 * lines are kept so that type: can find the last SMS code in them.
 */
package top.misalor.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import top.misalor.patient.main.WelcomeActivity;

/**
 * Starts the app as Android does (the manifest's Application, then the launcher activity) against
 * the stand-in server, runs the actions given in -Dapp.actions and prints what each screen shows.
 * Not a test: run it with scripts/start.sh. Actions, separated by ';': tap:TEXT (a view showing
 * TEXT, dialogs first), tap:#ID (a view by id name), type:ID=TEXT (an EditText by id name; {sms}
 * stands for the last SMS code the server wrote), back, wait:MS. A web view shows its address.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Controllers in start order. The last one is the top activity, and settle never removes the
     * first.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Holds each line passed to System.out.println(String), in order, for the SMS code search in
     * act. Other print methods pass through without being kept.
     */
    private final StringBuffer printed = new StringBuffer();

    @Test
    public void start() throws Exception {
        java.io.PrintStream stdout = System.out;
        System.setOut(new java.io.PrintStream(stdout, true) {
            @Override
            public void println(String line) {
                printed.append(line).append('\n');
                stdout.println(line);
            }
        });
        // Port 0 picks a free port unless the stubserver.port property fixes one.
        StubServer server = StubServer.start(Integer.getInteger("stubserver.port", 0));
        System.setProperty("patient.server", server.baseUrl());
        try {
            stack.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
            settle();
            print("launch");
            String actions = System.getProperty("app.actions", "");
            // Empty entries, such as one from a trailing ';', are skipped, so an empty property
            // runs no actions.
            for (String action : actions.split(";")) {
                if (action.trim().isEmpty()) continue;
                act(action.trim());
                settle();
                print(action.trim());
            }
        } finally {
            server.stop();
        }
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void act(String action) throws InterruptedException {
        if (action.equals("back")) {
            top().onBackPressed();
        } else if (action.startsWith("wait:")) {
            // wait:MS sleeps on the test thread without idling the looper; the settle that follows
            // delivers whatever arrived meanwhile.
            Thread.sleep(Long.parseLong(action.substring(5)));
        } else if (action.startsWith("tap:#")) {
            // The id name is resolved in the app's package. An unknown name gives id 0,
            // findViewById returns null, and performClick throws.
            top().findViewById(top().getResources().getIdentifier(action.substring(5), "id", top().getPackageName())).performClick();
        } else if (action.startsWith("tap:")) {
            View view = null;
            // Dialogs that are showing are searched before the activity, and the first dialog with
            // a match wins.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && view == null) view = find(dialog.getWindow().getDecorView(), action.substring(4));
            }
            if (view == null) view = find(top().getWindow().getDecorView(), action.substring(4));
            if (view == null) throw new IllegalStateException("nothing shows " + action.substring(4));
            view.performClick();
        } else if (action.startsWith("type:")) {
            // The split limit of 2 keeps any '=' inside the text. An action without '=' leaves
            // only parts[0], and reading parts[1] then throws.
            String[] parts = action.substring(5).split("=", 2);
            int id = top().getResources().getIdentifier(parts[0], "id", top().getPackageName());
            // All printed output is scanned and the last match is kept. With no match, code stays
            // null and {sms} becomes the text "null".
            java.util.regex.Matcher sms = java.util.regex.Pattern.compile("SMS code for \\d+ \\(\\w+\\): (\\d+)").matcher(printed.toString());
            String code = null;
            while (sms.find()) code = sms.group(1);
            ((EditText) top().findViewById(id)).setText(parts[1].replace("{sms}", String.valueOf(code)));
        }
    }

    /** Lets posted work, server answers and started activities run, following new activities. */
    private void settle() throws InterruptedException {
        // Twenty rounds of 100 ms, about 2 s per step, whether or not anything happens. At most
        // one new activity is taken per round, looked up on the top activity first and on the
        // application second.
        for (int round = 0; round < 20; round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(top()).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    // Building from the started intent gives the new activity its extras, and it
                    // becomes the top.
                    stack.add(Robolectric.buildActivity(cls, next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("(starts " + next.getComponent().getClassName() + ", not in the build)");
                }
            }
            while (stack.size() > 1 && top().isFinishing()) stack.remove(stack.size() - 1);
        }
    }

    private static View find(View view, String text) {
        // Hidden views and their whole subtrees are skipped, so only visible views can be tapped.
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only an exact text match counts, and the first match in depth-first order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Climbs to the nearest clickable ancestor, so a tap on a row's label clicks the row.
            // If no ancestor is clickable, the label itself is returned.
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(String step) {
        System.out.println("=== after " + step + ": " + top().getClass().getSimpleName() + " \"" + top().getTitle() + "\"");
        // The toast record is reset after reading, so each step reports only a toast raised during
        // that step.
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("  [toast] " + toast);
        ShadowToast.reset();
        dump(top().getWindow().getDecorView(), 1);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  [dialog]");
                dump(dialog.getWindow().getDecorView(), 2);
            }
        }
    }

    private static void dump(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) return;
        // A text view with text is labelled input, button or text by its type and clickability. An
        // empty EditText prints its hint instead, and a WebView prints its loaded URL.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof EditText ? "input" : view.isClickable() ? "button" : "text";
            System.out.println("  ".repeat(depth) + kind + ": " + ((TextView) view).getText());
        } else if (view instanceof EditText) {
            System.out.println("  ".repeat(depth) + "input (" + ((EditText) view).getHint() + ")");
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            System.out.println("  ".repeat(depth) + "web: " + ((WebView) view).getUrl());
        }
        if (view instanceof ViewGroup) {
            // Children are indented one level deeper than their parent, at two spaces per level.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) dump(((ViewGroup) view).getChildAt(i), depth + 1);
        }
    }
}
