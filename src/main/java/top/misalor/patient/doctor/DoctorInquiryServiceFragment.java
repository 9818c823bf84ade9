/*
 * Shows a doctor's consultation options (text-and-image, voice and video) with prices and entry
 * points. onContentViewCreated hides the standard toolbar in favour of the layout's own header and
 * back button, reads the doctor ID and starts loadDoctorDetails; a successful response reaches
 * bindDoctorInfo. In bindDoctorInfo, each option row opens the inquiry web page for its service
 * type if the user is logged in and the doctor offers that option. It shows a toast if the option
 * is not offered and opens LoginFragment if the user is logged out. A price equal to the string
 * "0.00" counts as not offered, so that option's badge and price are not made visible.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritec.core.base.BaseActivity;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DoctorInfoResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.LetToolBar;

import unnamed.DensityUtil;
import unnamed.ItemClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;

public class DoctorInquiryServiceFragment extends PatientBaseFragment {

    /**
     * Stays null without arguments; it is used both as a request parameter and inside each inquiry
     * URL.
     */
    public String doctorId;

    /**
     * These badges are made visible only for options whose price is not "0.00".
     */
    public View videoBadge;
    public View imageTextBadge;
    public View voiceBadge;

    /**
     * Hidden as soon as any option has a price.
     */
    public TextView openStatusView;
    public View listContainer;
    public View listLayout;

    public TextView imageTextPriceView;
    public TextView voicePriceView;
    public TextView videoPriceView;

    public RelativeLayout imageTextLayout;
    public RelativeLayout voiceLayout;
    public RelativeLayout videoLayout;

    /**
     * Custom header that receives the avatar, name and description from bindDoctorInfo.
     */
    public LetToolBar toolBar;

    public ImageView backButton;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_inquiry_service, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        //代替toolbar
        setToolbarType(BaseActivity.ToolbarType.HIDE);

        backButton = (ImageView) findView(R.id.navigation_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        videoBadge = findView(R.id.ca_tv_video_pricle_number);
        imageTextBadge = findView(R.id.ca_tv_gc_pricle_number);
        voiceBadge = findView(R.id.ca_tv_voice_pricle_number);
        listContainer = findView(R.id.ll_all_list_);
        listLayout = findView(R.id.ll_all_list);
        toolBar = (LetToolBar) findView(R.id.ly_title);
        openStatusView = (TextView) findView(R.id.tv_Isopen);

        Bundle bundle = getArguments();
        if (bundle != null) {
            doctorId = bundle.getString("doctorId", "");
            Log.e("医生ID", doctorId);
        }

        loadDoctorDetails();
    }

    /**
     * Looks up the price views and rows, then wires the click handlers. The handlers capture
     * result, so a click uses the availability flags from this response.
     */
    public final void bindDoctorInfo(final DoctorDetailsResult result) {
        imageTextPriceView = (TextView) findView(R.id.tv_gc_pricle_number);
        TextView imageTextTimePriceView = (TextView) findView(R.id.tv_gc_pricle_time);
        voicePriceView = (TextView) findView(R.id.tv_voice_pricle_number);
        TextView voiceTimePriceView = (TextView) findView(R.id.tv_voice_pricle_time);
        videoPriceView = (TextView) findView(R.id.tv_video_pricle_number);
        TextView videoTimePriceView = (TextView) findView(R.id.tv_video_time_number);

        imageTextLayout = (RelativeLayout) findView(R.id.ll_imagetext);
        voiceLayout = (RelativeLayout) findView(R.id.ll_user_follow);
        videoLayout = (RelativeLayout) findView(R.id.ll_all_video);

        imageTextLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Login is checked at click time rather than bind time, so a user who logs in
                // afterwards can use the row without a reload.
                if (SP.getInstance().isLogin()) {

                    if (result.getData().isIs_ask()) {
                        // Service type 1 is text-and-image; the voice and video rows below use 2
                        // and 3 on the same path with doctorId.
                        String urlRedirect = "https://mobile.health-portal.example/fwadd/" + doctorId + "/?servetype=1";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorInquiryServiceFragment.this, urlRedirect, true);
                    } else {
                        showToast("暂不支持图文问诊");
                    }

                } else {
                    startFragment(LoginFragment.class);
                }

            }
        });
        voiceLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (SP.getInstance().isLogin()) {

                    if (result.getData().isIs_voice()) {
                        String urlRedirect = "https://mobile.health-portal.example/fwadd/" + doctorId + "/?servetype=2";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorInquiryServiceFragment.this, urlRedirect, true);
                    } else {
                        showToast("暂不支持语音问诊");
                    }

                } else {
                    startFragment(LoginFragment.class);
                }

            }
        });
        videoLayout.setOnClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (SP.getInstance().isLogin()) {

                    if (result.getData().isIs_video()) {
                        String urlRedirect = "https://mobile.health-portal.example/fwadd/" + doctorId + "/?servetype=3";
                        PatientSimpleWebFragment.launchInFragmentCheckLogin(DoctorInquiryServiceFragment.this, urlRedirect, true);
                    } else {
                        showToast("暂不支持视频问诊");
                    }

                } else {
                    startFragment(LoginFragment.class);
                }

            }
        });

        DoctorInfoResult doctorInfo = result.getData().getDoctor_info();
        if (doctorInfo != null) {
            // Description is hospital, department and title joined by spaces, as on the details
            // page.
            toolBar.setAvatarImage(doctorInfo.getHead_image());
            toolBar.setTvName(doctorInfo.getName());
            toolBar.setTvNameDes(doctorInfo.getHospital_name() + " " + doctorInfo.getDept_name() + " " + doctorInfo.getMedical_title());

        }
        // without the doctor's info there are no prices to show
        if (doctorInfo == null) return;

        // The list appears if any price is not exactly "0.00". For example, ask "0.00", voice
        // "30.00" and video "0.00" show the list and only the voice badge and price. Because this
        // is a string comparison, a price written as "0" still counts as offered.
        if (!result.getData().getDoctor_info().getAsk_price().equals("0.00") || !doctorInfo.getVoice_price().equals("0.00") || !doctorInfo.getVideo_price().equals("0.00")) {
            listContainer.setVisibility(View.VISIBLE);
            listLayout.setVisibility(View.VISIBLE);
            openStatusView.setVisibility(View.GONE);
        }

        // Each block below runs independently: it shows its own badge and price and hides the
        // open-status label again.
        if (!result.getData().getDoctor_info().getAsk_price().equals("0.00")) {

            imageTextBadge.setVisibility(View.VISIBLE);
            imageTextPriceView.setVisibility(View.VISIBLE);
            imageTextPriceView.setText(result.getData().getDoctor_info().getAsk_price());
            openStatusView.setVisibility(View.GONE);

        }

        if (!doctorInfo.getVoice_price().equals("0.00")) {

            voiceBadge.setVisibility(View.VISIBLE);
            voicePriceView.setVisibility(View.VISIBLE);
            voicePriceView.setText(doctorInfo.getVoice_price());
            openStatusView.setVisibility(View.GONE);
        }

        if (!doctorInfo.getVideo_price().equals("0.00")) {

            videoBadge.setVisibility(View.VISIBLE);
            videoPriceView.setVisibility(View.VISIBLE);
            videoPriceView.setText(doctorInfo.getVideo_price());
            openStatusView.setVisibility(View.GONE);
        }

    }


    /**
     * Same credential and request as on the details page; only a non-null successful result
     * reaches bindDoctorInfo, and every other callback is ignored.
     */
    public final void loadDoctorDetails() {
        String userName = SP.getInstance().getMobile();
        String sign = DensityUtil.encode(SP.getInstance().getMobile());

        request(AppCBSApi.class, "getDoctorDetails",
                new String[]{userName + "-" + sign, doctorId},
                new ResponseCallback<DoctorDetailsResult>() {
                    @Override
                    public void onRequest(ApiCall<DoctorDetailsResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<DoctorDetailsResult> call, DoctorDetailsResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (result != null && result.isSuccess()) {

                            bindDoctorInfo(result);

                        }
                    }

                    @Override
                    public void onFailure(ApiCall<DoctorDetailsResult> call, Throwable t) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<DoctorDetailsResult> call) {

                    }

                    @Override
                    public void onWaiting(ApiCall<DoctorDetailsResult> call) {

                    }
                });
    }

}
