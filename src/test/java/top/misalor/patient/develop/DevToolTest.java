/*
 * In the release configuration, the settings page hides its developer entry and the tool page
 * hides its URL switch and log views. The log list still lists a file written under the app's logs
 * folder, and tapping it opens that file in the detail page.
 */
package top.misalor.patient.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import top.misalor.patient.R;
import top.misalor.patient.uc.UCSettingFragment;
import top.misalor.patient.uc.Uc;
import unnamed.AppLogger;

@RunWith(RobolectricTestRunner.class)
public class DevToolTest {

    @Rule
    public final Uc uc = new Uc();

    @Test
    public void releaseBuildHidesTheToolsAndTheLogListOpensAFile() throws Exception {
        assertTrue(AppLogger.isRelease());
        View settings = Uc.open(UCSettingFragment.class, null).getView();
        assertEquals(View.GONE, settings.findViewById(R.id.dev_action).getVisibility());
        View tool = Uc.open(DevToolFragment.class, null).getView();
        for (int id : new int[]{R.id.app_url_type, R.id.log_action, R.id.log_container}) {
            assertEquals(View.GONE, tool.findViewById(id).getVisibility());
        }

        // The log is written before the list page opens, so the list has exactly one file to show.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/2024-05-01.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "12:00:00.000 Main: started\n".getBytes("UTF-8"));
        DevLogListFragment list = Uc.open(DevLogListFragment.class, null);
        ListView rows = (ListView) list.getView();
        // The list fills its adapter after opening, so the test waits for the single row before
        // clicking it.
        Uc.waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        DevLogDetailFragment detail = Uc.follow(list.getActivity(), DevLogDetailFragment.class);
        assertEquals("file://" + log.getAbsolutePath(), detail.getArguments().getString("BaseWebFragment.LoadUrl"));
    }
}
