/*
 * Shows a list of doctor rows for one named group, taken from the "tab" argument.
 * onContentViewCreated reads the tab, finds the row container and calls loadDoctors. loadDoctors
 * asks AppCBSApi's getFindDoctor for the current user's doctor groups. On a successful reply it
 * clears the container and adds up to three rows for each group whose name equals the tab. Tapping
 * a doctor's photo or introduction opens the doctor detail screen. The follow icon opens that
 * screen only for a logged-in user and sends anyone else to login.
 */
package top.misalor.patient.card;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseApplication;

import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.doctor.DoctorDetailFragmentUpdate;
import top.misalor.patient.result.DoctorResult;
import top.misalor.patient.result.FwdoctorResult;
import top.misalor.patient.uc.LoginFragment;
import top.misalor.patient.ui.view.CheckableImageView;

import unnamed.ItemClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ApiCall;

public class CardFindDoctorFragment extends PatientBaseFragment {

    /**
     * Group name that picks which doctors are shown. It is set in onContentViewCreated before the
     * first load, and the response handler reads it each time a reply arrives.
     */
    public String tab = "";
    /**
     * Holds the inflated doctor rows. It must be assigned before loadDoctors runs, because the
     * response handler writes into it.
     */
    public LinearLayout doctorContainer;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_find_doctor, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // The value, "" without a "tab" key or arguments, is compared with each group's
            // getName() in loadDoctors.
            tab = arguments.getString("tab", "");
        }
        // The container is looked up before loadDoctors is called, so a reply can never find it
        // unset.
        doctorContainer = (LinearLayout) findView(R.id.ll_all);
        loadDoctors();
        Log.e("监控刷新","111");
    }

    /**
     * Sends the request, and all view work happens later in onResponse. Calling it again replaces
     * the shown rows with the new reply's rows, but only when that reply succeeds.
     */
    public final void loadDoctors() {
        // The API method is named by the string "getFindDoctor", and the user's cuid from SP is
        // its only argument.
        request(AppCBSApi.class,"getFindDoctor",new String[]{SP.getInstance().getCuid()},new ResponseCallback<FwdoctorResult>() {
            // This and the other non-response callbacks are empty. With no network, while waiting
            // or after an error, the container keeps whatever rows it already showed.
            @Override
            public void onRequest(ApiCall<FwdoctorResult> call) {

            }

            @Override
            public void onNoNetwork(ApiCall<FwdoctorResult> call) {

            }

            @Override
            public void onWaiting(ApiCall<FwdoctorResult> call) {

            }

            @Override
            public void onFailure(ApiCall<FwdoctorResult> call, Throwable error) {

            }

            @Override
            public void onResponse(ApiCall<FwdoctorResult> call, FwdoctorResult response) {
                // A null or unsuccessful reply changes nothing on screen.
                if(response != null && response.isSuccess()){
                    List<FwdoctorResult.FwdData> fwdDataList = response.getData();
                    // Returning before removeAllViews keeps the old rows when the reply has no
                    // group list.
                    if(fwdDataList == null)return;
                    // Clearing first stops repeated loads from piling up copies of the same rows.
                    doctorContainer.removeAllViews();
                    for(int i = 0; i < fwdDataList.size(); i++){
                        // An exact, case-sensitive match on the group name. If several groups
                        // share the tab's name, rows from each are appended one after another.
                        if(tab.equals(fwdDataList.get(i).getName())){
                            // show at most three doctors of the selected tab
                            List<DoctorResult> tabDoctors = fwdDataList.get(i).getDoctor();
                            // For example, 5 doctors give subList(0, 3) and 2 doctors give
                            // subList(0, 2). An empty list gives no rows.
                            List<DoctorResult> doctorList = tabDoctors.subList(0, Math.min(3, tabDoctors.size()));
                            for(int j = 0; j< doctorList.size(); j++){
                                DoctorResult doctor = doctorList.get(j);
                                // With a null parent, the layout params written on the row's root
                                // in XML are not applied. addView then gives the row the
                                // container's default params.
                                View itemView = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.line_doctor, null);
                                SimpleDraweeView avatarImg = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
                                TextView doctorNameText = (TextView) itemView.findViewById(R.id.tv_doctor_name);
                                ImageView ivAv =  (ImageView)itemView.findViewById(R.id.iv_av);
                                TextView numberText = (TextView)itemView.findViewById(R.id.tv_number);
                                TextView hospitalText = (TextView)itemView.findViewById(R.id.tv_belonging);
                                TextView doctorTitleText = (TextView)itemView.findViewById(R.id.tv_department);
                                TextView introText = (TextView)itemView.findViewById(R.id.tv_begoodat);
                                CheckableImageView ivFollow = (CheckableImageView) itemView.findViewById(R.id.ivfollow);
                                // Only the follow icon checks login. The photo and introduction
                                // handlers below open the detail screen for anyone.
                                ivFollow.setOnClickListener(new ItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        if (SP.getInstance().isLogin()) {
                                            // doctor is the loop's own local, so each row's
                                            // handlers open the doctor shown in that row.
                                            String doctorId = doctor.getDoctor_id();
                                            Bundle args = new Bundle();
                                            args.putString("doctorId",doctorId);
                                            startFragment(DoctorDetailFragmentUpdate.class,args);
                                        }else{
                                            startFragment(LoginFragment.class);
                                        }
                                    }
                                });
                                introText.setOnClickListener(new ItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        String doctorId = doctor.getDoctor_id();
                                        Bundle args = new Bundle();
                                        args.putString("doctorId",doctorId);
                                        startFragment(DoctorDetailFragmentUpdate.class,args);
                                    }
                                });
                                avatarImg.setOnClickListener(new ItemClickListener() {
                                    @Override
                                    public void onItemClick(View v, int position) {
                                        String doctorId = doctor.getDoctor_id();
                                        Bundle args = new Bundle();
                                        args.putString("doctorId",doctorId);
                                        startFragment(DoctorDetailFragmentUpdate.class,args);
                                    }
                                });

                                // The avatar URL is handed to RequestManager, so the image arrives
                                // after the row is already added.
                                RequestManager.getInstance().loadImage(avatarImg, doctor.getHead_image());
                                doctorNameText.setText(doctor.getDoctor_name());

                                hospitalText.setText(doctor.getHospital_name());
                                doctorTitleText.setText(doctor.getMedical_title());
                                introText.setText(doctor.getAdept_introduction());
                                // Rows are added in the order the server lists the doctors.
                                doctorContainer.addView(itemView);
                            }
                        }
                    }
                }
            }
        });
    }
}
