/*
 * Shows the signed-in user's appointment requests as a paged list, with refresh and load-more run
 * by the base fragment. createRefreshCall and createLoadMoreCall build getApplylist requests for a
 * page number. onRefreshResponse and onLoadMoreResponse put the returned rows into items, which
 * getItemCount and onBindViewHolder read by position. pageIndex is shared by the call builders and
 * the load-more response, so a failed page is requested again. Each row shows service type,
 * doctor, hospital, patient, times and a status label, and tapping its consult link opens a web
 * page for that row's doctor and service type.
 */
package top.misalor.patient.doctor;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.ApplylistItemResult;
import top.misalor.patient.result.ApplylistResult;

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

/**
 * The two result type arguments are the refresh and load-more response types. Both are
 * ApplylistResult, so both responses are read the same way through getData().
 */
public class MakeAppointmentListFragment extends BaseSimpleFragment<WebFragmentConfig,ApplylistResult,ApplylistResult> {

    /**
     * Taken from the "doctorId" argument. It is "" when that key is missing and null when the
     * fragment has no arguments at all.
     */
    public String doctorId;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        showToolbar();
        setToolbarTitle("预约申请列表");
        Bundle args = getArguments();
        if(null!=args){
            doctorId = args.getString("doctorId","");
        }
        // Refresh and load-more are both switched on before reload(false) is called.
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    /**
     * pageIndex is 1-based. createRefreshCall resets it to 1, and each createLoadMoreCall advances it
     * before building the request, so the first load-more asks for page 2.
     */
    public int pageIndex;

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with the parent for its layout params but not attached (false),
        // because RecyclerView attaches rows itself.
        View itemView = inflater.inflate(R.layout.item_my_doctor,parent,false);
        return new AppointmentItemHolder(this,itemView);
    }
    /**
     * Rows in display order. Refresh replaces its contents, load-more appends, and the adapter
     * methods read it by position.
     */
    public List<ApplylistItemResult> items = new ArrayList<ApplylistItemResult>();
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
       // onCreateViewHolder only makes AppointmentItemHolder, so this check passes for every row
       // this fragment creates.
       if(viewHolder instanceof AppointmentItemHolder){
           AppointmentItemHolder holder = (AppointmentItemHolder) viewHolder;
           holder.bind(items.get(position));
       }
    }

    @Override
    public void onRefreshResponse(ApiCall<ApplylistResult> call, ApplylistResult result) {
        // A null or failed refresh leaves the old rows untouched. A successful one with no data
        // still clears the list and notifies, so an empty list is shown.
        if(result!=null&&result.isSuccess()){
            items.clear();
            List<ApplylistItemResult> data =result.getData();
            if (data!=null&&data.size()>0){
                items.addAll(data);
            }
            notifyDataChanged();
        }
    }

    @Override
    public void onLoadMoreResponse(ApiCall<ApplylistResult> call, ApplylistResult result) {
        // Appends to what is already loaded. Rows repeated across pages are not filtered out. A
        // null or failed page takes pageIndex back, so the next load asks for it again.
        if(result!=null&&result.isSuccess()){
            List<ApplylistItemResult> data =result.getData();
            if (data!=null&&data.size()>0){
                items.addAll(data);
            }
            notifyDataChanged();
        }else{
            pageIndex --;
        }
    }

    @Override
    public ApiCall<ApplylistResult> createRefreshCall() {
        // Reset on every refresh, so a refresh after several load-more calls starts again from
        // page 1.
        pageIndex = 1;
        String appSignKey = SP.getInstance().getMobile()+"-"+DensityUtil.sign(SP.getInstance().getMobile());
        // The request sends, in order, "android", the user's cuid from SP and the page number as a
        // string. No page size is passed here.
        return RequestManager.getInstance().request(this,
                AppCBSApi.class, "getApplylist", new String[]{"android",SP.getInstance().getCuid(),String.valueOf(pageIndex)});
    }

    @Override
    public ApiCall<ApplylistResult> createLoadMoreCall() {
        // Example: after a refresh pageIndex is 1. A load-more sends 2 and a second sends 3. If
        // that third page fails, onLoadMoreResponse brings it back to 2, so the next load-more
        // sends 3 again.
        pageIndex ++ ;
        String appSignKey = SP.getInstance().getMobile()+"-"+DensityUtil.sign(SP.getInstance().getMobile());
        return RequestManager.getInstance().request(this,
                AppCBSApi.class, "getApplylist", new String[]{"android",SP.getInstance().getCuid(),String.valueOf(pageIndex)});

    }
    /**
     * Finds its views once in the constructor and refills them in bind for each item. The host
     * argument is not kept.
     */
    public class AppointmentItemHolder extends BaseSimpleFragment.BaseViewHolder{
            public TextView typeText;
            public TextView auditStatusText;
            public TextView doctorNameText;
            public TextView hospitalNameText;
            public TextView userNameText;
            public TextView createTimeText;
            public TextView expectedTimeText;
            public TextView goWenzhenText;
            public ImageView seniorityImage;
            public ColorStateList statusColors;
            public Drawable statusBackground;

            public AppointmentItemHolder(FragmentHost host, View itemView) {
                super(itemView);
                typeText = itemView.findViewById(R.id.tv_type);
                auditStatusText = itemView.findViewById(R.id.tv_audit_status);
                // The label's text colors and background from the layout are saved before any
                // bind. This lets codes other than 15 restore them on a row that last showed
                // status 15.
                statusColors = auditStatusText.getTextColors();
                statusBackground = auditStatusText.getBackground();
                doctorNameText = itemView.findViewById(R.id.tv_doctor_name);
                hospitalNameText = itemView.findViewById(R.id.tv_doctor);
                 userNameText= itemView.findViewById(R.id.tv_patient);
                createTimeText = itemView.findViewById(R.id.tv_time);
                expectedTimeText = itemView.findViewById(R.id.tv_time_audio);
                LinearLayout appointLayout = itemView.findViewById(R.id.ll_start);
                goWenzhenText = itemView.findViewById(R.id.tv_gowenzhen);
                seniorityImage = itemView.findViewById(R.id.image_seniority);
            }

            public void bind(ApplylistItemResult item){
                if(null!=item){
                    // Final so the click listener created below can read it.
                    final int serviceType = item.getService_type();
                    //服务类型 1图文 2语音 3视频
                    if(serviceType==1){
                        typeText.setText("图文问诊");
                        seniorityImage.setBackgroundResource(R.drawable.icon_doctor_gc);
                    }else if(serviceType==2){
                        typeText.setText("语音问诊");
                        seniorityImage.setBackgroundResource(R.drawable.icon_doctor_voice);
                    }else if(serviceType==3){
                        typeText.setText("视频问诊");
                        seniorityImage.setBackgroundResource(R.drawable.icon_doctor_video);
                    }
                    doctorNameText.setText(item.getDoctor_name());
                    hospitalNameText.setText(item.getHospital_name());
                    userNameText.setText(item.getUser_name());
                    // The create time goes through DensityUtil.formatTime, while the expected time
                    // is shown as received.
                    createTimeText.setText(DensityUtil.formatTime(item.getCreate_time()));
                    expectedTimeText.setText(item.getExpectedtime());

                    // Only status 15 changes the label's color and background, and only status 90
                    // shows goWenzhenText; rows are reused, so both are reset for the other codes.
                    // Unknown codes leave the label text as it was.
                    final int status = item.getStatus();
                    goWenzhenText.setVisibility(status == 90 ? View.VISIBLE : View.GONE);
                    if (status != 15) {
                        auditStatusText.setTextColor(statusColors);
                        auditStatusText.setBackground(statusBackground);
                    }
                    if(status==10){
                        auditStatusText.setText("审核中");

                    }else if(status==15){
                        auditStatusText.setText("已取消");
                        auditStatusText.setTextColor(getResources().getColor(R.color.colorDisable));
                        auditStatusText.setBackgroundResource(R.drawable.btn_gray);
                    }else if(status==20){
                        auditStatusText.setText("已预约");
                    }else if(status==30){
                        auditStatusText.setText("已约定时间");
                    }else if(status==35){
                        auditStatusText.setText("预约时间已调整");
                    }else if(status==90){
                        auditStatusText.setText("已完成");
                    }
                    //去问诊
                    goWenzhenText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // serviceType and the doctor are this row's, captured at bind time;
                            // any other service type does nothing on tap.
                            String doctorId = item.getDoctor_id();
                            if(serviceType==1){
                                String url = "https://mobile.consult-service.example/fwadd/" + doctorId+"/?servetype=1";
                                // The three URLs differ only in servetype, which equals
                                // serviceType. Each is opened through launchInFragmentCheckLogin
                                // with this fragment as host.
                                PatientSimpleWebFragment.launchInFragmentCheckLogin(MakeAppointmentListFragment.this, url, true);
                            }else if(serviceType==2){
                                String url = "https://mobile.consult-service.example/fwadd/" + doctorId+"/?servetype=2";
                                PatientSimpleWebFragment.launchInFragmentCheckLogin(MakeAppointmentListFragment.this, url, true);
                            }else if(serviceType==3){
                                String url = "https://mobile.consult-service.example/fwadd/" + doctorId+"/?servetype=3";
                                PatientSimpleWebFragment.launchInFragmentCheckLogin(MakeAppointmentListFragment.this, url, true);
                            }
                        }
                    });

                }
            }
    }

}
