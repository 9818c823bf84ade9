/*
 * Base web fragment whose launch helpers pass the start URL and flags in a Bundle.
 * onContentViewCreated reads that Bundle to set up the toolbar, the loading view and an optional
 * immediate URL. UrlRedirectClient steers navigation: it rewrites /video/article/ and /ask/ paths,
 * opens a URL armed by the page's openNewPageUrl call in a new fragment, hands /customer/login
 * URLs to UCLoginFragment, and backs out of pages that returned HTTP errors. Local broadcasts
 * trigger reloads on login changes, a WxLoginDialog, or finishing when nothing was loaded. The
 * status bar is styled dark on doctor index paths and light elsewhere.
 */
package top.misalor.patient.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;
import com.dalritec.core.bridge.BaseWebFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

import top.misalor.patient.R;
import top.misalor.patient.uc.UCLoginFragment;
import top.msuper.common.SimpleWebFragment;

import unnamed.AppWebChromeClient;
import unnamed.BaseWebChromeClient;
import unnamed.FragmentHost;
import unnamed.BaseWebViewClient;
import unnamed.SettingsFile;
import unnamed.WebFragmentConfig;
import unnamed.WxLoginDialog;

public class PatientSimpleWebFragment extends SimpleWebFragment {
	/**
	 * Set by onPause and consumed by the next onResume.
	 */
	public boolean needsReload;
	/**
	 * True when the launch arguments carried a non-empty AtOnceUrl; onResume then reloads the page
	 * after each pause.
	 */
	public boolean hasAtOnceUrl;
	/**
	 * Set by createWebViewClient; handleOpenNewPage does nothing while it is null.
	 */
	public PatientSimpleWebFragment.UrlRedirectClient redirectClient;

	/**
	 * Opens url in a new PatientSimpleWebFragment with the login check off.
	 */
	public static void openUrl(final BaseActivity<WebFragmentConfig> from, final String url) {
		launchInActivityCheckLogin(from, url, false);
	}

	public static void openUrlFrom(final FragmentHost<WebFragmentConfig> from, final String url) {
		launchInFragmentCheckLogin(from, url, false);
	}

