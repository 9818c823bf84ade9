/*
 * Checks, under Robolectric with the test server running, that starting a login fragment from the
 * main activity opens the app's resizing host with the fragment's arguments, and that a local
 * broadcast then finishes that host. The test drives each step by hand: it reads the intent the
 * main activity started, builds the host from it, and idles the main looper so the broadcast is
 * delivered.
 */
package com.dalritec.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.dalritec.core.bridge.BaseWebFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import top.misalor.patient.StubServerRule;
import top.misalor.patient.main.MainActivity;
import top.misalor.patient.uc.UCLoginFragment;
import top.msuper.common.ResizeInputActivity;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    @Rule
    public final StubServerRule serverRule = new StubServerRule();

    @Test
    public void startFragmentOpensTheAppsHostWithArgumentsAndTheBusReachesTheLivePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString(BaseWebFragment.LOAD_URL, "https://www.patient-app.example/customer/login");
        main.startFragment(UCLoginFragment.class, args);

        // Robolectric only records a started activity, so nothing runs until the test builds the
        // host from this intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ResizeInputActivity.class.getName(), next.getComponent().getClassName());
        ResizeInputActivity host = Robolectric.buildActivity(ResizeInputActivity.class, next).setup().get();
        UCLoginFragment page = (UCLoginFragment) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals("https://www.patient-app.example/customer/login", page.getArguments().getString(BaseWebFragment.LOAD_URL));

        BaseApplication.getApp().sendLocalBroadcast("LoginSuccess", null);
        // The broadcast is handled on the main looper, which must be idled before isFinishing can
        // turn true.
        ShadowLooper.idleMainLooper();
        assertTrue(host.isFinishing());
    }
}
