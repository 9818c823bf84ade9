/*
 * Opens a log in a web fragment: openLog packs the URL and title into arguments and asks the host
 * to start this fragment, which then shows that title in its toolbar once its view exists.
 */
package top.misalor.patient.develop;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import top.msuper.common.SimpleWebFragment;

import unnamed.FragmentHost;
import unnamed.WebFragmentConfig;

public class DevLogDetailFragment extends SimpleWebFragment {

    public static void openLog(FragmentHost<WebFragmentConfig> host, String title, String url) {
        // A null host or an empty URL makes the call do nothing, so no fragment is started.
        if (host != null && !TextUtils.isEmpty(url)) {
            Bundle args = new Bundle();
            args.putString("BaseWebFragment.LoadUrl", url);
            args.putString("Title", title);
            host.startFragment(DevLogDetailFragment.class, args);
        }
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            final String title = args.getString("Title", "Log");
            setToolbarTitle(title);
        }
    }
}
