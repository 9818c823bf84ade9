/*
 * Checks paging of the doctor team search list against the test server seeded with twelve teams.
 * The first page of ten loads. A failed second page shows the failure footer and is asked for
 * again on a later scroll. The last page ends with the no-more footer, and a search with no hits
 * shows the empty view. The server runs on a fresh port for each test, and the app finds it
 * through the patient.server property. The test also repoints that property to make requests fail.
 */
package com.dalritec.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.dalritec.core.base.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import top.misalor.patient.R;
import top.misalor.patient.doctor.DoctorTeamSearchFragment;
import top.misalor.patient.doctor.DoctorTeamSearchListFragment;
import top.msuper.common.ResizeInputActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseSimpleFragmentTest {
    private StubServer server;

    @Before
    public void startServer() {
        // The seed path is set before the server starts on it. Both properties are cleared in
        // stopServer so they do not leak into later tests.
        System.setProperty("stubserver.seed", seedWithTwelveTeams());
        server = StubServer.start(0);
        System.setProperty("patient.server", server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("patient.server");
        System.clearProperty("stubserver.seed");
    }

    /** Lets server answers reach the main looper until done holds (at most 5 s). */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms. Each sleep gives the network threads time to answer, and each
        // idle delivers their callbacks on the main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The seed with twelve doctor teams, so that the team list runs over two pages of ten. */
    private static String seedWithTwelveTeams() {
        try {
            JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/stubserver/seed.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray teams = new JsonArray();
            for (int i = 0; i < 12; i++) {
                // Each team is a deep copy of the seed's first team, so all twelve share its
                // fields except id (100 to 111) and a title ending in 0 to 11.
                JsonObject team = db.getAsJsonArray("teams").get(0).getAsJsonObject().deepCopy();
                team.addProperty("id", 100 + i);
                team.addProperty("title", "社区乳腺团队" + i);
                teams.add(team);
            }
            db.add("teams", teams);
            // The server is given a path rather than the data, so the edited seed goes to a temp
            // file that is removed when the JVM exits.
            File seed = File.createTempFile("seed", ".json");
            seed.deleteOnExit();
            Files.write(seed.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
            return seed.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void teamSearchPagesToTheLastPageAndShowsTheEmptyNoteForNoResults() throws InterruptedException {
        ResizeInputActivity page = Robolectric.buildActivity(ResizeInputActivity.class, BaseActivity.fragmentIntent(
                RuntimeEnvironment.getApplication(), DoctorTeamSearchFragment.class, null)).setup().get();
        DoctorTeamSearchListFragment list = (DoctorTeamSearchListFragment) page.getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof DoctorTeamSearchListFragment).findFirst().get();

        waitFor(() -> list.getItemCount() == 10);
        // The adapter counts 11: the ten teams plus the load-more footer row.
        assertEquals(11, list.recyclerView.getAdapter().getItemCount());
        // the second page fails once (nothing listens there); the next scroll asks for it again
        top.misalor.patient.StubServerRule.offline();
        list.recyclerView.scrollToPosition(10);
        waitFor(() -> footer(list) != null && "加载失败".equals(footer(list).textView.getText().toString()));
        // The app points at the live server again. The failed page is only asked for again after
        // the list scrolls away from the footer and back to it.
        System.setProperty("patient.server", server.baseUrl());
        list.recyclerView.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.recyclerView.scrollToPosition(10);
        waitFor(() -> list.getItemCount() == 12);
        list.recyclerView.scrollToPosition(12);
        // With all 12 teams loaded, reaching the footer again marks it noMore instead of asking
        // for a third page.
        waitFor(() -> footer(list) != null && footer(list).noMore);
        assertEquals("没有更多了", footer(list).textView.getText().toString());
        assertEquals(View.GONE, list.emptyView.getVisibility());

        ((EditText) page.findViewById(R.id.editSearch)).setText("无此团队");
        page.findViewById(R.id.et_search).performClick();
        waitFor(() -> list.getItemCount() == 0);
        assertEquals(View.VISIBLE, list.emptyView.getVisibility());
    }

    private static UIRecyclerLoadMoreView footer(DoctorTeamSearchListFragment list) {
        // Only attached children are searched, so the footer is null until the list lays out its
        // last row; the callers check for null before reading it.
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            if (list.recyclerView.getChildAt(i) instanceof UIRecyclerLoadMoreView) {
                return (UIRecyclerLoadMoreView) list.recyclerView.getChildAt(i);
            }
        }
        return null;
    }
}
