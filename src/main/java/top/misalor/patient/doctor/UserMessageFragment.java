/*
 * Message hub page that shows unread counts for system, activity and article-reply messages and
 * routes taps to the matching list or web page. onContentViewCreated sets the badge from the
 * arguments, wires four rows, and starts requestMessageCount and requestUserHome once.
 * requestUserHome stores msgUrl, which the consultation row opens later. On every resume
 * requestMsgTip asks the host activity for tip data and always ends by broadcasting
 * "RefreshMsgTip", which onReceiveLocalBroadcast turns into showing or hiding the uc_msg_count
 * badge.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritec.core.base.BaseActivity;

import java.util.HashMap;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.MessageResult;
import top.misalor.patient.result.MsgTipResult;
import top.misalor.patient.result.UserHomeResult;
import top.misalor.patient.uc.LoginFragment;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.ResponseCallback;

/**
 * 消息首页
 */
public class UserMessageFragment extends PatientBaseFragment {
    /**
     * msgUrl stays null until getUserHomeUrl succeeds; a consultation tap before that passes null
     * to the web launcher.
     */
    public String msgUrl;
    public TextView systemCountText;
    public TextView activityCountText;
    public TextView articleCountText;
    public RelativeLayout consultationReplyLayout;
    public RelativeLayout activityLayout;
    public RelativeLayout systemLayout;
    public RelativeLayout consultationLayout;

