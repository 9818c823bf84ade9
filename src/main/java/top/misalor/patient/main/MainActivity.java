/*
 * Builds the home screen in code: a fragment container above a bar of five tab cells, each a label
 * with a hidden badge. selectTab is the one path that switches fragments. It is called from a tab
 * click, from the "SelectTabTip" extra, from open-push extras and at start-up, and it keeps each
 * tab's fragment alive under its tab name, only hiding the others. Intent extras are read through
 * handleExtras in both onCreate and onNewIntent. Local broadcasts can open the doctor list, sign
 * in to IM after login, or update the Doctor and UC badges.
 */
package top.misalor.patient.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dalritec.core.base.result.IMInfoResult;

import java.util.HashMap;

import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseActivity;
import top.misalor.patient.base.SP;
import top.misalor.patient.doctor.BreastFragment;
import top.misalor.patient.doctor.DoctorHomeFragment;
import top.misalor.patient.doctor.DoctorListFragment;
import top.misalor.patient.doctor.HealthyFragment;
import top.misalor.patient.doctor.HospitalHomeFragment;
import top.misalor.patient.uc.UCHomeFragment;

import unnamed.ApiCall;
import unnamed.ResponseCallback;

/**
 * The app's home: the "Home", "Breast" (the channel), "Doctor", "Health" and "UC" tabs with their badges. It selects the tab named
 * by the "SelectTabTip" extra and acts on the push extras, on create and on every new intent.
 */
public class MainActivity extends PatientBaseActivity {
    /**
     * Tab keys, used both as fragment tags and as the names selectTab accepts; their order matches
     * TAB_TITLES and the indexes of tabViews and badgeViews.
     */
    public static final String[] TABS = {"Home", "Breast", "Doctor", "Health", "UC"};
    /**
     * Display labels, one for each entry of TABS at the same index.
     */
    private static final String[] TAB_TITLES = {"Home", "Channel", "Doctor", "Health", "My"};

