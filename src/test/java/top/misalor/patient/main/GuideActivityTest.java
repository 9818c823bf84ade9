/*
 * Checks the guide screen: its enter button stays invisible until the intro animation has played,
 * then a click opens MainActivity and finishes the guide.
 */
package top.misalor.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import top.misalor.patient.R;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void enterShowsOnceTheIntroHasPlayedAndOpensMain() {
        // frames wait until unpaused, so the intro's start is seen before it plays to its end
        ShadowChoreographer.setPaused(true);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // With frames paused, 100 ms of looper time cannot advance the intro, so the button must
        // still be invisible. After unpausing, 2 s lets the intro reach its end and show the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View enter = guide.findViewById(R.id.enter_action);
        assertEquals(View.INVISIBLE, enter.getVisibility());
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
