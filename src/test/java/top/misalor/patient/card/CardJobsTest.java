/*
 * Exercises the app's card lists under Robolectric against the server the Screens rule provides:
 * article, video, doctor, follow, search and order screens. The unqualified helpers come from
 * Screens through the static import. By their use here, they open fragments with arguments, wait
 * until a list holds a given count, draw rows and footers, and read the screen just started. The
 * screens rule also logs in and reads or changes server data directly. Tests log in where a card
 * action needs a session, then click buttons. They compare what the cards show with what the
 * server recorded, and StubServerRule's offline and online switch the server away and back.
 */
package top.misalor.patient.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static top.misalor.patient.StubServerRule.offline;
import static top.misalor.patient.StubServerRule.online;
import static top.misalor.patient.card.Screens.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalritec.core.ui.BaseSimpleFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import top.misalor.patient.CardArdinaryBannerFragment;
import top.misalor.patient.R;
import top.misalor.patient.StubServerRule;
import top.misalor.patient.doctor.DoctorDetailFragmentUpdate;
import top.misalor.patient.doctor.DoctorListFragment;
import top.misalor.patient.doctor.DoctorTeamDetailFragment;
import top.misalor.patient.doctor.HomeSearchFragment;
import top.misalor.patient.doctor.SearchResultFragment;
import top.misalor.patient.main.ArticleDataActivity;
import top.misalor.patient.main.MainActivity;
import top.misalor.patient.result.ArticleResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.uc.UCHomeFragment;
import top.misalor.patient.ui.view.CheckableImageView;

