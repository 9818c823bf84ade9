/*
 * Web fragment variant that shows a top toolbar with no divider and updates titles through
 * AppWebChromeClient instead of the parent's title-ignoring client. It also disables the parent's
 * status bar styling by giving applyStatusBarStyle an empty body.
 */
package top.misalor.patient.base;

import android.os.Bundle;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

import unnamed.AppWebChromeClient;
import unnamed.BaseWebChromeClient;
import unnamed.BaseWebViewClient;

public class PatientNaviBarWebFragment extends PatientSimpleWebFragment {

	@Override
	public void onContentViewCreated(View view, Bundle savedInstanceState) {
		super.onContentViewCreated(view, savedInstanceState);

		showToolbar();
		setToolbarType(BaseActivity.ToolbarType.TOP);
		setNaviBarDividerVisible(false);
	}

	@Override
	public BaseWebChromeClient createWebChromeClient() {
		// Uses AppWebChromeClient rather than the parent's PlainWebClient, whose updateTitle does
		// nothing.
		chromeClient = new AppWebChromeClient((BaseActivity) getActivity());
		return chromeClient;
	}

	@Override
	public BaseWebViewClient createWebViewClient() {
		return new UrlRedirectClient((BaseActivity) getActivity(), this);
	}

	/**
	 * Empty, so page loads and resumes leave the window's status bar as it is.
	 */
	@Override
	public void applyStatusBarStyle(boolean immediate, String url) {
	}
}
