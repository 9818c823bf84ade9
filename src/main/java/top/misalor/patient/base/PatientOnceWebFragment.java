package top.misalor.patient.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

import unnamed.FragmentHost;
import unnamed.WebFragmentConfig;

/**
 * Every instance receives FinishHuanzheOnceWebFragment, so leaving any one instance closes all
 * open instances of this class and PatientOncesWebFragment.
 */
public class PatientOnceWebFragment extends PatientSimpleWebFragment {

	@Override
	public void onReceiveEvent(String action, Bundle bundle) {
		super.onReceiveEvent(action, bundle);

		// The sender also receives its own event and finishes.
		if ("FinishHuanzheOnceWebFragment".equals(action)) {
			super.finish();
		}
	}

	@Override
	public void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		Bundle bundle = getArguments();
		boolean hasNaviBar = bundle != null && bundle.getBoolean("HasNaviBar", false);

		if (hasNaviBar) {
			showNaviBar();
			setNaviBarMode(BaseActivity.NaviBarMode.TOP);
			setNaviBarDividerVisible(false);
		}
	}

	@Override
	public boolean onBackPressed() {
		sendEvent("FinishHuanzheOnceWebFragment", null);
		return false;
	}

	@Override
	public void onClose(Bundle bundle) {
		// The event goes out before super.onClose.
		sendEvent("FinishHuanzheOnceWebFragment", null);
		super.onClose(bundle);
	}

	/**
	 * Does nothing for a null host or empty url. Unlike the parent launcher, it sets no CheckLogin
	 * flag.
	 */
	public static void launchInFragmentCheckLogin(FragmentHost<WebFragmentConfig> fragment, String url, boolean hasNaviBar) {
		if (fragment != null && !TextUtils.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("BaseWebFragment.LoadUrl", url);
			bundle.putBoolean("HasNaviBar", hasNaviBar);
			fragment.launchFragment(PatientOnceWebFragment.class, bundle);
		}
	}
}
