/*
 * Each test drives the doctor pages through the helpers of DoctorPages against the test server: it
 * opens a page, waits for the server's answers to be bound, then checks what the page shows, what
 * it sends or which page it starts. Tests that need a signed-in user call login first, and rows
 * are read through rows and column, so rows off screen are checked too. Several tests rebind one
 * view holder to different rows, which checks that each bind resets what the previous row set.
 */
package top.misalor.patient.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import top.misalor.patient.R;
import top.misalor.patient.StubServerRule;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardArdinaryStarArticleFragment;
import top.misalor.patient.result.DocMembersListResult;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.ui.view.CheckableImageView;
import top.misalor.patient.ui.view.DropdownButton;
import top.misalor.patient.ui.view.DropdownButton2;
import top.misalor.patient.uc.LoginFragment;
import top.msuper.common.ResizeInputActivity;

/** The rules issue 6's jobs rest on: the filters sent, paging, follow state, the plan and its price, appointment statuses. */
@RunWith(RobolectricTestRunner.class)
public class DoctorRulesTest extends DoctorPages {

    @Test
    public void doctorSearchSendsTitlePriceOrderAndCityAndClearDropsTheFilters() {
        // With no filters the seeded server returns all nine doctors; the counts awaited below
        // only hold for that seed.
        FragmentActivity list = open(DoctorListFragment.class, null);
        DoctorListFragment filters = page(list, DoctorListFragment.class);
        DoctorListDetailFragment doctors = page(list, DoctorListDetailFragment.class);
        await("all doctors", () -> doctors.doctors.size() == 9);
        // Title and price order are picked in one popup and only sent once Done is tapped; the
        // three chief physicians then come back in ascending price order.
        pick(filters.timeDropdown, filters.timeDropdown.popupWindow, "主任医师", "从低到高", "Done");
        await("chief physicians", () -> doctors.doctors.size() == 3);
        assertEquals(List.of("郑洁", "李明", "黄慧"), column(doctors, R.id.tv_doctor_name));
        // The title stays picked, so reversing the order keeps the same three doctors and only
        // flips their order.
        pick(filters.timeDropdown, filters.timeDropdown.popupWindow, "从高到低", "Done");
        await("dearest first", () -> column(doctors, R.id.tv_doctor_name).equals(List.of("黄慧", "李明", "郑洁")));

        // The district popup only exists once the city data has arrived, so picking before this
        // wait would find no popup.
        await("cities", () -> filters.districtDropdown.popupWindow != null);
        pick(filters.districtDropdown, filters.districtDropdown.popupWindow, "广东", "广州市");
        await("Guangzhou's chief physician", () -> column(doctors, R.id.tv_doctor_name).equals(List.of("黄慧")));
        // Picking a city also stores it in SP, where other pages can read it.
        assertEquals("广州市", SP.getInstance().getCity());
        // Clear drops the title and the order but not the city, so all three Guangzhou doctors
        // come back rather than all nine.
        pick(filters.timeDropdown, filters.timeDropdown.popupWindow, "Clear");
        await("all of Guangzhou", () -> doctors.doctors.size() == 3);
    }

    @Test
    public void cityDropdownNamesTheProvinceAndBearsATapBeforeItsDataAndAShorterList() {
        FragmentActivity list = open(DoctorListFragment.class, null);
        // A button made before any city data arrives must take a tap without failing and stay
        // unchecked; DropdownButton2 gets the same tap.
        DropdownButton early = new DropdownButton(list);
        early.performClick();
        new DropdownButton2(list).performClick();
        assertFalse(early.isChecked());

        DropdownButton cities = page(list, DoctorListFragment.class).districtDropdown;
        await("cities", () -> cities.popupWindow != null);
        List<String> picked = new ArrayList<>();
        // The cast picks which listener type the lambda implements, so the city overload of
        // setOnSelectListener is the one set.
        cities.setOnSelectListener((DropdownButton.OnCitySelectListener) (province, city) -> picked.add(province + " " + city.getName()));
        pick(cities, cities.popupWindow, "广东", "深圳市");
        // Swapping in a one-entry list checks that the popup rebuilds its rows from the new data
        // rather than keeping the old ones.
        cities.setCityData(cities.cityList.subList(0, 1));
        pick(cities, cities.popupWindow, "北京", "北京市");
        assertEquals(List.of("广东 深圳市", "北京 北京市"), picked);
    }

