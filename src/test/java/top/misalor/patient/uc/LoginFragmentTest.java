/*
 * Tests the login fragment against the Uc server rule: SMS-code login, password login and the
 * refusals shown as toasts. The server prints each SMS code it issues, so copyStdout tees
 * System.out into a buffer that smsCode searches, and restoreStdout puts the stream back. Animator
 * durations are scaled to zero so countdowns end at once, except in the test that needs the
 * countdown running.
 */
package top.misalor.patient.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static top.misalor.patient.uc.Uc.waitFor;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import top.misalor.patient.R;
import top.misalor.patient.base.SP;
import top.misalor.patient.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    @Rule
    public Uc server = new Uc();
    /**
     * StringBuffer's methods are synchronized, so appends from whichever thread prints cannot
     * interleave with the test's reads.
     */
    private final StringBuffer log = new StringBuffer();
    private PrintStream stdout;

    /**
     * The server writes the SMS codes it issues to stdout: keep a copy to read them. Animators
     * end at once, else each idle would play the 60 s resend countdown through, frame by frame.
     */
    @Before
    public void copyStdout() throws ReflectiveOperationException {
        // setDurationScale is hidden API, reached by reflection. A scale of 0 makes every animator
        // finish immediately.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        stdout = System.out;
        // The copy uses autoflush, and only println(String) is intercepted, so other print calls
        // reach the real stream without being copied.
        System.setOut(new PrintStream(stdout, true) {
            @Override
            public void println(String line) {
                log.append(line).append('\n');
                stdout.println(line);
            }
        });
    }

    @After
    public void restoreStdout() {
        System.setOut(stdout);
    }

    private String smsCode(String mobile) {
        // Finds the first code logged for this number under customer_login. The result is null
        // until the server has issued one, which is what waitFor polls on.
        Matcher m = Pattern.compile("SMS code for " + mobile + " \\(customer_login\\): (\\d+)").matcher(log.toString());
        return m.find() ? m.group(1) : null;
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void smsCodeLoginSavesTheTokenAndTheUcTabShowsTheUser() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("SelectTabTip", "UC")).setup().get();
        // On the UC tab while logged out, the avatar tap leads to LoginFragment, which Uc.follow
        // returns.
        main.findViewById(R.id.avatar_login).performClick();
        LoginFragment login = Uc.follow(main, LoginFragment.class);
        View page = login.getView();

        type(page, R.id.et_name, "13800000001");
        // et_code is filled before sendCode here. The wrong-code test never sends and leaves it
        // empty.
        type(page, R.id.et_code, "ab12");
        page.findViewById(R.id.sendCode).performClick();
        waitFor(() -> smsCode("13800000001") != null);
        type(page, R.id.et_NumberCode, smsCode("13800000001"));
        // imageCheckt ticks the agreement that the password test shows is required before any
        // login request.
        page.findViewById(R.id.imageCheckt).performClick();
        page.findViewById(R.id.tv_once).performClick();

        waitFor(() -> login.requireActivity().isFinishing());
        assertTrue(SP.getInstance().isLogin());
        assertFalse(SP.getInstance().getUserAuthInfo().isEmpty());
        assertEquals("13800000001", SP.getInstance().getMobile());
        // "LoginSuccess" reaches the UC tab, whose user request needs the new token
        waitFor(() -> "王芳".contentEquals(((TextView) main.findViewById(R.id.avatar_name)).getText()));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        LoginFragment login = Uc.open(LoginFragment.class, null);
        View page = login.getView();
        type(page, R.id.et_name, "13800000001");
        type(page, R.id.et_NumberCode, "000000");
        page.findViewById(R.id.imageCheckt).performClick();
        page.findViewById(R.id.tv_once).performClick();

        // The toast text comes from the server's reply, and the failed login leaves the activity
        // open.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(SP.getInstance().isLogin());
        assertFalse(login.requireActivity().isFinishing());
    }

    @Test
    public void anEmptyNumberIsRefusedBeforeAnyRequest() {
        View page = Uc.open(LoginFragment.class, null).getView();
        page.findViewById(R.id.sendCode).performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        type(page, R.id.et_NumberCode, "123456");
        page.findViewById(R.id.tv_once).performClick();
        assertEquals("请填写手机号", ShadowToast.getTextOfLatestToast());
        // Both taps are refused with the same local toast, and exactly two toasts appear, so
        // neither click produced a server reply toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void aRefusedSendShowsTheServersMessageAndEndsTheCountdown() throws ReflectiveOperationException {
        // Scale 1 keeps the countdown genuinely running when the refusal arrives. The test then
        // checks that the refusal ended the countdown, making codeSendable true and restoring the
        // button label.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
        LoginFragment login = Uc.open(LoginFragment.class, null);
        View page = login.getView();
        type(page, R.id.et_name, "123");
        type(page, R.id.et_code, "ab12");
        page.findViewById(R.id.sendCode).performClick();

        waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.codeSendable);
        assertEquals("发送验证码", ((TextView) page.findViewById(R.id.sendCode)).getText().toString());
    }

    @Test
    public void passwordLoginReadsThePhoneAtTheTapAndNeedsTheAgreement() {
        LoginFragment login = Uc.open(LoginFragment.class, null);
        View page = login.getView();
        page.findViewById(R.id.ll_pass).performClick();
        type(page, R.id.et_NumberPass, "654321");
        // The phone is typed after the password, so the fragment must read it at the tap. The
        // first tap without the agreement only shows the toast.
        type(page, R.id.et_namePhone, "13800000002");
        page.findViewById(R.id.tv_once_mima).performClick();
        assertEquals("请阅读并勾选页面协议", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.imageCheckt).performClick();
        page.findViewById(R.id.tv_once_mima).performClick();
        waitFor(() -> login.requireActivity().isFinishing());
        assertEquals("13800000002", SP.getInstance().getMobile());
    }
}
