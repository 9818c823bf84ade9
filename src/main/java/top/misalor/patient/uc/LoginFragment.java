/*
 * Runs the login screen, which has two modes: SMS-code login, where the phone number and an image
 * captcha request a code, and password login. Click handlers copy input into the shared fields
 * phone, captchaCode, smsCode, password and loginMode, and requestSmsCode and requestLogin then
 * send those fields, so each handler must fill them before it calls a request. Sending a code
 * starts a 60-second ValueAnimator countdown that controls codeSendable. A successful login passes
 * the token to PatientApplication.handleLogin, may open the personal-information page, and then
 * finishes the screen.
 */
package top.misalor.patient.uc;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseActivity;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.PatientSimpleWebTitleFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.SendCodeResult;
import top.misalor.patient.result.loginResult;
import top.misalor.patient.ui.view.CheckableImageView;

import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.WebPageType;
import unnamed.ApiCall;

public class LoginFragment extends PatientBaseFragment {
    /**
     * Shows the countdown text "Ns重新发送" while codeSendable is false, and "发送验证码" again once the
     * countdown reaches 0.
     */
    public TextView sendCodeView;
    /**
     * Cleared when a send starts, and set back when the 60-second countdown reaches 0, which it
     * does at once when the server refuses the send.
     */
    public boolean codeSendable = true;     // 默认可发送Code
    /**
     * Holds the most recently started countdown. requestSmsCode calls end() on it when the server
     * refuses a send, which jumps the value to 0 and runs the reset branch of the update listener.
     */
    public ValueAnimator countdown;
    public TextView tv_onceLogin;
    public TextView tv_xieyi;
    public TextView tv_onceLoginPass;
    public TextView tv_goUser;
    public EditText et_name;
    public EditText et_code;
    /**
     * SMS code typed by the user, read into smsCode on login.
     */
    public EditText et_NumberCode;
    /**
     * Shared by both modes. It is set by the send-code click, the SMS login click,
     * checkPasswordAndLogin and the password watcher, and it is read when each request is built.
     */
    public String phone;
    public String captchaCode;
    /**
     * Set only by the SMS login click. A password-mode login still sends whatever value it last
     * held.
     */
    public String smsCode;
    public SimpleDraweeView ivImgCode;//图片验证码
    public LinearLayout ll_NumberPass;
    public LinearLayout ll_passNumber;
    public LinearLayout ll_passCode;
    public LinearLayout ll_unum;
    /**
     * "0" means SMS-code mode and "1" means password mode. Only the panel-switch handlers change
     * it.
     */
    public String loginMode="0";
    /**
     * The agreement checkbox. Both login paths refuse to send a request until it is checked.
     */
    public CheckableImageView imageCheckt;
    public LinearLayout ll_services;

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();

        setToolbarTitle("");

        sendCodeView = findView(R.id.sendCode);
        et_code = findView(R.id.et_code);
        et_name = findView(R.id.et_name);


        ivImgCode = findView(R.id.ivImgCode);
        et_NumberCode = findView(R.id.et_NumberCode);