@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    /**
     * The rule is used both for logging in and for reading or seeding the server's data.
     */
    @Rule
    public final Screens screens = new Screens();

    /**
     * Switches a detail page's ViewPager to the tab at index and idles the looper so that tab's
     * fragment is created and starts loading.
     */
    private void tab(Activity page, int index) {
        ((ViewPager) page.findViewById(R.id.viewpagers)).setCurrentItem(index);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the article's isLike flag from the server, 1 after a star and 0 after its removal, so
     * tests can wait for a star to reach the server.
     */
    private int liked(int article) {
        return screens.data("article/detail?id=" + article).get("isLike").getAsInt();
    }

    /** Scrolls the list back and to its end again, so that it asks for its next page once more. */
    private static void scrollAgain(BaseSimpleFragment<?, ?, ?> list) {
        layout(list.recyclerView, 1);
        footer(list);
    }

    /**
     * Finds a child view in the row at position, drawing that row through row first.
     */
    private static View view(BaseSimpleFragment<?, ?, ?> list, int position, int id) {
        return row(list.recyclerView, position).itemView.findViewById(id);
    }

    /** Whether the row's button shows checked after the list is drawn again. */
    private static boolean redrawnChecked(BaseSimpleFragment<?, ?, ?> list, int position, int id) {
        // notifyDataChanged rebinds the rows from the list's data, so the checked state read
        // afterwards comes from the data rather than from an earlier click on the view.
        list.notifyDataChanged();
        return ((CheckableImageView) view(list, position, id)).isChecked();
    }

    /**
     * The home screen's three article tabs load 3, 10 and 6 rows. On the first recommended card,
     * follow and star must reach the server and survive a redraw. The like count moves by one each
     * way, from 15 to 16 and back to 15.
     */
    @Test
    public void homeArticleTabsListAndTheirCardsFollowAndStar() {
        screens.login("13800000002", "654321");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CardArdinaryStarArticleFragment recommended = loaded(fragment(main, CardArdinaryStarArticleFragment.class), 3);
        loaded(fragment(main, CardArdinaryStarArticleVideoFragment.class), 10);
        loaded(fragment(main, CardArdinaryStarArticleFragment2.class), 6);
        // Waits for the footer text the list shows once it has reached its last page.
        waitFor(() -> footer(recommended).contains("没有更多了"));

        CardArdinaryStarArticleFragment.DoctorViewHolder card = row(recommended.recyclerView, 0);
        assertEquals("哺乳期乳腺炎怎么办", card.contentView.getText().toString());
        card.followButtonView.performClick();
        // The server lists followed doctors under zuozhe in follow/doclist, so 502 appearing there
        // shows the follow request arrived.
        waitFor(() -> screens.listed("follow/doclist", "zuozhe").contains("502"));
        card.starButtonView.performClick();
        // The count changes at once on the click, before the server answers.
        assertEquals("16", card.likeCountView.getText().toString());
        // The wait covers both the server's flag for article 8 and the list's own item, since the
        // redraw below rebinds from the item.
        waitFor(() -> liked(8) == 1 && recommended.articles.get(0).getIsLike() == 1 && recommended.articles.get(0).getIsFollow() == 1);
        recommended.notifyDataChanged(); // a redraw, as when the next page comes, keeps the new states
        card = row(recommended.recyclerView, 0);
        assertTrue(card.starButtonView.isChecked() && card.followButtonView.isChecked());
        assertEquals("16", card.likeCountView.getText().toString());
        card.starButtonView.performClick();
        assertEquals("15", card.likeCountView.getText().toString());
        waitFor(() -> liked(8) == 0);
    }

    /**
     * The doctor page shows tabs of 4, 2 and 2 items. The team page adds its tabs only after its
     * members arrive, then shows 6, 4 and 2 items.
     */
    @Test
    public void doctorAndTeamPagesListTheirArticlesAndVideos() {
        screens.login("13800000001", "123456");
        // The follow is set on the server before the page opens, so the first card must show its
        // follow button already checked.
        screens.data("follow/addDoc?art=0&uid=504");
        Activity doctor = open(DoctorDetailFragmentUpdate.class, args("doctorId", "504")).getActivity();
        CardArdinaryStarArticleVideoDoctorFragment all = loaded(fragment(doctor, CardArdinaryStarArticleVideoDoctorFragment.class), 4);
        loaded(fragment(doctor, CardArdinaryStarArticleFragment.class), 2);
        // A ViewPager creates only the pages next to the current one by default, so the third
        // tab's list exists only after selecting it.
        tab(doctor, 2);
        loaded(fragment(doctor, CardArdinaryStarArticleFragment2.class), 2);
        // the user follows this doctor, and the cards say so
        assertTrue(((CardArdinaryStarArticleVideoDoctorFragment.AltDoctorViewHolder) row(all.recyclerView, 0)).followButton.isChecked());

        Activity team = open(DoctorTeamDetailFragment.class, args("id", "2")).getActivity();
        waitFor(() -> fragment(team, CardArdinaryStarArticleFragment3.class) != null); // the tabs come with the team's members
        loaded(fragment(team, CardArdinaryStarArticleVideoDoctorTimeFragment.class), 6);
        loaded(fragment(team, CardArdinaryStarArticleFragment3.class), 4);
        // (?s) lets .* cross the newlines between tab labels, so this checks the labels appear in
        // the order All, Videos, Articles.
        assertTrue(text(team.findViewById(R.id.tabContainers)).matches("(?s)All.*Videos.*Articles.*"));
        tab(team, 2);
        loaded(fragment(team, CardArdinaryStarArticleTimeFragment.class), 2);
    }

    /**
     * The same list fragment serves a channel, a keyword search and the user's collection. The
     * banner variant puts its banner in row 0, so channel 55 counts 5 rows there against 4 without
     * it.
     */
    @Test
    public void channelKeywordAndCollectionListsShowTheirArticlesUnderABanner() {
        screens.login("13800000001", "123456");
        loaded(open(CardArdinaryFragment.class, args("from", "channel", "id", 55, "title", "乳腺健康")), 4);
        loaded(open(CardArdinaryFragment.class, args("keyword", "乳腺")), 5);
        loaded(open(CardArdinaryFragment.class, args("from", "collection", "title", "我的收藏")), 2);

        CardArdinaryBannerFragment channel = loaded(open(CardArdinaryBannerFragment.class, args("from", "channel", "id", 55)), 5);
        // The banner's ViewPager is the first child of the banner view in row 0.
        ViewPager slides = (ViewPager) ((ViewGroup) row(channel.recyclerView, 0).itemView.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> slides.getAdapter() != null && slides.getAdapter().getCount() == 2);
        // The pager is given a size so its slides exist as children that can be clicked.
        layout(slides, 400);
        slides.getChildAt(0).performClick();
        // The first slide must open ArticleDataActivity for article 4.
        assertEquals(4, ((ArticleDataActivity) next()).articleId);
    }

    /**
     * The big video list is opened by channel, members-only channel, related keyword and search.
     * On channel 92, collecting then uncollecting the first video must add and then remove id 17
     * on the server.
     */
    @Test
    public void bigVideoListsByChannelMembersRelatedAndSearchCollectAndUncollect() {
        screens.login("13800000002", "654321");
        CardBigVideoFragment channel = loaded(open(CardBigVideoFragment.class, args("from", "channel", "id", 92, "title", "名医视频")), 4);
        loaded(open(CardBigVideoFragment.class, args("from", "channelvip", "id", 93, "title", "专享视频")), 2);
        loaded(open(CardBigVideoFragment.class, args("from", "channels", "keyword", "子宫肌瘤", "title", "相关视频")), 2);
        loaded(open(CardBigVideoFragment.class, args("keyword", "乳腺")), 2);

        // Waits until the last page has loaded, so no later page rebinds the first card during the
        // clicks.
        waitFor(() -> footer(channel).contains("没有更多了"));
        CardBigVideoFragment.VideoViewHolder card = row(channel.recyclerView, 0);
        assertEquals("子宫肌瘤术后护理", card.content.getText().toString());
        assertEquals("13", card.giveCount.getText().toString());
        card.likeButton.performClick();
        waitFor(() -> screens.listed("article/collect", "id").contains("17"));
        card.likeButton.performClick();
        waitFor(() -> !screens.listed("article/collect", "id").contains("17"));
        // After collecting and uncollecting, the count shown is 450.
        assertEquals("450", card.collectionCount.getText().toString());
    }

    /**
     * The SelectTabTip extra opens MainActivity on its UC tab. The My page shows 2 follows and 2
     * favorites, each row opens its list, and the first follow opens the page of doctor 501.
     */
    @Test
    public void myCollectionAndFollowsOpenFromTheMyTab() {
        screens.login("13800000001", "123456");
        Activity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("SelectTabTip", "UC")).setup().get();
        UCHomeFragment my = fragment(main, UCHomeFragment.class);
        waitFor(() -> text(my.getView()).contains("王芳"));
        assertTrue(text(my.getView()).contains("2\nFollowing\n2\nFavorites\n"));
        my.collectionLayout.performClick();
        loaded(fragment(next(), CardArdinaryVideoFragment.class), 2);
        my.followLayout.performClick();
        CardFollowFragment follows = loaded(fragment(next(), CardFollowFragment.class), 2);
        ((CardFollowFragment.FollowHolder) row(follows.recyclerView, 0)).itemLayout.performClick();
        assertEquals("501", fragment(next(), DoctorDetailFragmentUpdate.class).getArguments().getString("doctorId"));
    }

    @Test
    public void searchOverviewDoctorListAndFindDoctorCards() {
        CardSearchRecommendFragment overview = open(CardSearchRecommendFragment.class, args("keyword", "乳腺"));
        // The overview shows at most 3 articles, 2 videos and 3 doctors inline, while the texts
        // checked below state the totals, 5 and 2.
        waitFor(() -> overview.articleList.getChildCount() == 3 && overview.videoList.getChildCount() == 2 && overview.doctorList.getChildCount() == 3);
        assertEquals("更多5篇相关文章", overview.moreArticleText.getText().toString());
        assertEquals("更多2篇相关视频", overview.videoNameText.getText().toString());
        loaded(open(CardDoctorFragment.class, args("keyword", "乳腺")), 3);
        open(CardDoctorFragment.class, null); // opened without arguments, the list still opens

        // Without a tab argument the find-doctor page lists no doctors; Breast lists 3 and
        // Gynecology 2.
        CardFindDoctorFragment none = open(CardFindDoctorFragment.class, null);
        CardFindDoctorFragment breast = open(CardFindDoctorFragment.class, args("tab", "Breast"));
        CardFindDoctorFragment gynecology = open(CardFindDoctorFragment.class, args("tab", "Gynecology"));
        waitFor(() -> breast.doctorContainer.getChildCount() == 3 && gynecology.doctorContainer.getChildCount() == 2);
        assertTrue(text(breast.doctorContainer).startsWith("李明\n"));
        assertEquals(0, none.doctorContainer.getChildCount()); // no tab names no group
    }

    /**
     * Six orders come back, one in each state and in the order listed below; the first order's
     * price shows as "¥ 200.0".
     */
    @Test
    public void ordersListAndOneOrdersDetail() {
        screens.login("13800000001", "123456");
        OrderListFragment orders = loaded(open(OrderListFragment.class, null), 6);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < 6; i++) states.add(((OrderListFragment.OrderViewHolder) row(orders.recyclerView, i)).payType.getText().toString());
        assertEquals(List.of("已完成", "已发货", "已付款", "待支付", "已退款", "已取消"), states);
        OrderListFragment.OrderViewHolder first = row(orders.recyclerView, 0);
        assertEquals("¥ 200.0", first.orderPrice.getText().toString());

        // Clicking a row opens the order's detail in a new activity, whose whole window text is
        // searched.
        first.container.performClick();
        View detail = next().getWindow().getDecorView();
        waitFor(() -> text(detail).contains("视频问诊"));
        assertTrue(text(detail).contains("GO2024042006\n"));
        assertTrue(text(detail).contains("已完成\n"));
    }

    /**
     * Three order ids cover three cases: a service order with a receiver shows the name followed
     * by " >", and one without shows the fill-in prompt. A goods order hides the service row and
     * shows its own payment state.
     */
    @Test
    public void anOrdersServiceRowShowsForServiceOrdersWithTheirReceiver() {
        screens.login("13800000001", "123456");
        OrderDetalisFragment withPatient = open(OrderDetalisFragment.class, args("id", "GO2024041004"));
        OrderDetalisFragment noPatient = open(OrderDetalisFragment.class, args("id", "GO2024040202"));
        OrderDetalisFragment goods = open(OrderDetalisFragment.class, args("id", "GO2024040503"));
        waitFor(() -> withPatient.order != null && noPatient.order != null && goods.order != null);
        assertEquals("王芳 >", withPatient.receiverName.getText().toString());
        assertEquals("请填写接收人 >", noPatient.receiverName.getText().toString());
        assertEquals(View.VISIBLE, noPatient.serviceLayout.getVisibility());
        assertEquals(View.GONE, goods.serviceLayout.getVisibility());
        assertEquals("待支付", goods.payType.getText().toString());
    }

    /**
     * The hot list pages 10 at a time: reaching the footer loads the remaining 7 to make 17, after
     * which the footer shows the last-page text. All 17 ids must be distinct, so no page was added
     * twice.
     */
    @Test
    public void listsLoadTheNextPageAtTheirEndAndStopAfterTheLast() {
        CardArdinaryStarArticleVideoFragment hot = loaded(open(CardArdinaryStarArticleVideoFragment.class, args("type", 0)), 10);
        footer(hot);
        loaded(hot, 17);
        waitFor(() -> footer(hot).contains("没有更多了"));
        assertEquals(17, hot.articles.stream().map(a -> a.getId()).distinct().count());
    }

    /**
     * While logged out, a like click opens LoginFragment, and neither the like nor the follow
     * button changes state.
     */
    @Test
    public void cardActionsSendALoggedOutUserToLogIn() {
        CardBigVideoFragment videos = loaded(open(CardBigVideoFragment.class, args("from", "channel", "id", 92, "title", "名医视频")), 4);
        CardBigVideoFragment.VideoViewHolder card = row(videos.recyclerView, 0);
        card.likeButton.performClick();
        assertEquals(LoginFragment.class.getName(), openedPage());
        card.followButton.performClick();
        assertFalse(card.likeButton.isChecked() || card.followButton.isChecked());
    }

    /**
     * A search adds its keyword to the history; clicking that history entry searches the same
     * keyword again.
     */
    @Test
    public void searchHistoryAndDropdownsWorkAsTheScreensUseThem() {
        HomeSearchFragment search = open(HomeSearchFragment.class, null);
        search.searchInput.setText("乳腺癌");
        search.searchButton.performClick();
        assertEquals(SearchResultFragment.class.getName(), openedPage());
        // next() takes the first started screen off the queue, so the following one read is the
        // history click's.
        next();
        search.historyView.flowLayout.getChildAt(0).findViewById(R.id.tv_content).performClick();
        assertEquals("乳腺癌", fragment(next(), SearchResultFragment.class).getArguments().getString("keyword"));

        DoctorListFragment doctors = open(DoctorListFragment.class, null);
        waitFor(() -> doctors.departments.size() == 7);
        // Position 2 selects the third department, whose id 21 goes to the detail fragment.
        doctors.departmentDropdown.onItemClick(null, null, 2, 2);
        assertEquals("妇科", doctors.departmentDropdown.titleView.getText().toString());
        assertEquals("21", doctors.detailFragment.departmentId);
    }

    /**
     * Twelve favorites make two pages of 10. With the server offline, each list's request for page
     * 2 fails and its counter must stay at 1. Back online, a second scroll loads page 2: 12
     * favorites, 13 rows with the banner and 11 news items.
     */
    @Test
    public void aPageThatFailsIsAskedForAgain() {
        screens.login("13800000001", "123456");
        for (int id = 1; id <= 12; id++) screens.data("follow/addArt?art=1&aid=" + id); // two pages of favorites
        CardArdinaryFragment favorites = loaded(open(CardArdinaryFragment.class, args("from", "collection", "title", "我的收藏")), 10);
        CardArdinaryBannerFragment banner = loaded(open(CardArdinaryBannerFragment.class, args("from", "collection")), 11);
        CardArdinaryStarArticleFragment news = loaded(open(CardArdinaryStarArticleFragment.class, args("type", 1)), 10);
        List<BaseSimpleFragment<?, ?, ?>> lists = List.of(favorites, banner, news);
        offline();
        for (BaseSimpleFragment<?, ?, ?> list : lists) footer(list); // each asks for page 2, which fails
        // A counter still at 1 means the failed page was not counted, so the retry asks for page 2
        // again.
        waitFor(() -> favorites.page == 1 && banner.page == 1 && news.page == 1);
        online();
        for (BaseSimpleFragment<?, ?, ?> list : lists) scrollAgain(list);
        loaded(favorites, 12);
        loaded(banner, 13);
        loaded(news, 11);
        // lists of one page: a next page that fails leaves the page number where it was
        CardFollowFragment follows = loaded(open(CardFollowFragment.class, null), 2);
        OrderListFragment orders = loaded(open(OrderListFragment.class, null), 6);
        int followsPage = follows.page, ordersPage = orders.pageIndex;
        // A null response is passed as the failed answer; each list's page counter must stay as it
        // was.
        follows.onLoadMoreResponse(follows.createLoadMoreCall(), null);
        orders.onLoadMoreResponse(orders.createLoadMoreCall(), null);
        assertEquals(followsPage, follows.page);
        assertEquals(ordersPage, orders.pageIndex);
    }

    /**
     * Each list opened with doctor_id 501 must end at 3 items with the last-page footer, so its
     * later page requests also named that doctor.
     */
    @Test
    public void aDoctorsArticleListAsksEveryPageForThatDoctor() {
        for (BaseSimpleFragment<?, ?, ?> list : List.of(
                open(CardArdinaryStarArticleVideoDoctorTimeFragment.class, args("type", 1, "doctor_id", "501")),
                open(CardArdinaryStarArticleVideoFragment.class, args("type", 1, "doctor_id", "501")),
                open(CardArdinaryStarArticleVideoDoctorFragment.class, args("type", 1, "doctor_id", "501")))) {
            loaded(list, 3);
            waitFor(() -> footer(list).contains("没有更多了"));
            assertEquals(3, list.getItemCount());
        }
    }

    /**
     * Each doctor line is rebuilt from the item's fields. With keshi cleared it reads zhicheng,
     * two spaces, then yiyuan; with zhicheng also cleared it is yiyuan alone.
     */
    @Test
    public void articleRowsWithoutTheDoctorsTitleOrDepartmentStillShowTheirOwnArticle() {
        screens.login("13800000001", "123456");
        CardArdinaryFragment favorites = loaded(open(CardArdinaryFragment.class, args("from", "collection", "title", "我的收藏")), 2);
        CardArdinaryVideoFragment videos = loaded(open(CardArdinaryVideoFragment.class, args("from", "collection", "title", "我的收藏")), 2);
        for (BaseSimpleFragment<?, ?, ?> list : List.of(favorites, videos)) {
            for (int i = 0; i < 2; i++) { // an article row and a video row
                ArticleResult.Datas item = (list == favorites ? favorites.articles : videos.articles).get(i);
                // Draws the row before its data is changed, so the redraw rebinds an existing
                // holder.
                row(list.recyclerView, i);
                item.setKeshi(null);
                list.notifyDataChanged();
                assertEquals(item.getZhicheng() + "  " + item.getYiyuan(), ((TextView) view(list, i, R.id.id_doctor_message)).getText().toString());
                item.setZhicheng(null);
                list.notifyDataChanged();
                assertEquals(item.getYiyuan(), ((TextView) view(list, i, R.id.id_doctor_message)).getText().toString());
            }
        }
    }

    /**
     * A star request answered with an empty 200 body must leave the star checked on each of three
     * lists.
     */
    @Test
    public void aStarAnsweredWithNothingLeavesTheCardAsItIs() throws IOException, InterruptedException {
        screens.login("13800000002", "654321");
        List<BaseSimpleFragment<?, ?, ?>> lists = List.of(
                loaded(open(CardArdinaryStarArticleTimeFragment.class, args("type", 1, "team_id", "2")), 2),
                loaded(open(CardArdinaryStarArticleVideoDoctorFragment.class, args("type", 0, "doctor_id", "504")), 4),
                loaded(open(CardArdinaryStarArticleVideoFragment.class, args("type", 0)), 10));
        // Waits for the last page so no late page rebinds the first row during the clicks.
        for (BaseSimpleFragment<?, ?, ?> list : lists) waitFor(() -> footer(list).contains("没有更多了"));
        AtomicInteger answered = new AtomicInteger();
        // A local HttpServer on a free port answers every request with status 200 and no body, and
        // counts requests whose path ends in star.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", call -> {
            call.sendResponseHeaders(200, -1);
            call.close();
            if (call.getRequestURI().getPath().endsWith("star")) answered.incrementAndGet();
        });
        empty.start();
        try {
            // The patient.server property points the app's later requests at this server.
            System.setProperty("patient.server", "http://127.0.0.1:" + empty.getAddress().getPort());
            for (BaseSimpleFragment<?, ?, ?> list : lists) view(list, 0, R.id.imageStart).performClick();
            // All three lists must have sent their star request.
            waitFor(() -> answered.get() == 3);
            // The loop gives background threads time to deliver the answers and lets the main
            // looper apply them to the cards.
            for (int i = 0; i < 10; i++) { // the answers reach the cards
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            empty.stop(0);
            // Restores the usual server even when a step above failed.
            online();
        }
        for (BaseSimpleFragment<?, ?, ?> list : lists) assertTrue(((CheckableImageView) view(list, 0, R.id.imageStart)).isChecked());
    }

    /**
     * Sets like, follow and collect flags directly on the data and checks the buttons through two
     * redraws. The rows checked are the team list's first item, the hot list's first item and its
     * first item with attr 2, and the big video list's first item.
     */
    @Test
    public void cardsShowTheirItemsStarFollowAndCollectAfterARedraw() {
        CardArdinaryStarArticleFragment3 team = loaded(open(CardArdinaryStarArticleFragment3.class, args("type", 2, "team_id", "2")), 4);
        CardArdinaryStarArticleVideoFragment hot = loaded(open(CardArdinaryStarArticleVideoFragment.class, args("type", 0)), 10);
        CardBigVideoFragment videos = loaded(open(CardBigVideoFragment.class, args("from", "channel", "id", 92, "title", "名医视频")), 4);
        int video = 0;
        while (hot.articles.get(video).getAttr() != 2) video++;
        team.articles.get(0).setIsLike(1);
        hot.articles.get(0).setIsLike(1);
        hot.articles.get(video).setIsLike(1);
        ArticleResult.Datas big = videos.videos.get(0);
        big.setIsLike(1);
        big.setIsFollow(1);
        big.setIsCollect(1);
        // Two redraws, so a holder bound once more must still show the flags.
        for (int redraw = 0; redraw < 2; redraw++) {
            assertTrue(redrawnChecked(team, 0, R.id.imageStart) && redrawnChecked(hot, 0, R.id.imageStart) && redrawnChecked(hot, video, R.id.imageStart));
            assertTrue(redrawnChecked(videos, 0, R.id.imageStart) && redrawnChecked(videos, 0, R.id.ivfollow) && redrawnChecked(videos, 0, R.id.imageLike));
        }
    }
}