	/**
	 * Only arms the redirect client, which opens the page's next navigation as a new fragment (see
	 * shouldOverrideUrl).
	 */
	private void handleOpenNewPage(String action, String json) {
		// Other actions and empty payloads are ignored; malformed JSON or a missing url leaves any
		// previously armed URL in place.
		if ("openNewPageUrl".equals(action) && !TextUtils.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				String url = obj.optString("url", "");
				if (redirectClient != null && !TextUtils.isEmpty(url)) {
					redirectClient.setPendingUrl(url);
				}
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * checkLogin is stored as CheckLogin. When it is true and the user is logged out, onContentViewCreated
	 * removes the loading progress view.
	 */
	public static void launchInActivityCheckLogin(BaseActivity<WebFragmentConfig> from, String url, boolean checkLogin) {
		if (from != null && !TextUtils.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("BaseWebFragment.LoadUrl", url);
			bundle.putBoolean("CheckLogin", checkLogin);
			from.startFragment(PatientSimpleWebFragment.class, bundle);
		}
	}

	/**
	 * Fragment counterpart of launchInActivityCheckLogin, with the same null and empty checks.
	 */
	public static void launchInFragmentCheckLogin(FragmentHost<WebFragmentConfig> fragment, String url, boolean checkLogin) {
		if (fragment != null && !TextUtils.isEmpty(url)) {
			Bundle bundle = new Bundle();
			bundle.putString("BaseWebFragment.LoadUrl", url);
			bundle.putBoolean("CheckLogin", checkLogin);
			fragment.startFragment(PatientSimpleWebFragment.class, bundle);
		}
	}

	@Override
	public void onPause(Bundle bundle) {
		super.onPause(bundle);

		needsReload = true;
	}

	@Override
	public void onPageFinishedHook(String url, float pos) {
		super.onPageFinishedHook(url, pos);

		// Only a positive pos restyles the status bar; zero or a negative value leaves it as it
		// is.
		if (pos > 0f) {
			applyStatusBarStyle(true, url);
		}
	}

	@Override
	public void onResume(Bundle savedInstanceState) {
		super.onResume(savedInstanceState);

		// Runs only after a pause. The status bar is restyled for the page's original URL, and
		// pages launched with AtOnceUrl are reloaded.
		if (needsReload) {
			WebView webView = getWebView();
			String url = webView == null ? "" : webView.getOriginalUrl();
			if (!TextUtils.isEmpty(url)) {
				applyStatusBarStyle(true, url);
			}

			if (hasAtOnceUrl) {
				reload();
			}
		}
		// Cleared on every resume, so a later resume without a pause does nothing.
		needsReload = false;
	}

	@Override
	public void onReceiveLocalBroadcast(String action, Bundle bundle) {
		super.onReceiveLocalBroadcast(action, bundle);

		// WXAuthSuccess carries a code, and the three session events reload the page. LoginFinish
		// closes the fragment only if no page was loaded.
		if ("WXAuthSuccess".equals(action)) {
			handleWxAuthSuccess(bundle);
		} else if ("LoginSuccess".equals(action)
				|| "LogoutSuccess".equals(action)
				|| "LogoffSuccess".equals(action)) {
			reload();
		} else if ("LoginFinish".equals(action)) {
			finishIfNotLoaded(action, bundle);
		}
	}

	public void handleWxAuthSuccess(Bundle bundle) {
		// A null bundle gives an empty code, which showWxLoginDialog ignores.
		String code = bundle == null ? "" : bundle.getString("Code", "");
		showWxLoginDialog(code);
	}

	public void finishIfNotLoaded(String action, Bundle bundle) {
		String currentUrl = "";
		WebView view = getWebView();
		if (view != null) {
			currentUrl = view.getOriginalUrl();
		}
		// No WebView, or a WebView with no original URL, means nothing was loaded, so the fragment
		// closes.
		if (TextUtils.isEmpty(currentUrl)) {
			finish();
		}
	}

	/**
	 * Static, so it is shared by all instances and at most one dialog shows at a time; the dismiss
	 * listener clears it so a later code can open a new one.
	 */
	@SuppressLint("StaticFieldLeak")
	public static WxLoginDialog loginDialog;

	public final void showWxLoginDialog(String code) {
		// Empty codes are ignored, and so are codes that arrive while a dialog is already showing.
		if (TextUtils.isEmpty(code)) return;
		if (loginDialog != null) return;
		Bundle args = new Bundle();
		args.putString("Code", code);
		loginDialog = new WxLoginDialog();
		loginDialog.setArguments(args);
		loginDialog.setOnDismissListener(d -> loginDialog = null);
		loginDialog.show(getChildFragmentManager(), "UCWXLoginLoadingDialog");
	}

	@Override
	public void onContentViewCreated(View view, Bundle savedInstanceState) {
		super.onContentViewCreated(view, savedInstanceState);

		showToolbar();
		// The toolbar is shown but typed HIDE; PatientNaviBarWebFragment and
		// PatientOnceWebFragment switch it to TOP after calling this.
		setToolbarType(BaseActivity.ToolbarType.HIDE);
		setNaviBarDividerVisible(false);

		// The page calls openNewPageUrl only to arm the redirect client; the new fragment opens on
		// the page's next navigation.
		registerHandler("openNewPageUrl", (action, json) -> {
			handleOpenNewPage(action, json);
		});

		Bundle bundle = getArguments();
		boolean checkLogin = bundle != null && bundle.getBoolean("CheckLogin", false);
		// The loading view is removed only when CheckLogin was set and SP reports the user logged
		// out.
		if (checkLogin) {
			if (!SP.getInstance().isLogin()) {
				// 未登录时移除加载进度视图
				View loadingView = view.findViewById(R.id.loading_progress);
				if (loadingView != null) {
					ViewParent parent = loadingView.getParent();
					if (parent instanceof ViewGroup) {
						((ViewGroup) parent).removeView(loadingView);
					}
				}
			}
		}

		// UrlRedirectClient sets AtOnceUrl to the URL whose navigation it intercepted, so that
		// page is loaded here right after view creation.
		String url = bundle == null ? null : bundle.getString("AtOnceUrl", "");
		hasAtOnceUrl = !TextUtils.isEmpty(url);
		if (hasAtOnceUrl) {
			WebView webView = getWebView();
			if (webView != null) {
				webView.loadUrl(url);
			}
		}

		// Scrollbars and the overscroll effect are turned off for every instance.
		WebView webView = getWebView();
		if (webView != null) {
			webView.setScrollbarFadingEnabled(false);
			webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
		}
	}

	@Override
	public BaseWebChromeClient createWebChromeClient() {
		// PlainWebClient ignores title updates, so page titles are not applied.
		chromeClient = new PlainWebClient((BaseActivity) getActivity());
		return chromeClient;
	}

	@Override
	public BaseWebViewClient createWebViewClient() {
		// Kept in redirectClient so handleOpenNewPage can arm it.
		redirectClient = new UrlRedirectClient((BaseActivity) getActivity(), this);
		return redirectClient;
	}

	@Override
	public String getUserAgentSuffix() {
		return "ylhuanzhe-android-browser";
	}

	@Override
	public String processUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			Uri uri = Uri.parse(url);
			String path = uri.getPath() == null ? "" : uri.getPath();

			// /video/article/KP004400.html ===> /video/kparticle/KP004400.html
			String regexVideoPath = "/video/article/([A-Za-z0-9]+).html";
			if (Pattern.matches(regexVideoPath, path)) {
				url = uri.buildUpon().path(path.replaceFirst("article", "kparticle")).toString();
			}

			// /ask/KP123456.html ===> /askkp/KP123456.html
			String regexAskPath = "/ask/([A-Za-z0-9]+).html";
			if (Pattern.matches(regexAskPath, path)) {
				url = uri.buildUpon().path(path.replaceFirst("ask", "askkp")).toString();
			}
		}

		// Cookies are synced and the parent's processing applied only when the stored agreement
		// status is 1; otherwise the rewritten URL is returned as is.
		int status = SettingsFile.getUserAgreed(getActivity().getApplicationContext());
		if (status == 1) {
			// 同步H5 Cookie
			SP.getInstance().syncCustomerCookie();
			url = super.processUrl(url);
		}

		return url;
	}