    @Test
    public void listsLoadPageAfterPageUntilOneAddsNothing() throws Exception {
        String token = login("13800000001", "123456");
        for (int i = 0; i < 5; i++) {
            // Each call adds one appointment for the signed-in user, which with the seeded rows
            // gives twelve in all, i.e. two pages of ten.
            call(new Request.Builder().header("token", token).url(StubServerRule.server.baseUrl()
                    + "srys/apply?order_no=SR2024040101&service_type=1&expectedtime=" + (i + 3) + "天内"));
        }
        MakeAppointmentListFragment list = page(open(MakeAppointmentListFragment.class, null), MakeAppointmentListFragment.class);
        await("the first page", () -> list.items.size() == 10);
        // Scrolling to the end asks for the next page: the first load gives ten, the second adds
        // two, the third adds none and shows the end-of-list text.
        list.recyclerView.scrollToPosition(list.getItemCount());
        await("the second page", () -> list.items.size() == 12);
        list.recyclerView.scrollToPosition(list.getItemCount());
        await("the end", () -> texts(list.recyclerView).contains("没有更多了"));
        assertEquals(12, list.items.size());
        // The test expects pageIndex to stand at 3 after those three loads.
        assertEquals(3, list.pageIndex);
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgain() throws Exception {
        // twelve more system notices, comments on doctor 501 and teams the first user follows
        reseed(seed -> {
            // Copies of each table's first row keep its other fields, so the new rows match the
            // same notice type, doctor and user as that row; deepCopy keeps the id change off the
            // original.
            for (String table : List.of("messages", "doctor_comments", "teams")) {
                JsonArray rows = seed.getAsJsonArray(table);
                for (int i = 100; i < 112; i++) {
                    JsonObject row = rows.get(0).getAsJsonObject().deepCopy();
                    row.addProperty("id", i);
                    rows.add(row);
                }
            }
            // The team ids must also join the first user's followed list, or the copied teams
            // would not be listed as followed.
            for (int i = 100; i < 112; i++) seed.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("team").add("" + i);
        });
        login("13800000001", "123456");
        ActivityMessFragment notices = page(open(ActivityMessFragment.class, arg("type", "2")), ActivityMessFragment.class);
        await("the first notices", () -> notices.messages.size() == 10);
        // The next page is first asked for while the server is offline, then again once it is
        // back; the totals below can only be reached if the failed page was requested again.
        loadMoreAfterAFailure(notices);
        await("the notices' second page", () -> notices.messages.size() == 14);

        CommentListFragment comments = page(open(CommentListFragment.class, arg("doctorId", "501")), CommentListFragment.class);
        await("the first comments", () -> comments.comments.size() == 10);
        loadMoreAfterAFailure(comments);
        // Comments reach fifteen while notices and teams reach fourteen, because the seed starts
        // each table with a different number of matching rows.
        await("the comments' second page", () -> comments.comments.size() == 15);

        MyDoctorTeamListFragment teams = page(open(MyDoctorTeamFragment.class, null), MyDoctorTeamListFragment.class);
        await("the first teams", () -> teams.items.size() == 10);
        loadMoreAfterAFailure(teams);
        await("the teams' second page", () -> teams.items.size() == 14);
    }

    @Test
    public void followingATeamIsKeptByTheServerAndShownWhenItOpensAgain() throws Exception {
        FragmentActivity team = open(DoctorTeamDetailFragment.class, arg("id", "3"));
        awaitTexts(team, "鹏城女性关爱团队");
        CheckableImageView follow = team.findViewById(R.id.ivfollow);
        // Tapping follow while signed out opens the login page instead, and the icon must not show
        // as followed.
        follow.performClick();
        started(team, LoginFragment.class);
        assertFalse(follow.isChecked());

        login("13800000001", "123456");
        team = open(DoctorTeamDetailFragment.class, arg("id", "3"));
        awaitTexts(team, "鹏城女性关爱团队");
        CheckableImageView again = team.findViewById(R.id.ivfollow);
        // Team 3 starts unfollowed for this user, so the check after reopening reflects what the
        // server kept, not the seed.
        assertFalse(again.isChecked());
        again.performClick();
        await("followed", () -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        FragmentActivity reopened = open(DoctorTeamDetailFragment.class, arg("id", "3"));
        CheckableImageView shown = reopened.findViewById(R.id.ivfollow);
        // The reopened page only knows the follow state from the server's answer, hence the wait
        // instead of a direct check.
        await("shown as followed", shown::isChecked);
        shown.performClick();
        await("unfollowed", () -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shown.isChecked());
    }

    @Test
    public void thePlanShownOrTappedSetsThePriceTheBenefitsAndWhatIsOrdered() throws Exception {
        login("13800000002", "654321");
        // Doctor 502 offers one plan without video consults, so its video line must be hidden
        // rather than shown empty.
        FragmentActivity oneVoice = open(DoctorRemoteApplyForFragment.class, arg("doctorId", "502"));
        awaitTexts(oneVoice, "月度随访", "99", "1.每月5次免费图文问诊", "2.每月1次免费语音问诊", "3.提供与病情相关门诊、手术、住院、会诊、用药、营养等指导");
        assertEquals(View.GONE, oneVoice.findViewById(R.id.tv_max_video).getVisibility());

        FragmentActivity plans = open(DoctorRemoteApplyForFragment.class, arg("doctorId", "501"));
        awaitTexts(plans, "月度健康管理", "季度健康管理", "199", "1.每月10次免费图文问诊");
        // A plan the server marks as stopped is left out of the choices.
        assertFalse(texts(plans.getWindow().getDecorView()).contains("年度健康管理(停售)"));
        tap(plans, "季度健康管理");
        awaitTexts(plans, "499", "1.每月30次免费图文问诊", "2.每月6次免费语音问诊", "3.每月3次免费视频问诊", "4.提供与病情相关门诊、手术、住院、会诊、用药、营养等指导");
        // Buy now opens a web page whose URL carries the price of the plan picked last.
        tap(plans, "Buy now");
        assertTrue(url(plans).contains("price=499&"));
        // The first page still orders at its own price, so the two pages do not share the picked
        // plan.
        tap(oneVoice, "Buy now");
        assertTrue(url(oneVoice).contains("price=99&"));
    }

    @Test
    public void appointmentsShowTheirStatusAndOnlyFinishedOnesGoToTheirOwnDoctor() throws Exception {
        login("13800000001", "123456");
        FragmentActivity page = open(MakeAppointmentListFragment.class, arg("doctorId", "501"));
        MakeAppointmentListFragment list = page(page, MakeAppointmentListFragment.class);
        await("appointments", () -> list.items.size() == 7);
        // Seven appointments cover each status the list labels, with a finished one at each end.
        assertEquals(List.of("已完成", "审核中", "预约时间已调整", "已约定时间", "已预约", "已取消", "已完成"), column(list, R.id.tv_audit_status));
        List<View> rows = rows(list);
        // Only finished appointments show the consult link; rows 1 to 5 hide it.
        for (int i = 1; i < 6; i++) assertEquals(View.GONE, rows.get(i).findViewById(R.id.tv_gowenzhen).getVisibility());
        rows.get(0).findViewById(R.id.tv_gowenzhen).performClick();
        // The link goes to the appointment's own doctor and service type, not to the doctor the
        // page was opened for: row 0 names doctor 502 with type 2 although the page was opened for
        // 501.
        assertTrue(url(page).endsWith("/fwadd/502/?servetype=2"));
        rows.get(6).findViewById(R.id.tv_gowenzhen).performClick();
        assertTrue(url(page).endsWith("/fwadd/501/?servetype=1"));

        // a row reused for another status loses the cancelled grey and the consult link
        RecyclerView.Adapter adapter = list.recyclerView.getAdapter();
        // One holder bound first to the cancelled row 5, then row 0, then the under-review row 1
        // must end with the usual text colour and no link.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list.recyclerView, 0);
        TextView status = holder.itemView.findViewById(R.id.tv_audit_status);
        int usual = status.getCurrentTextColor();
        adapter.bindViewHolder(holder, 5);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        assertEquals(usual, status.getCurrentTextColor());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_gowenzhen).getVisibility());
    }

