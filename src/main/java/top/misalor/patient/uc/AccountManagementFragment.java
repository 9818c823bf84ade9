/*
 * Shows the account management screen: it inflates its layout, shows a toolbar titled 账号管理, and
 * makes the terms row open the service terms page in PatientSimpleWebFragment.
 */
package top.misalor.patient.uc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;

import unnamed.WebPageType;

public class AccountManagementFragment extends PatientBaseFragment {
    /**
     * 用户协议
     */
    public TextView termsView;

    /**
     * 隐私条款
     */
    public TextView privacyView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned unattached (attachToRoot false), so the calling fragment code
        // decides where it is placed.
        return inflater.inflate(R.layout.fragment_account_management, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();

        setToolbarTitle("账号管理");
        TextView consultationView = findView(R.id.consultation_click);
        termsView = findView(R.id.terms_click);
        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AccountManagementFragment.this is passed rather than the anonymous listener, so
                // the web page is opened from this fragment.
                PatientSimpleWebFragment.openUrlFrom(AccountManagementFragment.this, WebPageType.SERVICE_TERMS_URL);
            }
        });
        privacyView = findView(R.id.privacy_click);
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
