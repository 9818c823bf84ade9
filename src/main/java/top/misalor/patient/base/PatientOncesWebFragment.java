package top.misalor.patient.base;

import android.os.Bundle;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

/**
 * Like PatientOnceWebFragment, but it never sends the finish event. It closes only when another
 * page sends it.
 */
public class PatientOncesWebFragment extends PatientSimpleWebFragment {

	@Override
	public void onReceiveEvent(String action, Bundle bundle) {
		super.onReceiveEvent(action, bundle);

		if ("FinishHuanzheOnceWebFragment".equals(action)) {
			super.finish();
		}
	}

	@Override
	public void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		Bundle bundle = getArguments();
		// Missing arguments or an absent flag leave the navigation bar hidden.
		boolean hasNaviBar = bundle != null && bundle.getBoolean("HasNaviBar", false);

		if (hasNaviBar) {
			showNaviBar();
			setNaviBarMode(BaseActivity.NaviBarMode.TOP);
			setNaviBarDividerVisible(false);
		}
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClose(Bundle bundle) {
		super.onClose(bundle);
	}
}
