/*
 * Finishes on the FinishHuanzheOnceWebFragment broadcast and shows a top toolbar when HasNaviBar
 * is set, like PatientOnceWebFragment, but it never sends that broadcast itself. Back returns
 * false without calling the parent's handler, and finishWithResult only delegates.
 */
package top.misalor.patient.base;

import android.os.Bundle;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

public class PatientOncesWebFragment extends PatientSimpleWebFragment {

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
		return false;
	}

	@Override
	public void finishWithResult(Bundle bundle) {
		super.finishWithResult(bundle);
	}
}