    private final TextView[] tabViews = new TextView[TABS.length];
    private final TextView[] badgeViews = new TextView[TABS.length];
    private FrameLayout container;
    /**
     * Key of the last tab selectTab switched to, or null before the first call.
     */
    private String currentTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarType(ToolbarType.HIDE);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        container = new FrameLayout(this);
        // The container needs an id because fragment transactions add into it by id.
        container.setId(View.generateViewId());
        // Zero height with weight 1 lets the container fill whatever space the tab bar leaves.
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFFF5F5F5);
        for (int i = 0; i < TABS.length; i++) {
            // Copied into a final local so each click listener selects its own tab.
            final String tab = TABS[i];
            FrameLayout cell = new FrameLayout(this);
            TextView tabView = new TextView(this);
            tabView.setText(TAB_TITLES[i]);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(0, 24, 0, 24);
            tabView.setOnClickListener(v -> selectTab(tab));
            cell.addView(tabView);
            TextView badge = new TextView(this);
            badge.setTextColor(Color.WHITE);
            badge.setBackgroundColor(0xFFE53935);
            badge.setVisibility(View.GONE);
            cell.addView(badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            // Zero width with weight 1 gives the five cells equal widths.
            bar.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabViews[i] = tabView;
            badgeViews[i] = badge;
        }
        root.addView(bar);
        setContentView(root);
        // The first tab is shown before the extras are read, so an extra that names another tab
        // switches away from it.
        selectTab(TABS[0]);
        handleExtras(getIntent());
        SP.getInstance().checkVersion(this);
        SP.getInstance().requestMsgTip(this);
        // Only an already logged-in user is connected here; a later login reaches connectIM
        // through the "LoginSuccess" broadcast.
        if (SP.getInstance().isLogin()) connectIM();
    }

    /** Signs the logged-in user in to IM, so that their conversations keep what they send. */
    private void connectIM() {
        // Sends an empty parameter map; only onResponse acts, and failures or a missing network
        // leave IM unconnected without notice.
        request(AppCBSApi.class, "getIMInfos", new HashMap<String, String>(), new ResponseCallback<IMInfoResult>() {
            @Override
            public void onRequest(ApiCall<IMInfoResult> call) {
            }

            @Override
            public void onWaiting(ApiCall<IMInfoResult> call) {
            }

            @Override
            public void onResponse(ApiCall<IMInfoResult> call, IMInfoResult result) {
                // Connects only on a successful result that carries a non-empty user id.
                if (result != null && result.isSuccess() && !TextUtils.isEmpty(result.getUserId())) {
                    io.rong.imkit.RongIM.getInstance().connect(result.getUserId());
                }
            }

            @Override
            public void onFailure(ApiCall<IMInfoResult> call, Throwable t) {
            }

            @Override
            public void onNoNetwork(ApiCall<IMInfoResult> call) {
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the latest extras.
        setIntent(intent);
        handleExtras(intent);
    }

    public void handleExtras(Intent intent) {
        String tab = intent.getStringExtra("SelectTabTip");
        // An empty name is skipped here; selectTab itself also returns on names that are not in
        // TABS.
        if (!TextUtils.isEmpty(tab)) selectTab(tab);
        // An IM or system push opens its conversation; the push's data goes with it as extras.
        String pushType = intent.getStringExtra("PushType");
        String targetId = intent.getStringExtra("PushTargetId");
        // Requires a target id. "IM" maps to a private conversation and "SYS" to a system one, and
        // all of the intent's extras are passed along.
        if (!TextUtils.isEmpty(targetId) && ("IM".equals(pushType) || "SYS".equals(pushType))) {
            io.rong.imkit.RongIM.getInstance().startConversation(this, "IM".equals(pushType)
                    ? io.rong.imlib.model.Conversation.ConversationType.PRIVATE
                    : io.rong.imlib.model.Conversation.ConversationType.SYSTEM, targetId, null, intent.getExtras());
        }
        // The clinic (1) and group (2) QR code pushes lead to the doctors.
        int openPush = intent.getIntExtra("openPush", 0);
        // Any other value, including the default 0, leaves the tab unchanged.
        if (openPush == 1 || openPush == 2) selectTab("Doctor");
        // The doctor-list push (JPush type 34) opens the doctor list.
        if (intent.getBooleanExtra("OpenDoctorListFragment", false)) startFragment(DoctorListFragment.class);
    }

    public String getCurrentTab() {
        return currentTab;
    }

    /** Shows the root fragment of a tab, creating it the first time. */
    public void selectTab(String tab) {
        // An index of -1 means the name is not a tab key, and nothing changes.
        int index = java.util.Arrays.asList(TABS).indexOf(tab);
        if (index < 0) return;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every other existing tab fragment is hidden rather than removed, so its state survives a
        // switch back.
        for (String other : TABS) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(other);
            if (fragment != null && !other.equals(tab)) transaction.hide(fragment);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
        if (fragment == null) {
            // A tab's fragment is created on its first selection and tagged with the tab key so
            // later lookups find it.
            transaction.add(container.getId(), createTab(tab), tab);
        } else {
            transaction.show(fragment);
        }
        // Committed synchronously, so the fragment is in place when this method returns; allowing
        // state loss lets the commit run even after the activity's state has been saved.
        transaction.commitNowAllowingStateLoss();
        currentTab = tab;
        for (int i = 0; i < TABS.length; i++) {
            // Highlights only the selected label; every other label gets the grey colour.
            tabViews[i].setTextColor(i == index ? 0xFF1E88E5 : 0xFF616161);
        }
    }

    private Fragment createTab(String tab) {
        // "Home" and any unmatched key fall through to the hospital home fragment.
        if ("Doctor".equals(tab)) return new DoctorHomeFragment();
        if ("UC".equals(tab)) return new UCHomeFragment();
        if ("Breast".equals(tab)) return new BreastFragment();
        if ("Health".equals(tab)) return new HealthyFragment();
        return new HospitalHomeFragment();
    }

    @Override
    public void onReceiveLocalBroadcast(String action, Bundle extras) {
        if ("OpenDoctorListFragment".equals(action)) {
            startFragment(DoctorListFragment.class);
        } else if ("LoginSuccess".equals(action)) {
            connectIM();
        } else if ("RefreshMsgTip".equals(action)) {
            String doctorCount = extras == null ? null : extras.getString("DoctorMsgCount");
            boolean showDoctor = !TextUtils.isEmpty(doctorCount) && !"0".equals(doctorCount);
            // Index 2 is the Doctor cell. A null, empty or "0" count hides the badge, while "3"
            // shows "3".
            badgeViews[2].setText(showDoctor ? doctorCount : "");
            badgeViews[2].setVisibility(showDoctor ? View.VISIBLE : View.GONE);
            boolean showUc = extras != null && extras.getBoolean("UCMsgShow", false);
            // Index 4 is the UC cell; its badge carries only a blank, so it shows as a small
            // marker without a number.
            badgeViews[4].setText(" ");
            badgeViews[4].setVisibility(showUc ? View.VISIBLE : View.GONE);
        }
    }
}