        // 界面切换
        ll_NumberPass = findView(R.id.ll_pass);
        ll_passNumber = findView(R.id.ll_code_in);
        //  代表登录页面
        ll_passCode = findView(R.id.ll_pass_user);
        ll_unum = findView(R.id.ll_code);
        // 选中协议
        imageCheckt = findView(R.id.imageCheckt);
        imageCheckt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the checked state that both login paths read.
                imageCheckt.toggle();
            }
        });
        ll_services = findView(R.id.ll_service);
        ll_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help page in the titled web fragment, with this fragment as the host.
                PatientSimpleWebTitleFragment.openUrlFrom(LoginFragment.this, "https://chatbot.aliyuncs.com/intl/index.htm?from=YOUR_CHATBOT_ID");
            }
        });
        // Switches to password mode. loginMode must change together with the visible panel so the
        // login request matches the inputs shown.
        ll_NumberPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_passCode.setVisibility(View.VISIBLE);
                ll_unum.setVisibility(View.GONE);

                loginMode = "1";
            }
        });
        ll_passNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_passCode.setVisibility(View.GONE);
                ll_unum.setVisibility(View.VISIBLE);

                loginMode = "0";
            }
        });
        // Does the same as the ll_code_in row: it shows the SMS-code panel and sets loginMode back
        // to "0".
        tv_goUser = findView(R.id.tv_go_user);
        tv_goUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ll_passCode.setVisibility(View.GONE);
                ll_unum.setVisibility(View.VISIBLE);

                loginMode = "0";
            }
        });
        tv_onceLoginPass = findView(R.id.tv_once_mima);
        tv_onceLoginPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the password panel's own phone field, so it does not depend on et_name.
                checkPasswordAndLogin();
            }
        });

        // The watcher set up here is what fills password for password login, so it must be
        // installed before that button is used.
        initPasswordVisibilityToggle();

        // Loads the first captcha image when the screen opens.
        String qcodeUrl = "https://mobile.captcha-host.example/xzh/vcode";
        RequestManager.getInstance().loadImage(ivImgCode, qcodeUrl);

        ivImgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Appending the timestamp makes each tap's URL differ from the last one, so a new
                // image is requested rather than the same URL being reloaded.
                String timeUrl = "https://mobile.captcha-host.example/xzh/vcode" + "?imageView" + SP.getInstance().getTimestamp();
                RequestManager.getInstance().loadImage(ivImgCode, timeUrl);
            }
        });

        tv_onceLogin = findView(R.id.tv_once);
        tv_xieyi = findView(R.id.iv_text_message);
        // Builds the agreement sentence with its two clickable links.
        setXieYi(tv_xieyi);

        // phone and captchaCode are stored in fields here because requestSmsCode reads them, so they must
        // be set before it runs.
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = et_name.getText().toString();
                if (phone.isEmpty() || phone.equals("")) {
                    showToast("请填写手机号");
                    return;
                }
                captchaCode = et_code.getText().toString();
                if (captchaCode.isEmpty() || captchaCode.equals("")) {
                    showToast("请填写图形验证码");
                    return;
                }
                // A tap while the countdown is running falls through to the "稍后重试" toast, so only
                // one code request can be in flight per 60 seconds.
                if (codeSendable) {
                    // 60秒倒计时
                    ValueAnimator animator = countdown = ValueAnimator.ofInt(60, 0);
                    animator.setDuration(60 * 1000);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The listener runs on every animation frame, so the same second's
                            // text is written several times. This is harmless because each write
                            // sets the same value.
                            int seconds = (int) animation.getAnimatedValue();
                            sendCodeView.setText((seconds + "s重新发送"));
                            sendCodeView.setTextColor(Color.GRAY);
                            // Only the final value 0 restores the pink label and lets a new code
                            // be sent.
                            if (seconds == 0) {
                                sendCodeView.setText("发送验证码");
                                sendCodeView.setTextColor(Color.parseColor("#EB619F"));
                                codeSendable = true;
                            }
                        }
                    });
                    animator.start();

                    // The countdown starts before the request and runs even if the request fails
                    // on the network, so a retry waits the full 60 s.
                    codeSendable = false;
                    // 网络请求发送Code
                    requestSmsCode();
                } else {
                    showToast("稍后重试");
                    return;
                }

            }
        });

        tv_onceLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SMS login reads the phone from et_name, the same field the send-code click uses,
                // so the number the code was sent to is the one that is submitted unless the user
                // edits it.
                phone = et_name.getText().toString();
                if (phone.isEmpty() || phone.equals("")) {
                    showToast("请填写手机号");
                    return;
                }
                smsCode = et_NumberCode.getText().toString();
                if (smsCode.isEmpty() || smsCode.equals("")) {
                    showToast("请填写验证码");
                    return;
                }
                // The checkbox is tested after the fields, so a missing phone number or code is
                // reported before the agreement.
                if (!imageCheckt.isChecked()) {
                    showToast("请阅读并勾选页面协议");
                } else {
                    requestLogin();

                }
            }
        });

    }

    /**
     * Filled only by the password field's watcher, and stays "" until the user types there.
     */
    public String password = "";

    /**
     * Password-mode login. Here phone comes from the password panel's phone field and password
     * from the password field's watcher, not from et_name. Like SMS-code login, it needs the
     * agreement checkbox ticked.
     */
    public final void checkPasswordAndLogin() {
        // The value is trimmed, so a phone field holding only spaces gives length 0 and is
        // rejected.
        phone = ((EditText) findView(R.id.et_namePhone)).getText().toString().trim();
        if (phone.length() <= 0) {
            showToast("请输入手机号");
            return;
        }
        if (password.length() <= 0) {
            showToast("请输入密码");
            return;
        }
        if (!imageCheckt.isChecked()) {
            showToast("请阅读并勾选页面协议");
            return;
        }
        requestLogin();
    }

    /**
     * 设置密码眼睛显示隐藏
     */
    public final void initPasswordVisibilityToggle() {
        // The password field, the eye icon and the password panel's phone field are looked up
        // together, because the watcher and the toggle below use all three.
        EditText et_password = findView(R.id.et_NumberPass);
        ImageView iv_password_hint = findView(R.id.password_hint);
        EditText phoneEt = findView(R.id.et_namePhone);

        // Layouts without the password views skip this setup, and password then keeps its
        // current value.
        if (et_password == null || iv_password_hint == null) {
            return;
        }

        // The field starts hidden. This is also the exact combined value the toggle below compares
        // against.
        et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        et_password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void afterTextChanged(Editable editable) {
                // Login reads the phone again, so editing it afterwards counts too.
                phone = phoneEt.getText().toString().trim();
                password = editable.toString().trim();
            }
        });

        iv_password_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible type is set without TYPE_CLASS_TEXT, so it never equals the hidden
                // combination, and the next tap always switches back to hidden.
                if (et_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    iv_password_hint.setSelected(true);
                } else {
                    et_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    iv_password_hint.setSelected(false);
                }
                // Moves the cursor to the end of the text after the input type changes.
                et_password.setSelection(et_password.getText().length());
            }
        });

        // Syncs the eye icon with the field. The type was just set to hidden, so the icon starts
        // unselected.
        if (et_password.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            iv_password_hint.setSelected(false);
        } else {
            iv_password_hint.setSelected(true);
        }
    }

    /**
     * 请求登录接口
     */
    public final void requestLogin() {
        //代表登录接口
        String signKey = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
        // Argument order is phone, SMS code, mode, password. Both modes send all four, and loginMode
        // is what tells them apart in this request.
        request(AppCBSApi.class, "login", new String[]{phone, smsCode, loginMode, password},
                new ResponseCallback<loginResult>() {
                    @Override
                    public void onRequest(ApiCall<loginResult> call) {
                        showLoading();
                    }

                    @Override
                    public void onWaiting(ApiCall<loginResult> call) {
                        // A waiting call is treated like a new request, so the loading indicator
                        // shows in both cases.
                        onRequest(call);
                    }

                    @Override
                    public void onResponse(ApiCall<loginResult> call, loginResult result) {
                        hideLoading();
                        // A null result and a failed result both take the error branch. Only a
                        // non-null failed result carries a server message.
                        if (result != null && result.isSuccess()) {
                            loginResult.Data data = result.getData();
                            String phone = data.getMobile();
                            int is_new = data.getIs_new();
                            // is_new is passed as a string, so for example 1 becomes "1".
                            PatientApplication.handleLogin(data.getToken(), phone,is_new+"");
                            String signKey = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
                            // The personal-information page opens only when SP's isNews value is
                            // "1". The signKey, built from the mobile stored in SP after
                            // handleLogin, is appended as appSignKey.
                            if (SP.getInstance().getIsNews().equals("1")) {
                                String url = "https://www.patient-app.example/h5/app_userinfo/html/personalInformation.html?channel=app"+"&appSignKey=" + signKey;
                                PatientSimpleWebFragment.launchInFragmentCheckLogin(LoginFragment.this, url,true);
                            }
                            // Runs whether or not the web page was opened, so the login screen
                            // always closes on success.
                            finish();
                        } else {
                            // The message shows only when the host activity is a BaseActivity.
                            // Otherwise the failure is silent.
                            FragmentActivity activity = getActivity();                                //登录错误提示
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).toast(result != null ? result.getMsg() : getResString(R.string.error_network_error_tip));
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<loginResult> call, Throwable t) {
                        // A thrown failure always shows the generic network tip, whatever the
                        // Throwable is.
                        hideLoading();
                        FragmentActivity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).toast(getResString(R.string.error_network_error_tip));
                        }

                    }

                    @Override
                    public void onNoNetwork(ApiCall<loginResult> call) {
                        // No-network uses its own string, dialog_text_m2, which differs from the
                        // generic failure tip.
                        hideLoading();
                        FragmentActivity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).toast(getResString(R.string.dialog_text_m2));
                        }
                    }
                });
    }

    public final void requestSmsCode() {
        //代表登录验证码接口
        String signKey = SP.getInstance().getMobile() + "-" + DensityUtil.sign(SP.getInstance().getMobile());
        // Sends the phone number, the captcha text and the fixed string "customer_login". Both
        // fields are set by the send-code click just before this call.
        request(AppCBSApi.class, "sendMobile", new String[]{phone, captchaCode, "customer_login"},
                new ResponseCallback<SendCodeResult>() {
                    @Override
                    public void onRequest(ApiCall<SendCodeResult> call) {
                        showLoading();
                    }

                    @Override
                    public void onWaiting(ApiCall<SendCodeResult> call) {
                        onRequest(call);
                    }

                    @Override
                    public void onResponse(ApiCall<SendCodeResult> call, SendCodeResult result) {
                        hideLoading();
                        // A refused send shows the server's message and ends the countdown, so
                        // the user can correct the input and send again.
                        if (result != null) {
                            // On success nothing else happens, and the countdown keeps running
                            // until 0.
                            if (!result.isSuccess()) {
                                showToast(result.getMsg());
                                countdown.end();
                            }
                        } else {
                            // A null result shows the network tip but does not end the countdown,
                            // so the user waits out the 60 seconds.
                            FragmentActivity activity = getActivity();
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).toast(getResString(R.string.error_network_error_tip));
                            }

                        }
                    }

                    @Override
                    public void onFailure(ApiCall<SendCodeResult> call, Throwable t) {
                        // The countdown is not ended here, so after a network failure the send
                        // button stays locked until 0.
                        hideLoading();
                        FragmentActivity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).toast(getResString(R.string.error_network_error_tip));
                        }

                    }

                    @Override
                    public void onNoNetwork(ApiCall<SendCodeResult> call) {

                        hideLoading();
                        FragmentActivity activity = getActivity();
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).toast(getResString(R.string.dialog_text_m2));
                        }

                    }
                });
    }


    /**
     * 协议文本设置
     */
    public final void setXieYi(TextView xieyi) {
        // Builds "我已阅读并同意《用户协议》与《隐私政策》", where each bracketed title is pink, underlined and
        // clickable.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("我已阅读并同意");
        SpannableString agreementSpan = new SpannableString("《用户协议》");
        // The span covers the whole bracketed title, so a tap anywhere on it opens the user
        // agreement page.
        agreementSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PatientSimpleWebFragment.openUrlFrom(LoginFragment.this, WebPageType.USER_AGREEMENT_URL);
            }
        }, 0, agreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#E9609E")), 0, agreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementSpan.setSpan(new UnderlineSpan(), 0, agreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(agreementSpan);
        SpannableString andSpan = new SpannableString("与");
        andSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, andSpan.length(), Spannable.SPAN_POINT_MARK_MASK);
        spannableString.append(andSpan);
        SpannableString privacySpan = new SpannableString("《隐私政策》");
        privacySpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PatientSimpleWebFragment.openUrlFrom(LoginFragment.this, WebPageType.PRIVACY_POLICY_URL);
            }
        }, 0, privacySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#E9609E")), 0, privacySpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacySpan.setSpan(new UnderlineSpan(), 0, agreementSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.append(privacySpan);
        xieyi.setText(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans, so
        // neither link would open.
        xieyi.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
