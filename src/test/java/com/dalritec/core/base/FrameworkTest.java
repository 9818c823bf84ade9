package com.dalritec.core.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.FragmentHost;
import unnamed.UniversalDelegate;

@RunWith(RobolectricTestRunner.class)
@Config(application = UniversalApplication.class)
public class FrameworkTest {
    public static class Page extends FragmentHost<UniversalDelegate> {
        String lastEvent;

        @Override
        public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Override
        public void onReceiveLocalBroadcast(String action, Bundle extras) {
            lastEvent = action;
        }
    }

    @Test
    public void startFragmentOpensHostWithArgumentsAndTheBusReachesIt() {
        UniversalActivity launcher = Robolectric.buildActivity(UniversalActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("url", "https://example.test/page");
        launcher.startFragment(Page.class, args);

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(UniversalActivity.class.getName(), next.getComponent().getClassName());
        UniversalActivity host = Robolectric.buildActivity(UniversalActivity.class, next).setup().get();
        Page page = (Page) host.getSupportFragmentManager().getFragments().get(0);
        assertEquals("https://example.test/page", page.getArguments().getString("url"));

        BaseApplication.getApp().sendLocalBroadcast("LoginSuccess", null);
        assertEquals("LoginSuccess", page.lastEvent);
    }
}
