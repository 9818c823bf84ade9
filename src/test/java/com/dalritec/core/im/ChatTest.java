/*
 * Checks the consultation chat screen: messages sent to doctor7 before the conversation opens
 * appear in its list, each drawn by its own item provider. Each test logs out, logs in and waits
 * for the IM user id "1". openConversation then delivers an IM push to the main activity and
 * returns the conversation screen's list. Rows are compared as the '|'-separated text that
 * Steps.texts returns.
 */
package com.dalritec.core.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dalritec.core.base.BaseActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import top.misalor.patient.consultation.ConsConversationActivity;
import top.misalor.patient.consultation.Steps;
import top.misalor.patient.main.MainActivity;
import top.msuper.common.ResizeInputActivity;
import top.msuper.common.SimpleWebFragment;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @Rule
    public final top.misalor.patient.StubServerRule server = new top.misalor.patient.StubServerRule();
    private MainActivity main;
    private ConsConversationActivity chat;

    @Before
    public void startLoggedIn() throws Exception {
        IM.getInstance().logout();
        Steps.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login completes off the test thread, so no test sends before the current user id is set.
        Steps.waitFor(() -> "1".equals(RongIM.getInstance().getCurrentUserId()));
    }

    private static void send(MessageContent content) {
        // Every message must be reported as sent, or the test stops here.
        assertTrue(IM.getInstance().sendMessage(Message.obtain("doctor7", ConversationType.PRIVATE, content)));
    }

    /** Opens doctor7's conversation as an IM push does, and returns its message list. */
    private ListView openConversation() throws Exception {
        // The extras mimic an IM push for doctor7; the main activity's onNewIntent starts the
        // conversation screen that Steps.open then picks up.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("PushType", "IM").putExtra("PushTargetId", "doctor7"));
        chat = Steps.open(ConsConversationActivity.class);
        return (ListView) Steps.find(chat.mSimpleConversationDetailFragment.getView(), v -> v instanceof ListView);
    }

    private static String row(ListView list, int position) {
        return Steps.texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void conversationFromAnImPushShowsTheSentMessagesThroughTheirProviders() throws Exception {
        send(new MedRecoMessage("<b>Advice</b>", "Diagnosis", Arrays.asList("Cold", "Cough"), "Medicines",
                Collections.singletonList("Tea"), "Details", "https://www.patient-app.example/h5/reco/1"));
        send(new PatientInfoMessage("Patient", Arrays.asList(new PatientInfoMessage.Info("Age", "30", true),
                new PatientInfoMessage.Info("Note", "", false)), ""));
        send(new RecallMessage("1", false, "", ""));
        ListView list = openConversation();

        // Three messages were sent, so there are three rows. Row 2 is the recall whose sender id
        // is 1, the logged-in user, and it shows the fixed own-recall text.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 0), row(list, 0).contains("Advice|Diagnosis|Cold\nCough|Medicines|Tea|Details|"));
        assertTrue(row(list, 1), row(list, 1).contains("Patient|Age：30|"));
        assertEquals("你撤回了一条消息|", row(list, 2));
        // The extension bar offers only the one entry checked here.
        assertEquals("图片|", Steps.texts(chat.mSimpleConversationDetailFragment.getExtensionBar()));

        // A message sent while the conversation is open reaches the list only after the main
        // looper runs, which makes a fourth row.
        send(new RecallMessage("1", false, "", ""));
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void adviceLinkOpensItsPageAndADoctorsRecallNamesTheDoctor() throws Exception {
        // The recall carrying user info for user 2 shows that user's name. The recall carrying a
        // notice as its last argument draws an empty row.
        send(new MedRecoMessage("Advice", "", null, "", null, "Details", "https://www.patient-app.example/h5/reco/1"));
        RecallMessage recall = new RecallMessage("2", false, "", "");
        recall.setUserInfo(new UserInfo("2", "Dr. Li"));
        send(recall);
        send(new RecallMessage("2", false, "", "A notice"));
        ListView list = openConversation();

        View advice = list.getAdapter().getView(0, null, list);
        // Tapping the advice's detail action opens its link in the resizing host as a
        // SimpleWebFragment, with the link as the load-URL argument.
        advice.findViewById(R.id.detail_action).performClick();
        Intent page = Steps.started(ResizeInputActivity.class);
        assertEquals(SimpleWebFragment.class.getName(), page.getStringExtra(BaseActivity.EXTRA_FRAGMENT));
        assertEquals("https://www.patient-app.example/h5/reco/1",
                page.getBundleExtra(BaseActivity.EXTRA_ARGUMENTS).getString("BaseWebFragment.LoadUrl"));
        assertEquals("Dr. Li撤回一条消息|", row(list, 1));
        assertEquals("", row(list, 2));
        // a list reuses rows: the hidden notice's row, bound to the doctor's recall, shows it
        View reused = list.getAdapter().getView(2, null, list);
        // Binding position 1's message into the row that had drawn nothing must replace its
        // content rather than keep it empty.
        new RecallMessageItemProvider().bindView(reused, 1, (UIMessage) list.getAdapter().getItem(1));
        assertEquals("Dr. Li撤回一条消息|", Steps.texts(reused));
    }
}