    /**
     * The initial badge state, taken from the "show" argument; later "RefreshMsgTip" broadcasts
     * override it.
     */
    public Boolean showBadge = false;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_message, container, false);
    }

    @Override
    public void onReceiveLocalBroadcast(String action, Bundle data) {
        // The badge is visible only when the broadcast carries UCMsgShow true; a null bundle,
        // which every failure path in requestMsgTip sends, hides it.
        if ("RefreshMsgTip".equals(action)) {
            TextView msgCount = findView(R.id.uc_msg_count);
            if (msgCount != null) {
                Boolean show = data != null && data.getBoolean("UCMsgShow", false);
                msgCount.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void onResume(Bundle savedInstanceState) {
        super.onResume(savedInstanceState);

        // 全局请求消息提示信息
        requestMsgTip((BaseActivity) getActivity());

    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();

        setToolbarTitle("我的消息");

        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean show = bundle.getBoolean("show", false);
            showBadge = show;
        }

        TextView msgCount = findView(R.id.uc_msg_count);
        if (msgCount != null) {
            // The badge view is looked up by id and may be absent from the layout, hence the null
            // check.
            msgCount.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        }

        systemCountText = findView(R.id.tv_system);
        activityCountText = findView(R.id.tv_activity);
        // The tv_consultation_reply label carries the article-reply count.
        articleCountText = findView(R.id.tv_consultation_reply);

        consultationReplyLayout = findView(R.id.rl_consultation_reply);
        activityLayout = findView(R.id.rl_activity);
        systemLayout = findView(R.id.rl_system);
        consultationLayout = findView(R.id.rl_consultation);
        // Opens whatever msgUrl holds at tap time, with login checked by the launcher.
        consultationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PatientSimpleWebFragment.launchInFragmentCheckLogin(UserMessageFragment.this, msgUrl, true);
            }
        });
        consultationReplyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get the advice page with a mobile-dash-sign key appended;
                // everyone else is sent to LoginFragment.
                if (SP.getInstance().isLogin()) {
                    String sign = SP.getInstance().getMobile() + "-" + DensityUtil.getSign(SP.getInstance().getMobile());
                    String url = "https://www.patient-portal.example/h5/app_free/index.html#/pageB/myAdvice/myAdvice?appSignKey=" + sign;
                    PatientSimpleWebFragment.launchInFragmentCheckLogin(UserMessageFragment.this, url, true);
                } else {
                    startFragment(LoginFragment.class);
                }
            }
        });
        activityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putString("type", "3"); //活动消息
                // The activity and system rows open the same ActivityMessFragment and differ only
                // by the "type" argument.
                startFragment(ActivityMessFragment.class, data);
            }
        });
        systemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle data = new Bundle();
                data.putString("type", "2"); //系统通知
                startFragment(ActivityMessFragment.class, data);
            }
        });
        // Both requests start here, not in onResume, so counts and msgUrl are not refreshed when
        // the page is shown again.
        requestMessageCount();
        requestUserHome();
    }


    /**
     * 获取message数量
     */
    public final void requestMessageCount() {
        String mobile = SP.getInstance().getMobile();
        String sign = DensityUtil.getSign(SP.getInstance().getMobile());
        // Parameters: the mobile and its getSign value joined by "-", then "android".
        request(AppCBSApi.class, "getMessPage", new String[]{mobile + "-" + sign, "android"}, new ResponseCallback<MessageResult>() {
            @Override
            public void onRequest(ApiCall<MessageResult> apiCall) {
                UserMessageFragment.this.showLoading();
            }

            @Override
            public void onWaiting(ApiCall<MessageResult> apiCall) {
                // Waiting reuses onRequest, so the loading indicator shows in both states; every
                // other outcome hides it.
                onRequest(apiCall);
            }

            @Override
            public void onNoNetwork(ApiCall<MessageResult> apiCall) {
                UserMessageFragment.this.hideLoading();
            }

            @Override
            public void onResponse(ApiCall<MessageResult> apiCall, MessageResult result) {
                UserMessageFragment.this.hideLoading();
                if (result != null && result.isSuccess()) {
                    MessageResult.Data value = result.getData();

                    //系统消息
                    if (value.getSystem() == 0) {
                        systemCountText.setVisibility(View.GONE);
                    } else {
                        systemCountText.setText(value.getSystem() + "条消息");
                    }

                    //活动消息
                    if (value.getActivity() == 0) {
                        activityCountText.setVisibility(View.GONE);
                    } else {
                        activityCountText.setText(value.getActivity() + "条消息");
                    }

                    //好友文章回复
                    if (value.getArcticle() == 0) {
                        articleCountText.setVisibility(View.GONE);
                    } else {
                        articleCountText.setText(value.getArcticle() + "条消息");
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<MessageResult> apiCall, Throwable throwable) {
                UserMessageFragment.this.hideLoading();
            }
        });
    }

    /**
     * 请求消息TAB提示
     */
    public void requestMsgTip(final BaseActivity activity) {
        // Without an attached activity no request is made and no broadcast is sent, so the badge
        // keeps its current state.
        if (activity == null) return;
        // The request goes through the activity with empty parameters, and the callbacks broadcast
        // through that same activity.
        activity.request(AppCBSApi.class, "getMsgTipInfo", new HashMap<>(), new ResponseCallback<MsgTipResult>() {
            @Override
            public void onRequest(ApiCall<MsgTipResult> apiCall) {
            }

            @Override
            public void onWaiting(ApiCall<MsgTipResult> apiCall) {
                onRequest(apiCall);
            }

            @Override
            public void onNoNetwork(ApiCall<MsgTipResult> apiCall) {
                // No network, unsuccessful results and failures all broadcast a null bundle, which
                // hides the badge.
                activity.sendLocalBroadcast("RefreshMsgTip", null);
            }

            @Override
            public void onResponse(ApiCall<MsgTipResult> apiCall, MsgTipResult msgTipResult) {
                if (msgTipResult != null && msgTipResult.isSuccess()) {
                    Bundle bundle = new Bundle();
                    // DoctorMsgCount goes into the bundle too, but this fragment only reads
                    // UCMsgShow.
                    bundle.putString("DoctorMsgCount", msgTipResult.getDoctorTabMsgTip());
                    bundle.putBoolean("UCMsgShow", msgTipResult.getUCTabMsgTip());
                    activity.sendLocalBroadcast("RefreshMsgTip", bundle);
                } else {
                    activity.sendLocalBroadcast("RefreshMsgTip", null);
                }
            }

            @Override
            public void onFailure(ApiCall<MsgTipResult> apiCall, Throwable throwable) {
                activity.sendLocalBroadcast("RefreshMsgTip", null);
            }
        });
    }

    /**
     * ************************************************************
     * 请求用户首页的地址
     **************************************************************
     */
    public final void requestUserHome() {
        request(
                AppCBSApi.class, "getUserHomeUrl",
                new HashMap<>(), new ResponseCallback<UserHomeResult>() {
                    @Override
                    public void onRequest(ApiCall<UserHomeResult> apiCall) {

                    }

                    @Override
                    public void onWaiting(ApiCall<UserHomeResult> apiCall) {
                    }

                    @Override
                    public void onNoNetwork(ApiCall<UserHomeResult> apiCall) {
                        // No network shows dialog_text_m2; a null result or a failure shows the
                        // network error tip; an unsuccessful result shows the server's message.
                        showToast(getResString(R.string.dialog_text_m2));
                    }

                    @Override
                    public void onResponse(ApiCall<UserHomeResult> apiCall, UserHomeResult result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                storeMsgUrl(result);
                            } else {
                                showToast(result.getMsg());
                            }
                        } else {
                            showToast(getResString(R.string.error_network_error_tip));
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<UserHomeResult> apiCall, Throwable throwable) {
                        showToast(getResString(R.string.error_network_error_tip));
                    }
                });
    }

    /**
     * Stored only on success; an earlier value is kept when a later call fails.
     */
    public final void storeMsgUrl(UserHomeResult result) {
        this.msgUrl = result.getMsgUrl();
    }
}
