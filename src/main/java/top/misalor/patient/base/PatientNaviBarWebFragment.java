package top.misalor.patient.base;

import android.os.Bundle;
import android.view.View;

import com.dalritec.core.base.BaseActivity;

import unnamed.BaseChromeClient;
import unnamed.ChromeClient;
import unnamed.PageClient;

/**
 * Simple web page with the native top navigation bar always shown.
 */
public class PatientNaviBarWebFragment extends PatientSimpleWebFragment {

	@Override
	public void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);

		showNaviBar();
		setNaviBarMode(BaseActivity.NaviBarMode.TOP);
		setNaviBarDividerVisible(false);
	}

	@Override
	public ChromeClient createChromeClient() {
		// Uses BaseChromeClient rather than the parent's PlainWebClient, whose updateTitle does
		// nothing.
		chromeClient = new BaseChromeClient((BaseActivity) getActivity());
		return chromeClient;
	}

	@Override
	public PageClient createPageClient() {
		// This client is not stored in redirectClient, so openNewPageUrl events are ignored on
		// this page.
		return new UrlRedirectClient((BaseActivity) getActivity(), this);
	}

	/**
	 * Left empty so the page URL never changes the status bar style here.
	 */
	@Override
	public void applyStatusBarStyle(boolean immediate, String url) {
	}
}
