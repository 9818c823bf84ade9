/*
 * Shows one doctor's visiting schedule. It hides the host toolbar, reads the doctor id from its
 * arguments, and fetches the doctor's details as soon as its view exists. A successful response
 * goes first to fillWorkTimes, which also fills the custom title bar, and then to fillRestTimes.
 * Both read the same per-place list and rebuild their own container, with one titled block per
 * place and one row per time entry. The title bar and both containers are looked up in
 * onContentViewCreated before the request starts, and the fill methods write into them.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.BaseApplication;

import java.util.Arrays;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DoctorInfoResult;
import top.misalor.patient.result.Info;
import top.misalor.patient.ui.view.LetToolBar;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.ResponseCallback;

public class DoctorVisitTimeFragment extends PatientBaseFragment {
    public ImageView backButton;
    public LetToolBar toolBar;
    /**
     * Read from the "doctorId" argument. It stays null when the fragment has no arguments, and
     * becomes an empty string when the bundle lacks the key. It is sent as the second request
     * parameter.
     */
    public String doctorId;
    /**
     * Cleared and refilled on each successful response, and hidden when the place list is null or
     * empty.
     */
    public LinearLayout ll_doctorTime; // 工作时间
    public LinearLayout ll_doctorTimeStop; // 停诊时间

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_visit_time, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // The layout's own title bar (ly_title) and back arrow take the place of the host toolbar.
        setToolbarType(BaseActivity.ToolbarType.HIDE);
        toolBar = (LetToolBar) findView(R.id.ly_title);
        backButton = (ImageView) findView(R.id.navigation_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Bundle arguments = getArguments();
        if (arguments != null) {
            doctorId = arguments.getString("doctorId", "");
            Log.e("医生ID", doctorId);
        }
        ll_doctorTime = (LinearLayout) findView(R.id.ll_doctorTime);
        ll_doctorTimeStop = (LinearLayout) findView(R.id.ll_doctorTimeStop);
        // Runs only after both containers are found, because the response handling writes into
        // them.
        requestDoctorDetails();
    }

    /**
     * Builds the user token from the stored mobile number: the number, a hyphen, then
     * DensityUtil.sign of that same number. It then requests getDoctorDetails with the token and
     * doctorId. Only a non-null response that reports success changes the screen. The failure,
     * no-network, waiting and request callbacks do nothing, so both sections keep whatever they
     * showed before.
     */
    public final void requestDoctorDetails() {
        final String userName = SP.getInstance().getMobile();
        String mobile = SP.getInstance().getMobile();
        String sign = DensityUtil.sign(mobile);
        String userToken = userName + "-" + sign;
        request(AppCBSApi.class, "getDoctorDetails", new String[]{userToken, doctorId}, new ResponseCallback<DoctorDetailsResult>() {
            @Override
            public void onResponse(ApiCall<DoctorDetailsResult> call, DoctorDetailsResult response) {
                Log.e("result - getUrlSource", "onResponse");
                // Both fill methods get the same response. The work-time pass also sets the title
                // bar's avatar, name and description.
                if (response != null && response.isSuccess()) {
                    DoctorVisitTimeFragment.callFillWorkTimes(DoctorVisitTimeFragment.this, response);
                    DoctorVisitTimeFragment.callFillRestTimes(DoctorVisitTimeFragment.this, response);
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

            @Override
            public void onRequest(ApiCall<DoctorDetailsResult> call) {
            }
        });
    }

    /**
     * Static forwarders used by the callback; each one just calls the matching instance method on
     * the given fragment.
     */
    public static void callFillWorkTimes(DoctorVisitTimeFragment fragment, DoctorDetailsResult response) {
        fragment.fillWorkTimes(response);
    }

    public static void callFillRestTimes(DoctorVisitTimeFragment fragment, DoctorDetailsResult response) {
        fragment.fillRestTimes(response);
    }

    /**
     * Fills the title bar from doctor_info when it is present, then rebuilds ll_doctorTime. Each
     * place gets a block titled with the place name. The block holds one row per ';'-separated
     * entry of work_day, or of work_week only when work_day is null or empty. When both are empty
     * the block shows just its title. Example: work_day "Mon AM;Thu PM" gives two rows, and
     * work_week is then ignored.
     */
    public final void fillWorkTimes(DoctorDetailsResult response) {
        if (response != null) {
            DoctorInfoResult doctor_info = response.getData().getDoctor_info();
            if (doctor_info != null) {
                toolBar.setAvatarImage(doctor_info.getHead_image());
                toolBar.setTvName(doctor_info.getName());
                // The description is the hospital, department and medical title joined by single
                // spaces.
                toolBar.setTvNameDes(doctor_info.getHospital_name() + " " + doctor_info.getDept_name() + " " + doctor_info.getMedical_title());
            }
            List<Info> info = response.getData().getDoctor_visitdate().getData().getInfo();
            // An empty or absent place list hides the whole working-time section.
            if (info != null && info.size() > 0) {
                ll_doctorTime.setVisibility(View.VISIBLE);
                // Old blocks are removed first, so a repeated response replaces the rows instead
                // of stacking duplicates.
                ll_doctorTime.removeAllViews();
                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        // Inflated with no parent. The block is attached to the container only
                        // after its rows have been added, at the end of each pass.
                        View itemView = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_local_time_details, null);
                        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                        LinearLayout tv_content = (LinearLayout) itemView.findViewById(R.id.tv_content);
                        tv_title.setText(info.get(i).getPlace());
                        if (info.get(i).getWork_day() != null && !info.get(i).getWork_day().equals("")) {
                            // String.split drops trailing empty pieces, so "Mon;Tue;" gives two
                            // rows, while "Mon;;Tue" gives three rows with an empty middle one.
                            List<String> work_days = Arrays.asList(info.get(i).getWork_day().split(";"));
                            for (int j = 0; j < work_days.size(); j++) {
                                View child = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_local_time_details_items, null);
                                TextView tv_time = (TextView) child.findViewById(R.id.tv_time);
                                tv_time.setText(work_days.get(j));
                                tv_content.addView(child);
                            }
                        } else if (info.get(i).getWork_week() != null && !info.get(i).getWork_week().equals("")) {
                            List<String> work_days = Arrays.asList(info.get(i).getWork_week().split(";"));
                            for (int j = 0; j < work_days.size(); j++) {
                                View child = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_local_time_details_items, null);
                                TextView tv_time = (TextView) child.findViewById(R.id.tv_time);
                                tv_time.setText(work_days.get(j));
                                tv_content.addView(child);
                            }
                        }
                        ll_doctorTime.addView(itemView);
                    }
                } else {
                    ll_doctorTime.setVisibility(View.GONE);
                }
            } else {
                ll_doctorTime.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors fillWorkTimes for ll_doctorTimeStop but leaves the title bar alone. It uses
     * rest_day, or rest_date only when rest_day is null or empty. Every place in a non-empty list
     * gets a block, so a place with no rest data shows a title with no rows.
     */
    public final void fillRestTimes(DoctorDetailsResult response) {
        if (response != null) {
            List<Info> info = response.getData().getDoctor_visitdate().getData().getInfo();
            if (info != null && info.size() > 0) {
                ll_doctorTimeStop.setVisibility(View.VISIBLE);
                // Same reset as the work-time list, so a reload replaces the rows rather than
                // appending to them.
                ll_doctorTimeStop.removeAllViews();

                if (info != null && info.size() > 0) {
                    for (int i = 0; i < info.size(); i++) {
                        View itemView = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_local_time_details, null);
                        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                        LinearLayout tv_content = (LinearLayout) itemView.findViewById(R.id.tv_content);
                        tv_title.setText(info.get(i).getPlace());
                        if (info.get(i).getRest_day() != null && !info.get(i).getRest_day().equals("")) { // 每周停诊
                            List<String> work_days = Arrays.asList(info.get(i).getRest_day().split(";"));
                            for (int j = 0; j < work_days.size(); j++) {
                                View child = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_local_time_details_items, null);
                                TextView tv_time = (TextView) child.findViewById(R.id.tv_time);
                                TextView tv_ting = (TextView) child.findViewById(R.id.tv_ting);
                                // Rest rows differ from work rows only in this extra label
                                // (tv_ting) being made visible. Work rows leave it in its layout
                                // default state.
                                tv_ting.setVisibility(View.VISIBLE);
                                tv_time.setText(work_days.get(j));
                                tv_content.addView(child);
                            }
                        } else if (info.get(i).getRest_date() != null && !info.get(i).getRest_date().equals("")) { // 日期停诊
                            // Date-based stops are split on ';' the same way, so two dates give
                            // two rows.
                            List<String> work_days = Arrays.asList(info.get(i).getRest_date().split(";"));
                            for (int j = 0; j < work_days.size(); j++) {
                                View child = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_local_time_details_items, null);
                                TextView tv_time = (TextView) child.findViewById(R.id.tv_time);
                                TextView tv_ting = (TextView) child.findViewById(R.id.tv_ting);
                                tv_ting.setVisibility(View.VISIBLE);
                                tv_time.setText(work_days.get(j));
                                tv_content.addView(child);
                            }
                        }
                        ll_doctorTimeStop.addView(itemView);
                    }
                } else {
                    ll_doctorTimeStop.setVisibility(View.GONE);
                }
            } else {
                ll_doctorTimeStop.setVisibility(View.GONE);
            }
        }
    }
}
