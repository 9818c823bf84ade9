/*
 * Runs each job as a user would, through the main activity or a page hosted on its own. The test
 * taps labels, picks from dropdown popups and follows the pages each tap starts. The helpers used
 * here (awaitTexts, tap, pick, started, next, rows, column, login) are inherited, and the data
 * each page shows comes from the server those tests answer against. Jobs that need a member sign
 * in first with one of two accounts. The second account is the one whose uid 2 shows up in the
 * order URL.
 */
package top.misalor.patient.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import top.misalor.patient.CardArdinaryBannerFragment;
import top.misalor.patient.R;
import top.misalor.patient.base.SP;
import top.misalor.patient.card.CardArdinaryFragment;
import top.misalor.patient.card.CardFindDoctorFragment;
import top.misalor.patient.main.MainActivity;

/** Issue 6's jobs, one test each, as a user runs them through the app's pages. */
@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest extends DoctorPages {

    @Test
    public void homeShowsItsContentAndTheDoctorsOfEachTab() {
        // The activity is built with no intent, so the home page shows its default content.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        awaitTexts(main, "乳腺健康", "我的团队", "乳腺疾病", "内分泌疾病", "京华第一医院", "鹏城人民医院");
        HospitalHomeFragment home = page(main, HospitalHomeFragment.class);
        tap(main, "Pediatrics");
        // The tab's doctor page only exists after the tap. The check therefore scans the home
        // page's child fragments for one whose tab matches and which already shows both doctors.
        await("the Pediatrics tab's doctors", () -> home.getChildFragmentManager().getFragments().stream().anyMatch(f ->
                f instanceof CardFindDoctorFragment && ((CardFindDoctorFragment) f).tab.equals("Pediatrics")
                        && texts(f.getView()).containsAll(List.of("王磊", "孙悦"))));

        tap(main, "乳腺健康");
        // The card opens the article page with the integer argument id 55.
        assertEquals(55, args(started(main, CardArdinaryFragment.class)).getInt("id"));
        tap(main, "京华第一医院");
        assertEquals("京华第一医院", args(started(main, HospitalDetailsFragment.class)).getString("hospital_name"));
        tap(main, "Find a doctor");
        started(main, DoctorListFragment.class);
    }

    @Test
    public void choosingACityOnHomeSavesItAndReloadsTheHospitals() throws Exception {
        login("13800000002", "654321");
        HospitalHomeFragment home = page(Robolectric.buildActivity(MainActivity.class).setup().get(), HospitalHomeFragment.class);
        // The dropdown's popup stays null until the cities arrive, so picking any earlier would
        // fail.
        await("cities", () -> home.cityDropdown.popupWindow != null);
        // The pick goes through two levels, the province first and then the city in it.
        pick(home.cityDropdown, home.cityDropdown.popupWindow, "北京", "北京市");
        assertEquals("北京市", SP.getInstance().getCity());
        assertEquals("北京市", home.cityDropdown.titleView.getText().toString());
        // Only after the city is saved does the hospital list reload, dropping to two entries.
        await("Beijing's hospitals", () -> home.hospitalAdapter.hospitals.size() == 2);
        assertEquals("京华妇幼保健院", home.hospitalAdapter.hospitals.get(1).getName());
    }

    @Test
    public void breastChannelShowsItsCardPages() {
        FragmentActivity breast = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(breast, "Channel");
        BreastFragment tabs = page(breast, BreastFragment.class);
        // instantiateItem returns the page at position 1, building it if needed, so its list can
        // be read without swiping.
        CardArdinaryBannerFragment recommended = (CardArdinaryBannerFragment) tabs.viewPager.getAdapter().instantiateItem(tabs.viewPager, 1);
        await("channel 73", () -> listed(recommended).containsAll(List.of("乳腺纤维腺瘤要不要切", "乳腺钼靶检查前要准备什么")));
        tap(breast, "Articles");
        CardArdinaryFragment articles = (CardArdinaryFragment) tabs.viewPager.getAdapter().instantiateItem(tabs.viewPager, 3);
        await("channel 90", () -> listed(articles).containsAll(List.of("哺乳期如何预防乳汁淤积", "乳房胀痛一定是病吗")));
    }

    @Test
    public void expertListFiltersByDepartmentAndOpensADoctor() {
        FragmentActivity list = open(DoctorListFragment.class, null);
        DoctorListFragment filters = page(list, DoctorListFragment.class);
        DoctorListDetailFragment doctors = page(list, DoctorListDetailFragment.class);
        // The department filter cannot be picked until its seven options load, so the test waits
        // for both lists.
        await("all doctors and departments", () -> doctors.doctors.size() == 9 && filters.departments.size() == 7);
        pick(filters.departmentDropdown, filters.departmentDropdown.popupWindow, "乳腺外科");
        await("breast surgeons", () -> doctors.doctors.size() == 3);
        assertEquals(List.of("李明", "陈静", "刘洋"), column(doctors, R.id.tv_doctor_name));
        // The third row belongs to the third doctor listed, and its button opens that doctor's
        // page with the string id "506".
        rows(doctors).get(2).findViewById(R.id.tv_go_doctor).performClick();
        assertEquals("506", args(started(list, DoctorDetailFragmentUpdate.class)).getString("doctorId"));
    }

    @Test
    public void hospitalsFilterByCityAndLevelAndShowTheirPhonesAndDoctors() {
        FragmentActivity list = open(HospitalListFragment.class, null);
        HospitalListFragment filters = page(list, HospitalListFragment.class);
        HospitalListDetailFragment hospitals = page(list, HospitalListDetailFragment.class);
        // The filters are checked in sequence: four hospitals, then two in the city, then one at
        // the chosen level.
        await("hospitals and cities", () -> hospitals.hospitals.size() == 4 && filters.cityButton.popupWindow != null);
        pick(filters.cityButton, filters.cityButton.popupWindow, "北京", "北京市");
        await("Beijing's hospitals", () -> hospitals.hospitals.size() == 2);
        pick(filters.levelButton, filters.levelButton.popupWindow, "三级甲等");
        await("Beijing's top-level hospital", () -> hospitals.hospitals.size() == 1);
        tap(rows(hospitals).get(0), "京华第一医院");
        // next() builds the activity the tap started for that page.
        FragmentActivity details = next(list, HospitalDetailsFragment.class);
        awaitTexts(details, "京华第一医院", "三级甲等", "010-61000001", "010-61000002");
        HospitalDetailsFragment page = page(details, HospitalDetailsFragment.class);
        await("its doctors", () -> page.doctors.size() == 2);
    }

    @Test
    public void searchKeepsHistoryAndShowsResultsInFourTabs() {
        FragmentActivity search = open(HomeSearchFragment.class, null);
        ((EditText) search.findViewById(R.id.et_search)).setText("乳腺");
        tap(search, "Search");
        FragmentActivity results = next(search, SearchResultFragment.class);
        awaitTexts(results, "All", "Doctors", "Articles", "Videos", "李明", "陈静", "刘洋", "乳腺钼靶检查前要准备什么");
        tap(results, "Videos");
        awaitTexts(results, "一分钟学会乳房自检", "乳腺增生的饮食调理");
        awaitTexts(open(HomeSearchFragment.class, null), "乳腺");
    }

    @Test
    public void doctorHomeLeadsToConsultationCommentsTimesProfileAndRemoteInfo() {
        FragmentActivity home = open(DoctorDetailFragmentUpdate.class, arg("doctorId", "501"));
        awaitTexts(home, "李明", "京华第一医院 乳腺外科 主任医师", "50", "100", "200", "门诊楼3层", "特需门诊", "乳房胀痛一定是病吗");
        tap(home, "Consult online");
        awaitTexts(next(home, DoctorInquiryServiceFragment.class), "李明", "Text consultation", "Video consultation");
        tap(home, "Patient reviews");
        awaitTexts(next(home, CommentListFragment.class), "检查建议很有帮助", "回复及时", "讲解耐心，很专业");
        // These two entries are clicked by view id, not by a shown label.
        home.findViewById(R.id.tv_bt_more_disease).performClick();
        awaitTexts(next(home, DoctorVisitTimeFragment.class), "周一上午", "周四下午", "2024-06-15 上午", "2024-06-08");
        home.findViewById(R.id.tv_message_more).performClick();
        awaitTexts(next(home, DoctorDetailsFragment.class), "乳腺结节、乳腺癌早期筛查与手术", "010-61000002");
        tap(home, "Remote consultation");
        awaitTexts(next(home, DoctorRemoteServiceFragment.class), "李明");
    }

    @Test
    public void buyingAPlanOrdersItAndLeavesThePaymentToThePaymentPage() throws Exception {
        login("13800000002", "654321");
        FragmentActivity home = open(DoctorDetailFragmentUpdate.class, arg("doctorId", "501"));
        awaitTexts(home, "李明");
        tap(home, "Private doctor");
        FragmentActivity plans = next(home, DoctorRemoteApplyForFragment.class);
        awaitTexts(plans, "月度健康管理", "季度健康管理");
        tap(plans, "Buy now");
        String url = url(plans);
        // The URL must carry price 199, the signed-in uid 2, an order id of SR followed by digits,
        // and doctor 501 last.
        assertTrue(url, url.matches(".*price=199&.*&uid=2&.*order_id=SR\\d+&doctor_id=501"));
        open(DoctorTeamServicFragment.class, arg("doctorId", "501"));
        // The plan was ordered but never paid, so the service page still shows the toast asking
        // the user to buy first.
        await("still unpaid", () -> "请先去购买".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bookingASlotAddsItToTheAppointmentList() throws Exception {
        login("13800000001", "123456");
        FragmentActivity service = open(DoctorTeamServicFragment.class, arg("doctorId", "501"));
        awaitTexts(service, "李明医生团队为您服务", "10", "2", "1");
        tap(service, "Voice");
        FragmentActivity apply = next(service, SubscribeApplyFragment.class);
        awaitTexts(apply, "语音问诊", "李明", "京华第一医院", "王芳");
        // The period is picked from the apply page's own spinner popup, opened from its chooser
        // row.
        pick(apply.findViewById(R.id.ll_tv_choose), page(apply, SubscribeApplyFragment.class).mSpinerPopWindow, "15天内");
        tap(apply, "Submit");
        // A successful submit closes the form's activity.
        await("the form closes", apply::isFinishing);

        tap(service, "Appointment records");
        MakeAppointmentListFragment list = page(next(service, MakeAppointmentListFragment.class), MakeAppointmentListFragment.class);
        await("appointments", () -> list.items.size() == 8);
        // The first row must show the booking just made: its kind, a pending status, the doctor
        // and the chosen period.
        assertTrue(texts(rows(list).get(0)).containsAll(List.of("语音问诊", "审核中", "李明", "15天内")));
    }

    @Test
    public void myTeamsOpenATeamWithItsMembersAndTeamSearchFindsOthers() throws Exception {
        login("13800000001", "123456");
        FragmentActivity mine = open(MyDoctorTeamFragment.class, null);
        MyDoctorTeamListFragment teams = page(mine, MyDoctorTeamListFragment.class);
        await("my teams", () -> teams.items.size() == 2);
        // The second team's Chat button is tapped inside that row, so the first team's button is
        // not hit.
        tap(rows(teams).get(1), "Chat");
        FragmentActivity team = next(mine, DoctorTeamDetailFragment.class);
        awaitTexts(team, "羊城女性健康团队", "黄慧", "周涛", "60", "240");
        tap(team, "Consult the team");
        awaitTexts(next(team, DoctorTeamOnlineConsultationFragment.class), "黄慧", "周涛", "羊城中心医院 内分泌科");

        tap(mine, "Search doctor teams");
        FragmentActivity search = next(mine, DoctorTeamSearchFragment.class);
        DoctorTeamSearchListFragment found = page(search, DoctorTeamSearchListFragment.class);
        // Before any search the list holds all three teams. The typed search must narrow it to
        // one.
        await("all teams", () -> found.getItemCount() == 3);
        ((EditText) search.findViewById(R.id.editSearch)).setText("鹏城");
        tap(search, "Search");
        await("the team searched for", () -> found.getItemCount() == 1);
        rows(found).get(0).findViewById(R.id.tv_doctorTeamDetail).performClick();
        // The found team's detail is started with the string id "3".
        assertEquals("3", args(started(search, DoctorTeamDetailFragment.class)).getString("id"));
    }

    @Test
    public void messageCentreCountsTheUnreadAndListsEachKind() throws Exception {
        login("13800000001", "123456");
        FragmentActivity centre = open(UserMessageFragment.class, null);
        // Both counts appear on their rows once the centre loads.
        await("counts", () -> texts(centre.findViewById(R.id.rl_system)).contains("1条消息")
                && texts(centre.findViewById(R.id.rl_activity)).contains("2条消息"));
        tap(centre, "System notices");
        ActivityMessFragment system = page(next(centre, ActivityMessFragment.class), ActivityMessFragment.class);
        await("system notices", () -> system.messages.size() == 2);
        assertEquals(List.of("隐私政策更新", "系统维护通知"), column(system, R.id.tv_title));
        FragmentActivity again = open(UserMessageFragment.class, null);
        // Once the system notices have been opened, the activity count is unchanged. The system
        // row then shows only its label, with no count.
        await("all read", () -> texts(again.findViewById(R.id.rl_activity)).contains("2条消息"));
        assertEquals(List.of("System notices"), texts(again.findViewById(R.id.rl_system)));
    }
}
