/*
 * Tests the article screen: its body in the web view, paged comments, follow, like and collect,
 * video playback, members-only previews and sharing. The helpers open an article by id through an
 * intent and wait for its title. They then read the HTML last loaded into the web view or the
 * player's current URL. Several tests first log in through the Screens rule, because what the page
 * shows depends on the user. screens.data is queried to check what the page's actions changed on
 * the server side.
 */
package top.misalor.patient.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static top.misalor.patient.card.Screens.*;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalritec.core.base.BaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.jzvd.Jzvd;
import top.misalor.patient.R;
import top.misalor.patient.StubServerRule;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardArdinaryFragment;
import top.misalor.patient.card.Screens;
import top.misalor.patient.feed.BreastCenterMoreFragment;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.uc.UCHomeFragment;
import unnamed.AppServiceLocator;
import unnamed.ShareDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class ArticleDataActivityTest {
    /**
     * Base of the expected video URLs. Article 2 plays "2.mp4", and article 3 plays "3.mp4" for a
     * member or "3-preview.mp4" otherwise.
     */
    private static final String VIDEOS = "https://media.patient-app.example/video/";

    @Rule
    public final Screens screens = new Screens();

    /**
     * Builds the activity directly from an intent with the id extra instead of a card click. A
     * non-null title means the detail has arrived, so callers can read the HTML and video right
     * away.
     */
    private static ArticleDataActivity article(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDataActivity.class).putExtra("id", id);
        ArticleDataActivity page = Robolectric.buildActivity(ArticleDataActivity.class, intent).setup().get();
        waitFor(() -> page.title != null);
        return page;
    }

    private static String html(ArticleDataActivity page) {
        // Robolectric records the last loadDataWithBaseURL call, so this returns the body exactly
        // as the page handed it over.
        return shadowOf(page.webView).getLastLoadDataWithBaseURL().data;
    }

    private static String video(ArticleDataActivity page) {
        // String.valueOf turns a missing URL into "null", so a failed comparison shows that text
        // instead of throwing.
        return String.valueOf(page.videoPlayer.jzDataSource.getCurrentUrl());
    }

    /** Writes a comment in the input that the button opens and sends it. */
    private static void send(View button, String text) {
        button.performClick();
        // The button opens a dialog whose content root's first child is the input bar. Child 0 is
        // the edit text and child 1 the send button, so this depends on that layout order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) bar.getChildAt(0)).setText(text);
        bar.getChildAt(1).performClick();
    }

    @Test
    public void anArticleOpensFromItsCardWithItsContentCommentsAndActions() {
        screens.login("13800000002", "654321");
        // Row 3 of the channel's four cards opens the article whose record, article/detail?id=1,
        // the action clicks below are checked against.
        CardArdinaryFragment channel = loaded(open(CardArdinaryFragment.class, args("from", "channel", "id", 55, "title", "乳腺健康")), 4);
        ((CardArdinaryFragment.ArticleViewHolder) row(channel.recyclerView, 3)).allLayout.performClick();
        ArticleDataActivity page = (ArticleDataActivity) next();
        waitFor(() -> page.title != null && page.commentAdapter != null);
        assertEquals("乳腺结节需要手术吗？", page.title);
        assertTrue(html(page).contains("大多数乳腺结节为良性"));
        // Only the first page of ten comments loads, while the label already shows the total of
        // 12.
        assertEquals(10, page.commentAdapter.getItemCount());
        assertEquals("评论(12)", page.tvCommentNumbers.getText().toString());

        page.followButton.performClick();
        page.likeButton.performClick();
        page.starButton.performClick();
        // The three clicks are checked only through the server-side record, where each flag reads
        // 1 once its request has landed.
        waitFor(() -> screens.data("article/detail?id=1").toString().contains("\"isCollect\":1,\"isLike\":1,\"isFollow\":1"));

        send(page.tvComment, "谢谢医生的解答");
        // A new comment goes to the head of the list. A reply sent from row 0 becomes that
        // comment's child, and the total rises only from 12 to 13, so the reply is not counted.
        waitFor(() -> "谢谢医生的解答".equals(page.comments.get(0).getContent()));
        send(row(page.recyclerView, 0).itemView.findViewById(R.id.tv_reply), "同问");
        waitFor(() -> page.comments.get(0).getChild() != null && "同问".equals(page.comments.get(0).getChild().getContent()));
        assertEquals(13, screens.data("message/artCommentList?id=1").get("total").getAsInt());

        ArticleDataActivity film = article(2);
        assertEquals(VIDEOS + "2.mp4", video(film));
        waitFor(() -> film.videoPlayer.posterImageView.getDrawable() != null);
        film.videoPlayer.startButton.performClick();
        // on mobile data the player asks first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the posted start, so the player reaches STATE_PREPARING and becomes the
        // static CURRENT_JZVD. releaseAllVideos clears that static so later tests do not inherit
        // it.
        ShadowLooper.idleMainLooper();
        assertEquals(Jzvd.STATE_PREPARING, film.videoPlayer.state);
        assertSame(film.videoPlayer, Jzvd.CURRENT_JZVD);
        Jzvd.releaseAllVideos();
    }

    @Test
    public void commentsLoadTheNextPageAtTheEndOnlyWhileMoreRemain() {
        ArticleDataActivity page = article(1);
        waitFor(() -> page.commentAdapter != null && page.commentAdapter.getItemCount() == 10);
        // Lays the pager out at 1800 pixels, so a scroll to a huge offset actually reaches the end
        // of the comment list.
        layout(page.headerViewPager, 1800);
        // the second page fails once (nothing listens there); the next scroll asks for it again
        StubServerRule.offline();
        page.headerViewPager.scrollTo(0, 100000);
        // After the failed request commentLoading returns to false, which is what lets the next
        // arrival at the bottom ask for page 2 again.
        waitFor(() -> !page.commentLoading);
        StubServerRule.online();
        page.headerViewPager.scrollTo(0, 0);
        // Scrolling to the top first makes the following bottom scroll a fresh arrival at the end.
        page.headerViewPager.scrollTo(0, 100000);
        waitFor(() -> page.commentAdapter.getItemCount() == 12);
        page.headerViewPager.scrollTo(0, 0);
        // Once all 12 comments are in, another arrival at the end must not ask again, so the page
        // number stays at 2 and the list at 12.
        page.headerViewPager.scrollTo(0, 100000);
        ShadowLooper.idleMainLooper();
        assertEquals(2, page.commentPage);
        assertEquals(12, page.comments.size());
    }

    @Test
    public void theFirstCommentShowsTheListInPlaceOfTheNoCommentText() {
        screens.login("13800000002", "654321");
        ArticleDataActivity page = article(8);
        // Article 8 starts with no comments, so only the no-comment text is visible until the
        // first one is posted.
        waitFor(() -> page.tvIsComment != null && page.tvIsComment.getVisibility() == View.VISIBLE);
        send(page.tvComment, "第一条评论");
        waitFor(() -> page.comments != null && page.comments.size() == 1);
        assertEquals(View.VISIBLE, page.recyclerView.getVisibility());
        assertEquals(View.GONE, page.tvIsComment.getVisibility());
    }

    @Test
    public void anArticleAskedForWithoutAnIdOpensAsArticleZero() {
        // A null id makes the opened activity use article 0. The fragment only serves as the
        // screen that starts it.
        AppServiceLocator.getInstance().openArticle(open(BreastCenterMoreFragment.class, null), null);
        assertEquals(0, ((ArticleDataActivity) next()).articleId);
    }

    @Test
    public void aMembersOnlyArticleShowsItsPreviewAndTheMemberPage() {
        // As a guest, article 5 holds only the members' preview text and shows the VIP prompt.
        // Tapping the overlay opens login, and next() takes that started screen before the login
        // below.
        ArticleDataActivity guest = article(5);
        assertTrue(html(guest).contains("本文为会员专享内容"));
        assertFalse(html(guest).contains("肌瘤直径"));
        assertEquals(View.VISIBLE, guest.tvGoVip.getVisibility());
        guest.allClickLayout.performClick();
        assertEquals(LoginFragment.class.getName(), openedPage());
        next();

        // A logged-in non-member keeps the overlay but loses the prompt. The tap opens a web page
        // whose address is passed in the arguments under BaseWebFragment.LoadUrl, and article 3
        // serves only the preview clip.
        screens.login("13800000002", "654321");
        ArticleDataActivity reader = article(5);
        assertEquals(View.VISIBLE, reader.allClickLayout.getVisibility());
        assertEquals(View.GONE, reader.tvGoVip.getVisibility());
        reader.allClickLayout.performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(web.getBundleExtra(BaseActivity.EXTRA_ARGUMENTS).getString("BaseWebFragment.LoadUrl").startsWith("https://www.health.example/h5/cashdesk/"));
        assertEquals(VIDEOS + "3-preview.mp4", video(article(3)));
        assertNotEquals("1", SP.getInstance().getIsVip());
    }

    @Test
    public void aMemberSeesTheWholeArticleOnlyOnceTheServerSaysSo() {
        // Right after login the stored VIP flag is not yet "1", so the overlay still shows.
        // Opening the UC home lets its user request set the flag, after which articles 5 and 3
        // open in full.
        screens.login("13800000001", "123456");
        assertEquals(View.VISIBLE, article(5).allClickLayout.getVisibility());
        open(UCHomeFragment.class, null);
        waitFor(() -> "1".equals(SP.getInstance().getIsVip()));
        ArticleDataActivity member = article(5);
        assertEquals(View.GONE, member.allClickLayout.getVisibility());
        assertTrue(html(member).contains("肌瘤直径"));
        assertEquals(VIDEOS + "3.mp4", video(article(3)));
    }

    @Test
    public void shareCopiesTheArticleLink() {
        ArticleDataActivity page = article(8);
        page.findViewById(R.id.fenxiang_back).performClick();
        // The share click adds a dialog fragment, and idling lets that commit run before the
        // fragment is looked up.
        ShadowLooper.idleMainLooper();
        fragment(page, ShareDialogFragment.class).getView().findViewById(R.id.share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://www.health.example/article/a/8.htm", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
