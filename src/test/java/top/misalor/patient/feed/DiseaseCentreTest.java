/*
 * Drives the disease-centre screens under Robolectric. The all-diseases list opens one centre, and
 * that centre's three "more" buttons open the full article, video and doctor lists. A tag in the
 * category flow then opens a second centre. Each step waits for asynchronous loads to reach fixed
 * counts before asserting, and next() returns the screen the previous click started, so the clicks
 * must keep this order.
 */
package top.misalor.patient.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static top.misalor.patient.card.Screens.*;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import top.misalor.patient.R;
import top.misalor.patient.card.CardArdinaryFragment;
import top.misalor.patient.card.CardBigVideoFragment;
import top.misalor.patient.card.CardDoctorFragment;
import top.misalor.patient.card.Screens;

@RunWith(RobolectricTestRunner.class)
public class DiseaseCentreTest {
    @Rule
    public final Screens screens = new Screens();

    @Test
    public void allDiseasesLeadToADiseaseCentreAndItsFullLists() {
        BreastCenterMoreFragment all = open(BreastCenterMoreFragment.class, null);
        RecyclerView grid = all.getView().findViewById(R.id.rec_deep_list);
        // The grid holds three centres and the container three tag groups. Both must be filled
        // before the text check, or the joined text is cut short.
        waitFor(() -> grid.getAdapter().getItemCount() == 3 && all.tagContainer.getChildCount() == 3);
        assertTrue(text(all.tagContainer).startsWith("乳腺疾病\n乳腺结节\n乳腺增生\n乳腺癌\n妇科疾病\n"));

        row(grid, 0).itemView.performClick();
        BreastCenterFragment breast = fragment(next(), BreastCenterFragment.class);
        waitFor(() -> breast.articleList.getChildCount() == 3 && breast.videoList.getChildCount() == 2 && breast.doctorList.getChildCount() == 3);
        assertEquals("乳腺疾病", breast.nameView.getText().toString());

        breast.articleMore.performClick();
        // Each more-click starts its own screen. The full article list must reach 7 rows, while
        // the centre shows only 3 previews.
        loaded(fragment(next(), CardArdinaryFragment.class), 7);
        breast.videoMore.performClick();
        loaded(fragment(next(), CardBigVideoFragment.class), 2);
        breast.doctorMore.performClick();
        loaded(fragment(next(), CardDoctorFragment.class), 3);

        ((ViewGroup) all.tagContainer.getChildAt(1).findViewById(R.id.flowlayouts)).getChildAt(0).findViewById(R.id.tv_content).performClick();
        // The second tag group's first tag opens another centre, which differs from the first only
        // by its smaller counts of two per list.
        BreastCenterFragment fibroids = fragment(next(), BreastCenterFragment.class);
        waitFor(() -> fibroids.articleList.getChildCount() == 2 && fibroids.videoList.getChildCount() == 2 && fibroids.doctorList.getChildCount() == 2);
    }
}
