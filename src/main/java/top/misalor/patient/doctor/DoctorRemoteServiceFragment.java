/*
 * Shows a doctor's header on the remote service page. The fragment reads the doctor id from its
 * arguments, requests the doctor's details, and fills LetToolBar with avatar, name and a hospital,
 * department and title line. The request and display steps match those of
 * DoctorRemoteApplyForFragment.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DoctorInfoResult;
import top.misalor.patient.ui.view.LetToolBar;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.ResponseCallback;

public class DoctorRemoteServiceFragment extends PatientBaseFragment {
    public LetToolBar toolBar;
    public String doctorId;
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_remote_service, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        toolBar = (LetToolBar) findView(R.id.ly_title);
        // Without arguments doctorId stays null and is sent that way in the details request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            doctorId = bundle.getString("doctorId", "");
            Log.e("医生ID", doctorId);
        }
        loadDoctorDetails();
    }
    /**
     * 加载医生详情
     */
    public final void loadDoctorDetails() {
        String mobile=SP.getInstance().getMobile();
        String sign=DensityUtil.encode(SP.getInstance().getMobile());
        // The identity string is the stored mobile, a "-", then DensityUtil.encode of the same
        // mobile.
        String from=mobile+"-"+sign;
        request(AppCBSApi.class, "getDoctorDetails",
                new String[]{from, doctorId}, new ResponseCallback<DoctorDetailsResult>() {

                    // These callbacks are empty, so a failed or offline request leaves the header
                    // unfilled without any message.
                    @Override
                    public void onRequest(ApiCall<DoctorDetailsResult> rq) {
                    }

                    @Override
                    public void onResponse(ApiCall<DoctorDetailsResult> rq, DoctorDetailsResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (result != null && result.isSuccess()) {
                            showDoctorInfo(result);
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<DoctorDetailsResult> rq, Throwable t) {
                    }

                    @Override
                    public void onNoNetwork(ApiCall<DoctorDetailsResult> rq) {
                    }

                    @Override
                    public void onWaiting(ApiCall<DoctorDetailsResult> rq) {
                    }
                });
    }
    // 显示医生信息
    public final void showDoctorInfo(final DoctorDetailsResult result) {

        // A missing doctor_info leaves the toolbar as laid out. The description joins hospital,
        // department and title with single spaces.
        DoctorInfoResult doctorInfoResult = result.getData().getDoctor_info();
        if (doctorInfoResult != null) {
            toolBar.setAvatarImage(doctorInfoResult.getHead_image());
            toolBar.setTvName(doctorInfoResult.getName());
            toolBar.setTvNameDes(doctorInfoResult.getHospital_name() + " " + doctorInfoResult.getDept_name() + " " + doctorInfoResult.getMedical_title());

        }
    }
}
