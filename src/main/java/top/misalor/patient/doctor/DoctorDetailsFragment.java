/*
 * Shows a doctor's profile and then the profile of the doctor's hospital, with one dial row for
 * each hospital phone number. onContentViewCreated reads the doctor ID from the arguments and
 * starts loadDoctorDetails. A successful response goes to bindDoctor, which fills the header and
 * calls loadHospitalMessage with the doctor's hospital name; a matching hospital response then
 * goes to bindHospitalView. Most view fields are looked up inside the bind methods, so the
 * hospital callback relies on bindDoctor having set messageLayout and on onContentViewCreated
 * having set telListLayout. Failure and no-network callbacks do nothing.
 */
package top.misalor.patient.doctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseApplication;

import java.util.Arrays;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DoctorInfoResult;
import top.misalor.patient.result.HosipitalResult;

import unnamed.IntroDialog;
import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ApiCall;

public class DoctorDetailsFragment extends PatientBaseFragment {
    /**
     * Sent as the second request parameter in loadDoctorDetails; it stays null when the fragment
     * has no arguments.
     */
    public String doctorId;

    public LinearLayout telListLayout;

    public SimpleDraweeView avatarImage;
    public TextView nameView;
    public TextView nameDescView;
    public TextView introView;
    public TextView adeptView;

    /**
     * Hospital section; bindDoctor assigns it, and it is made visible only when the hospital
     * lookup returns a non-empty name.
     */
    public View messageLayout;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_details, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();
        setToolbarTitle("");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or null value yields the empty-string default, so when arguments exist the
            // request below never gets a null ID.
            doctorId = bundle.getString("doctorId", "");
            Log.e("医生ID", doctorId);
        }

        loadDoctorDetails();

        // bindHospitalView clears and refills this container, so it has to be assigned before a
        // hospital response is bound.
        telListLayout = (LinearLayout) findView(R.id.doctor_tel_list);

    }


    /**
     * Queries the hospital by name, with "android" as the first parameter. Only a successful
     * result with a non-empty name reveals the section and binds it; every other outcome leaves
     * the section untouched.
     */
    public final void loadHospitalMessage(String hospitalName){

        request(AppCBSApi.class, "getHospitalMessage",

                new String[]{"android",hospitalName},

                new ResponseCallback<HosipitalResult>() {
                    @Override
                    public void onRequest(ApiCall<HosipitalResult> call) {

                    }

                    @Override
                    public void onResponse(ApiCall<HosipitalResult> call, HosipitalResult result) {
                        Log.e("result - getUrlSource", "onResponse");
                        if (result != null && result.isSuccess()) {

                            // An empty name counts as no match, so the section keeps its inflated
                            // visibility.
                            if (!result.getData().getName().equals("")) {

                                messageLayout.setVisibility(View.VISIBLE);
                                bindHospitalView(result,hospitalName);
                            }

                        }
                    }

                    @Override
                    public void onFailure(ApiCall<HosipitalResult> call, Throwable t) {

                    }

                    @Override
                    public void onNoNetwork(ApiCall<HosipitalResult> call) {

                    }

                    @Override
                    public void onWaiting(ApiCall<HosipitalResult> call) {

                    }
                });



    }

    /**
     * Looks up the header views here because it runs only after the details response. When doctor
     * info is absent, no text is set, no hospital lookup starts, and both "more" links do nothing
     * when tapped.
     */
    public final void bindDoctor(DoctorDetailsResult result) {
        avatarImage = (SimpleDraweeView) findView(R.id.avatar_image);
        nameView = (TextView) findView(R.id.tv_name);
        nameDescView = (TextView) findView(R.id.tv_name_dec);
        introView = (TextView) findView(R.id.tv_dexc);
        adeptView = (TextView) findView(R.id.tv_shanchang);
        messageLayout = findView(R.id.ll_all_doctor_message);

        DoctorInfoResult info = result.getData().getDoctor_info();
        if (info != null) {
            RequestManager.getInstance().loadImage(avatarImage, info.getHead_image());
            nameView.setText(info.getName());
            // Joined with single spaces, so hospital "A", department "B" and title "C" give "A B
            // C"; a null part is concatenated as the text "null".
            nameDescView.setText(info.getHospital_name() + " " + info.getDept_name() + " " + info.getMedical_title());
            // A null introduction keeps whatever text the layout already has.
            if (info.getIntroduction() != null) {
                introView.setText(info.getIntroduction());
            }
            adeptView.setText(info.getAdept_introduction());

            // Chains the second request. The same name is later passed on by the hospital row to
            // HospitalDetailsFragment.
            loadHospitalMessage(info.getHospital_name());

        }

        ((TextView) findView(R.id.tv_message_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) new IntroDialog(getActivity(), info.getIntroduction()).show();
            }
        });
        ((TextView) findView(R.id.tv_shanchang_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info != null) new IntroDialog(getActivity(), info.getAdept_introduction()).show();
            }
        });


    }

    /**
     * Fills the hospital name, level and address. It makes the hospital row open
     * HospitalDetailsFragment with the name under "hospital_name", and rebuilds the phone list.
     */
    public final void bindHospitalView(final HosipitalResult result,final String hospitalName){

        TextView nameView = (TextView) findView(R.id.tv_names);
        TextView levelView = (TextView) findView(R.id.tv_level);
        TextView addressView = (TextView) findView(R.id.tv_address);
        RelativeLayout hospitalLayout = (RelativeLayout) findView(R.id.ll_all_name);

        hospitalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("hospital_name",hospitalName);
                startFragment(HospitalDetailsFragment.class,bundle);

            }
        });

        HosipitalResult.Data hosipitalData = result.getData();

        nameView.setText(hosipitalData.getName());
        levelView.setText(hosipitalData.getLevel());
        addressView.setText(hosipitalData.getAddress());

        // Numbers arrive as one comma-separated string, so "111,222" gives two rows; an empty
        // string gives one row with empty text, because split returns a single empty element.
        final List<String> telList = Arrays.asList(hosipitalData.getTel().split(","));

        // Clearing first keeps rows from piling up if the hospital is bound more than once.
        telListLayout.removeAllViews();

        if (telList != null && telList.size() > 0) {

            for (int i = 0 ; i < telList.size() ; i ++){

                // Inflated with the application context and no parent; addView below attaches it.
                View contentView = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_doctor_tel_list, null);

                TextView telName = contentView.findViewById(R.id.tv_tel);
                TextView goCall = contentView.findViewById(R.id.tv_go_call);

                telName.setText(""+telList.get(i));

                // Captures the index so each row's call button dials its own entry from telList.
                final int position = i;
                goCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    //跳转到拨号界面，同时传递电话号码
                    Intent dialIntent =  new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telList.get(position)));
                    dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialIntent);

                }
                });

                telListLayout.addView(contentView);
            }

        }

    }

    /**
     * Sends a credential built as the stored mobile number, a hyphen and its encoded form,
     * together with doctorId. Only a non-null successful result reaches bindDoctor.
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

                            bindDoctor(result);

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
