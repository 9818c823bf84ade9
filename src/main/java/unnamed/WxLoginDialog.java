/*
 * Loading dialog that completes a WX sign-in through three chained network requests. onViewCreated
 * reads the authorization code from the "Code" argument and calls requestAccessToken. Its
 * successful response passes the open id and access token to requestWxUserInfo, whose successful
 * response passes the user profile to loginWithWxUser, which posts it to wxLogin. Any missing
 * value, lost network, failure or unsuccessful result shows a toast when the host is a
 * BaseActivity and dismisses the dialog. The static loginInProgress flag, cleared by both dismiss
 * overrides, keeps a second wxLogin request from starting meanwhile.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dalritec.core.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.main.MainActivity;
import top.misalor.patient.result.WXAccessTokenResult;
import top.misalor.patient.result.WXLoginResult;
import top.misalor.patient.result.WXUserInfoResult;
import top.misalor.patient.uc.UCBindPhoneFragment;

public class WxLoginDialog extends BaseDialogFragment {
    /**
     * Static, so it is shared by every instance of this dialog. It is set just before the wxLogin
     * request and reset by either dismiss override, whichever instance calls it.
     */
    public static boolean loginInProgress;

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the parent dismisses, so every exit through this method, including each
        // error path below, frees the next login attempt.
        loginInProgress = false;
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        loginInProgress = false;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dialog_login_wx_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setDialogStyle(STYLE_NORMAL);

        // load wx_code
        String code = "";
        Bundle bundle = getArguments();
        if (null != bundle) {
            code = bundle.getString("Code", "");
        }

        // get wx access token
        requestAccessToken(code);
    }

    /**
     * First step: exchanges the authorization code for an access token. An empty or null code
     * skips the request and goes straight to the error toast and dismissal.
     */
    public final void requestAccessToken(String code) {
        if (!TextUtils.isEmpty(code)) {
            // Values are passed by position: app id, an empty second value, the grant type
            // "authorization_code", then the code. Reordering changes which slot of
            // getWXAccessToken each value fills.
            String[] params = new String[]{ //
                    "YOUR_WX_APP_ID", //
                    "", //
                    "authorization_code", //
                    code //
            };
            request(AppCBSApi.class, "getWXAccessToken", params, new ResponseCallback<WXAccessTokenResult>() {
                @Override
                public void onWaiting(ApiCall<WXAccessTokenResult> request) {

                }

                @Override
                public void onRequest(ApiCall<WXAccessTokenResult> request) {

                }

                @Override
                public void onNoNetwork(ApiCall<WXAccessTokenResult> request) {
                    // No network shows the dialog_text_m2 message; every other failure in this
                    // chain uses dialog_text_m6. The toast needs a BaseActivity host, but dismiss
                    // is called whether or not it could be shown.
                    FragmentActivity fa = getActivity();
                    if (fa instanceof BaseActivity) {
                        ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m2));
                    }
                    dismiss();
                }

                @Override
                public void onFailure(ApiCall<WXAccessTokenResult> request, Throwable throwable) {
                    FragmentActivity fa = getActivity();
                    if (fa instanceof BaseActivity) {
                        ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
                    }
                    dismiss();
                }

                @Override
                public void onResponse(ApiCall<WXAccessTokenResult> request, WXAccessTokenResult wxAccessTokenResult) {
                    // A null body counts the same as an unsuccessful one; only a successful result
                    // carries the open id and token forward.
                    if (null == wxAccessTokenResult || !wxAccessTokenResult.isSuccess()) {
                        // 登录错误
                        FragmentActivity fa = getActivity();
                        if (fa instanceof BaseActivity) {
                            ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
                        }
                        dismiss();
                        return;
                    }

                    // 获取微信用户信息
                    fetchWxUserInfo(WxLoginDialog.this, wxAccessTokenResult.getOpenId(), wxAccessTokenResult.getAccessToken());
                }
            });
        } else {
            // 登录错误
            FragmentActivity fa = getActivity();
            if (fa instanceof BaseActivity) {
                ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
            }
            dismiss();
        }
    }

    /**
     * Static bridge from the anonymous callback to requestWxUserInfo on the given dialog; it adds
     * no logic of its own.
     */
    public static void fetchWxUserInfo(WxLoginDialog dialog, String wxOpenId, String wxAccessToken) {
        dialog.requestWxUserInfo(wxOpenId, wxAccessToken);
    }

    /**
     * Second step: fetches the user profile. If either the open id or the access token is empty,
     * it stops with the error toast and dismissal, so the profile request never runs with an
     * incomplete pair.
     */
    public final void requestWxUserInfo(String wxOpenId, String wxAccessToken) {
        if (TextUtils.isEmpty(wxOpenId) || TextUtils.isEmpty(wxAccessToken)) {
            // 登录错误
            FragmentActivity fa = getActivity();
            if (fa instanceof BaseActivity) {
                ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
            }
            dismiss();
            return;
        }

        // Passed by position: open id first, then access token.
        String[] params = new String[]{ //
                wxOpenId, //
                wxAccessToken //
        };
        request(AppCBSApi.class, "getWXUserInfo", params, new ResponseCallback<WXUserInfoResult>() {
            @Override
            public void onWaiting(ApiCall<WXUserInfoResult> request) {

            }

            @Override
            public void onRequest(ApiCall<WXUserInfoResult> request) {

            }

            @Override
            public void onNoNetwork(ApiCall<WXUserInfoResult> request) {
                FragmentActivity fa = getActivity();
                if (fa instanceof BaseActivity) {
                    ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m2));
                }
                dismiss();
            }

            @Override
            public void onFailure(ApiCall<WXUserInfoResult> request, Throwable throwable) {
                FragmentActivity fa = getActivity();
                if (fa instanceof BaseActivity) {
                    ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
                }
                dismiss();
            }

            @Override
            public void onResponse(ApiCall<WXUserInfoResult> request, WXUserInfoResult wxUserInfoResult) {
                // Only a non-null, successful profile reaches loginWithWxUser, and the dialog
                // stays open while that last request is made.
                if (null == wxUserInfoResult || !wxUserInfoResult.isSuccess()) {
                    // 登录错误
                    FragmentActivity fa = getActivity();
                    if (fa instanceof BaseActivity) {
                        ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
                    }
                    dismiss();
                    return;
                }

                // 微信登录
                onWxUserInfo(WxLoginDialog.this, wxUserInfoResult);
            }
        });
    }

    public static void onWxUserInfo(WxLoginDialog dialog, WXUserInfoResult wxUserInfoResult) {
        dialog.loginWithWxUser(wxUserInfoResult);
    }

    /**
     * Final step: sends the profile fields to wxLogin. While another login is in flight it returns
     * at once, without a toast or dismissal. It checks the profile again, so a direct call with a
     * null or failed profile still ends in the error path.
     */
    public final void loginWithWxUser(WXUserInfoResult wxUserInfoResult) {
        if (loginInProgress) {
            return;
        }
        if (null != wxUserInfoResult && wxUserInfoResult.isSuccess()) {
            // Set before the request, so a repeated profile callback during the request is stopped
            // by the guard above until a dismiss clears it.
            loginInProgress = true;
            // Each key is filled from the matching profile getter; a null getter value is stored
            // as null, since HashMap accepts null values.
            Map<String, String> params = new HashMap<>();
            params.put("openid", wxUserInfoResult.getOpenId());
            params.put("unionid", wxUserInfoResult.getUnionId());
            params.put("nickname", wxUserInfoResult.getNickName());
            params.put("headimgurl", wxUserInfoResult.getHeadImgUrl());
            params.put("sex", wxUserInfoResult.getSex());
            params.put("country", wxUserInfoResult.getCountry());
            params.put("province", wxUserInfoResult.getProvince());
            params.put("city", wxUserInfoResult.getCity());
            request(AppCBSApi.class, "wxLogin", params, new ResponseCallback<WXLoginResult>() {
                @Override
                public void onWaiting(ApiCall<WXLoginResult> request) {
                    // The waiting stage is forwarded to onRequest, which is empty, so neither
                    // stage changes the dialog.
                    onRequest(request);
                }

                @Override
                public void onRequest(ApiCall<WXLoginResult> request) {

                }

                @Override
                public void onNoNetwork(ApiCall<WXLoginResult> request) {
                    FragmentActivity fa = getActivity();
                    if (fa instanceof BaseActivity) {
                        ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m2));
                    }
                    dismiss();
                }

                @Override
                public void onFailure(ApiCall<WXLoginResult> request, Throwable throwable) {
                    FragmentActivity fa = getActivity();
                    if (fa instanceof BaseActivity) {
                        ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
                    }
                    dismiss();
                }

                @Override
                public void onResponse(ApiCall<WXLoginResult> request, WXLoginResult wxLoginResult) {
                    // A successful result splits on isLogin. True hands the token to
                    // PatientApplication.handleLogin and then follows the saved return URL. False
                    // opens the phone-binding page instead.
                    if (null != wxLoginResult && wxLoginResult.isSuccess()) {
                        if (wxLoginResult.isLogin()) {
                            // login result
                            PatientApplication.handleLogin(wxLoginResult.getToken(), "", "");

                            // do after logined.
                            Activity activity = getActivity();
                            String returnUrl = SP.getInstance().getLoginReturnUrl();
                            // An empty return URL, or a host that is not a BaseActivity, skips
                            // navigation after login.
                            if (!TextUtils.isEmpty(returnUrl) && activity instanceof BaseActivity) {
                                // Checked in order with contains: a URL holding "/customer/doctor"
                                // opens MainActivity on the Doctor tab, one holding
                                // "/customer/index" opens it on the UC tab, and any other URL,
                                // such as "/customer/order/1", opens in PatientSimpleWebFragment.
                                if (returnUrl.contains("/customer/doctor")) {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra("SelectTabTip", "Doctor");
                                    activity.startActivity(intent);
                                } else if (returnUrl.contains("/customer/index")) {
                                    Intent intent = new Intent(activity, MainActivity.class);
                                    intent.putExtra("SelectTabTip", "UC");
                                    activity.startActivity(intent);
                                } else {
                                    PatientSimpleWebFragment.openUrl((BaseActivity) activity, returnUrl);
                                }
                            }
                        } else {
                            // bind phone
                            FragmentActivity fa = getActivity();
                            if (fa instanceof BaseActivity) {
                                // The server supplies only a path, joined onto the base URL;
                                // sendLocalBroadcast fires only when the host is a BaseActivity.
                                String url = WebPageType.getBaseUrl() + wxLoginResult.getUrl();
                                UCBindPhoneFragment.openUrl((BaseActivity) fa, url);
                                sendLocalBroadcast("LoginBindPhone", null);
                            }
                        }
                    } else {
                        // 登录错误
                        FragmentActivity fa = getActivity();
                        if (fa instanceof BaseActivity) {
                            ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
                        }
                    }
                    // Reached on every response outcome, success or not, so the dialog closes and
                    // loginInProgress is reset once navigation has been started.
                    dismiss();
                }
            });
        } else {
            // 登录错误
            FragmentActivity fa = getActivity();
            if (fa instanceof BaseActivity) {
                ((BaseActivity) fa).toast(getResString(R.string.dialog_text_m6));
            }
            dismiss();
        }
    }
}
