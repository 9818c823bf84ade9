/*
 * Exercises the update check MainActivity runs at start by changing the installed versionCode. At
 * 10200 no offer appears, at 10104 NewVersionUpdateActivity offers 1.2.0 as optional, and at 9000
 * the offer is forced. The offered intent then builds the update activity, whose dialog buttons
 * the tests drive. The Uc rule supplies the server plus the idle and wait helpers.
 */
package top.misalor.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import top.misalor.patient.uc.Uc;

@RunWith(RobolectricTestRunner.class)
public class NewVersionUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final Uc uc = new Uc();

    /** Starts the app's home as this version and returns what its update check opened, or null. */
    private Intent startAs(int versionCode) {
        // Robolectric's mutable package info changes the version code the app reads for its own
        // package.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles up to 20 times for 50 ms, about one second, and stops as soon as an activity start
        // is queued. The method returns null if nothing started in that time.
        for (int i = 0; i < 20 && shadowOf(main).peekNextStartedActivity() == null; i++) Uc.idle(50);
        return shadowOf(main).getNextStartedActivity();
    }

    private static AlertDialog dialog(NewVersionUpdateActivity activity) {
        return (AlertDialog) activity.updateDialog.getDialog();
    }

    @Test
    public void homeOffersTheNewVersionAndDownloadsIt() throws Exception {
        Intent offer = startAs(10104);
        assertEquals(NewVersionUpdateActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("1.2.0", offer.getStringExtra("VersionName"));
        NewVersionUpdateActivity activity = Robolectric.buildActivity(NewVersionUpdateActivity.class, offer).setup().get();
        Button update = dialog(activity).getButton(AlertDialog.BUTTON_POSITIVE);
        update.performClick();
        // The positive button's label changes once the download ends. The file lands in the app's
        // external Downloads directory with the served bytes.
        Uc.waitFor(() -> "下载完成".equals(update.getText().toString()));
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app_patient_1.1.4.apk");
        assertEquals("patient 1.2.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void updateIsForcedBelowTheMinimumCancellableAboveAndAbsentWhenCurrent() {
        assertNull(startAs(10200));

        Intent forced = startAs(9000);
        assertTrue(forced.getBooleanExtra("FroceUpdate", false));
        NewVersionUpdateActivity activity = Robolectric.buildActivity(NewVersionUpdateActivity.class, forced).setup().get();
        // A forced offer hides the negative button and makes the dialog fragment non-cancellable.
        assertEquals(View.GONE, dialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertFalse(activity.updateDialog.isCancelable());

        Intent optional = startAs(10104);
        activity = Robolectric.buildActivity(NewVersionUpdateActivity.class, optional).setup().get();
        // Declining an optional offer finishes the activity and stores show_updata_app as false in
        // PatientSP.
        dialog(activity).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(app.getSharedPreferences("PatientSP", Context.MODE_PRIVATE).getBoolean("show_updata_app", true));
    }
}