    @Test
    public void doctorPagesStayOpenWithoutTheDoctorsDetailsOrInfo() throws Exception {
        // A details answer whose visit-date data is empty, with no doctor info, content or times.
        DoctorDetailsResult bare = new Gson().fromJson("{\"status\":1,\"data\":{\"doctor_visitdate\":{\"data\":{}}}}", DoctorDetailsResult.class);
        FragmentActivity inquiry = open(DoctorInquiryServiceFragment.class, arg("doctorId", "501"));
        awaitTexts(inquiry, "李明");
        // Binding the empty details over a page already filled from the server must not throw.
        page(inquiry, DoctorInquiryServiceFragment.class).bindDoctorInfo(bare);

        FragmentActivity profile = open(DoctorDetailsFragment.class, arg("doctorId", "501"));
        awaitTexts(profile, "乳腺结节、乳腺癌早期筛查与手术");
        page(profile, DoctorDetailsFragment.class).bindDoctor(bare);
        // The expand buttons are tapped after the empty bind, so they must cope with the missing
        // text.
        profile.findViewById(R.id.tv_message_more).performClick();
        profile.findViewById(R.id.tv_shanchang_more).performClick();

        DoctorVisitTimeFragment times = page(open(DoctorVisitTimeFragment.class, arg("doctorId", "501")), DoctorVisitTimeFragment.class);
        await("the visit times", () -> times.ll_doctorTime.getVisibility() == View.VISIBLE);
        times.fillWorkTimes(bare);
        times.fillRestTimes(bare);
        // With no work or rest times both time sections are hidden.
        assertEquals(View.GONE, times.ll_doctorTime.getVisibility());
        assertEquals(View.GONE, times.ll_doctorTimeStop.getVisibility());

        // the details never come; the consult button waits for them
        StubServerRule.offline();
        FragmentActivity home = open(DoctorDetailFragmentUpdate.class, arg("doctorId", "501"));
        home.findViewById(R.id.goTO).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void aMemberRowReusedForAMemberWithoutADescriptionShowsNone() {
        Bundle args = arg("id", "2");
        args.putString("from", "toInquiries");
        DoctorTeamOnlineConsultationFragment list = page(open(DoctorTeamOnlineConsultationFragment.class, args), DoctorTeamOnlineConsultationFragment.class);
        await("the members", () -> list.getItemCount() == 3);
        // The second member has no doctor_content; the test expects the new members at positions 1
        // and 2.
        list.onRefreshResponse(null, new Gson().fromJson("{\"status\":1,\"data\":{\"data\":[{\"doctor_content\":{\"content\":\"妇科肿瘤\"},"
                + "\"usre\":{\"uname\":\"黄慧\"}},{\"usre\":{\"uname\":\"周涛\"}}]}}", DocMembersListResult.class));
        RecyclerView.Adapter adapter = list.recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list.recyclerView, 1);
        adapter.bindViewHolder(holder, 1);
        assertEquals("妇科肿瘤", ((TextView) holder.itemView.findViewById(R.id.tv_conten)).getText().toString());
        // Rebinding the holder that showed the first member's text must clear it, not leave it
        // standing.
        adapter.bindViewHolder(holder, 2);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.tv_conten)).getText().toString());
    }

    @Test
    public void listPagesMadeAgainKeepOneListAndTheHomePagerHasEveryPage() {
        ActivityController<ResizeInputActivity> doctors = Robolectric.buildActivity(ResizeInputActivity.class,
                BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), DoctorListFragment.class, null)).setup().recreate();
        assertEquals(1, doctors.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DoctorListDetailFragment).count());
        // The restored list must be the one the parent holds in detailFragment, not a second copy.
        assertSame(page(doctors.get(), DoctorListDetailFragment.class), page(doctors.get(), DoctorListFragment.class).detailFragment);
        ActivityController<ResizeInputActivity> teams = Robolectric.buildActivity(ResizeInputActivity.class,
                BaseActivity.fragmentIntent(RuntimeEnvironment.getApplication(), MyDoctorTeamFragment.class, null)).setup().recreate();
        assertEquals(1, teams.get().getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyDoctorTeamListFragment).count());

        // page throws when no fragment of that class is found, so this line checks the home pager
        // holds the article page.
        page(open(HospitalHomeFragment2.class, null), CardArdinaryStarArticleFragment.class);
    }

    @Test
    public void aDownloadNoAppCanViewIsDropped() {
        X5DoctorHomeFragment home = page(open(X5DoctorHomeFragment.class, null), X5DoctorHomeFragment.class);
        // From here on Robolectric throws when no activity can take a started intent, so a
        // download that starts one would fail the test.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A blob URL that no app can open must be dropped without starting anything.
        home.onDownloadStart("blob:https://www.patient-app.example/1", "", "", "application/pdf", 1);
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
    }
}