	/**
	 * Chooses dark only when immediate is true and the whole path matches, e.g.
	 * /yyk/docindex/123/. Any other path, a path without the trailing slash, or immediate false
	 * gets the light style.
	 */
	public void applyStatusBarStyle(boolean immediate, String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}

		Uri uri = Uri.parse(url);
		String path = uri.getPath() == null ? "" : uri.getPath();
		String docIndexPattern = "/yyk/docindex/(\\d+)/";
		boolean isDoctorPage = Pattern.matches(docIndexPattern, path);

		final Window window;
		if (isDoctorPage && immediate) {
			// dark
			window = getActivity() == null ? null : getActivity().getWindow();
			if (window != null) {
				// Below API 23 neither branch changes anything.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					window.setStatusBarColor(getResources().getColor(R.color.colorPrimary, null));
					View decorView = window.getDecorView();
					// Clearing LIGHT_STATUS_BAR gives light icons over the primary colour; the
					// mask keeps all other visibility flags.
					int option = decorView.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
					decorView.setSystemUiVisibility(option);
				}
			}
		} else {
			// light
			window = getActivity() == null ? null : getActivity().getWindow();
			if (window != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					BaseApplication application = BaseApplication.getApp();
					window.setStatusBarColor(application.getStatusBarColor());
					View decorView = window.getDecorView();
					// Setting LIGHT_STATUS_BAR gives dark icons over the application's colour;
					// other flags are kept.
					int option = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
					decorView.setSystemUiVisibility(option);
				}
			}
		}
	}

	/**
	 * pendingUrl and errorCodes are per-client state that lives across all navigations of one
	 * WebView.
	 */
	public static class UrlRedirectClient extends SimpleWebFragment.SoftFragmentPageClient {
		public String pendingUrl = null;
		/**
		 * Maps a URL to the status of 400 or more recorded by onReceivedHttpError; onPageFinished
		 * reads the entry and removes it.
		 */
		public Map<String, Integer> errorCodes = new HashMap<>();

		public UrlRedirectClient(BaseActivity activity, SimpleWebFragment fragment) {
			super(activity, fragment);
		}

		@Override
		public final boolean shouldOverrideUrl(WebView view, String url, Map<String, String> extraHeaders) {
			// An armed pendingUrl captures the next navigation to any URL. A new fragment starts
			// at pendingUrl with this url as AtOnceUrl, the current page stays put, and the arm is
			// cleared even when the fragment is gone.
			if (!TextUtils.isEmpty(pendingUrl)) {
				Bundle bundle = new Bundle();
				bundle.putString("AtOnceUrl", url);
				bundle.putString("BaseWebFragment.LoadUrl", pendingUrl);
				SimpleWebFragment fragment = fragmentRef == null ? null : fragmentRef.get();
				if (fragment != null) {
					fragment.startFragment(PatientSimpleWebFragment.class, bundle);
				}
				pendingUrl = null;
				return true;
			}

			// Same rewrite as processUrl, loaded with the original headers.
			if (!TextUtils.isEmpty(url)) {
				Uri uri = Uri.parse(url);
				String path = uri.getPath() == null ? "" : uri.getPath();

				// /video/article/KP004400.html ===> /video/kparticle/KP004400.html
				String regexVideoPath = "/video/article/([A-Za-z0-9]+).html";
				if (Pattern.matches(regexVideoPath, path)) {
					// Returning true after loading the rewritten URL keeps the WebView from also
					// loading the original.
					view.loadUrl(uri.buildUpon().path(path.replaceFirst("article", "kparticle")).toString(), extraHeaders);
					return true;
				}

				// /ask/KP123456.html ===> /askkp/KP123456.html
				String regexAskPath = "/ask/([A-Za-z0-9]+).html";
				if (Pattern.matches(regexAskPath, path)) {
					view.loadUrl(uri.buildUpon().path(path.replaceFirst("ask", "askkp")).toString(), extraHeaders);
					return true;
				}
			}

			// URLs that were not rewritten fall through to the login check.
			return handleLoginRedirect(view, url, extraHeaders);
		}

		public boolean handleLoginRedirect(WebView view, String url, Map<String, String> extraHeaders) {
			// Any URL containing /customer/login is intercepted, and true is returned even when
			// the fragment is gone, so the WebView never loads it itself.
			if (!TextUtils.isEmpty(url) && url.contains("/customer/login")) {
				SimpleWebFragment fragment = fragmentRef == null ? null : fragmentRef.get();
				if (fragment != null) {
					Bundle bundle = new Bundle();
					bundle.putString("BaseWebFragment.LoadUrl", url);

					// Headers are forwarded only when the list is non-empty, copied into the
					// ArrayList that putStringArrayList requires.
					List<String> newHeaders = BaseWebFragment.toHeaderList(extraHeaders);
					if (newHeaders != null && newHeaders.size() > 0) {
						ArrayList<String> headers = new ArrayList<>();
						headers.addAll(newHeaders);
						bundle.putStringArrayList("BaseWebFragment.ExtraHeaders", headers);
					}
					fragment.startFragment(UCLoginFragment.class, bundle);

					// The login fragment replaces this one: it is started first, then this
					// fragment finishes, and the activity transition is suppressed with 0, 0.
					fragment.finish();

					Activity activity = fragment.getActivity();
					if (activity != null) {
						activity.overridePendingTransition(0, 0);
					}
				}
				return true;
			}
			return false;
		}

		public void setPendingUrl(String pendingUrl) {
			this.pendingUrl = pendingUrl;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			if (!TextUtils.isEmpty(url)) {
				SimpleWebFragment fragment = fragmentRef == null ? null : fragmentRef.get();
				// A recorded error shows a toast and goes back. The entry is removed either way,
				// so a later successful load of the same URL is not affected.
				Integer errorCode = errorCodes.get(url);
				if (fragment != null && errorCode != null) {
					if (errorCode >= 400) {
						fragment.showToast(fragment.getResString(R.string.dialog_text_m7));
						fragment.onBackPressed();
					}
				}

				errorCodes.remove(url);
			}
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
			String url = request == null ? "" : request.getUrl().toString();
			// A null response counts as 404. A recorded error skips the parent's handler; only an
			// empty URL or a status below 400 reaches it.
			int errorCode = response == null ? 404 : response.getStatusCode();
			if (!TextUtils.isEmpty(url) && errorCode >= 400) {
				errorCodes.put(url, errorCode);
			} else {
				super.onReceivedHttpError(view, request, response);
			}
		}
	}

	/**
	 * Same as AppWebChromeClient except that updateTitle does nothing, so page titles are dropped.
	 */
	public static class PlainWebClient extends AppWebChromeClient {

		public PlainWebClient(BaseActivity activity) {
			super(activity);
		}

		@Override
		public void updateTitle(WebView view, BaseActivity activity, String title) {
		}
	}
}
