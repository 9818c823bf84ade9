/*
 * Closes fragments as a group: leaving through back or finishWithResult sends the
 * FinishHuanzheOnceWebFragment broadcast, and each fragment of this kind or
 * PatientOncesWebFragment that receives it finishes. The toolbar appears only when the launch
 * arguments set HasNaviBar; otherwise the parent's hidden toolbar type stays.
 */
package top.misalor.patient.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

import unnamed.FragmentHost;
import unnamed.WebFragmentConfig;

public class PatientOnceWebFragment extends PatientSimpleWebFragment {

	@Override
	public void onReceiveLocalBroadcast(String action, Bundle bundle) {
		super.onReceiveLocalBroadcast(action, bundle);

		if ("FinishHuanzheOnceWebFragment".equals(action)) {
			super.finish();
		}
	}

	@Override
	public void onContentViewCreated(View view, Bundle savedInstanceState) {
		super.onContentViewCreated(view, savedInstanceState);

		Bundle bundle = getArguments();
		boolean hasNaviBar = bundle != null && bundle.getBoolean("HasNaviBar", false);

		if (hasNaviBar) {
			showToolbar();
			setToolbarType(BaseActivity.ToolbarType.TOP);
			setNaviBarDividerVisible(false);
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns false without calling the parent's onBackPressed; the broadcast is what closes
		// the listening fragments.
		sendLocalBroadcast("FinishHuanzheOnceWebFragment", null);
		return false;
	}

	@Override
	public void finishWithResult(Bundle bundle) {
		// The event goes out before super.finishWithResult.
		sendLocalBroadcast("FinishHuanzheOnceWebFragment", null);
		super.finishWithResult(bundle);
	}

	/**
	 * Does nothing when fragment is null or url is empty. This static method hides the parent's
	 * method of the same signature, so its flag is stored as HasNaviBar and controls the toolbar
	 * rather than the login check.
	 */
	public static void launchInFragmentCheckLogin(FragmentHost<WebFragmentConfig> fragment, String url, boolean hasNaviBar) {
		if (fragment != null && !TextUtils.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("BaseWebFragment.LoadUrl", url);
			bundle.putBoolean("HasNaviBar", hasNaviBar);
			fragment.startFragment(PatientOnceWebFragment.class, bundle);
		}
	}
}
