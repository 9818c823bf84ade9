/*
 * Shows an appointment application for one inquiry order and submits it. onContentViewCreated
 * copies the fragment arguments into fields and labels, and wires the submit and cancel buttons
 * and a dropdown of time windows. itemClickListener writes the chosen window into selectDuration.
 * submitApply sends the stored fields plus selectDuration to the "apply" endpoint and closes the
 * page only on a successful result. The fields are filled once when the view is created and read
 * again at submit time.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.ContactResult;

import unnamed.ApiCall;
import unnamed.DropdownPopup;
import unnamed.PositionClickListener;
import unnamed.ResponseCallback;

/**
 * 预约申请页面
 */
public class SubscribeApplyFragment extends PatientBaseFragment {

    public ImageView imageSeniority;
    public TextView tvInquiryType;
    public TextView tvDoctorName;
    public TextView tvDoctorTitle;
    public TextView tvPatientName;
    public TextView tvOnce, tvCancel;
    public TextView tvChoose;
    public LinearLayout llTvChoose;

    /**
     * These five fields are set only from the arguments bundle; with no bundle they stay null and
     * are sent as null by submitApply.
     */
    public String orderNo;
    public String serviceType;
    public String userName;
    public String doctorName;
    public String hospitalName;

    public String[] data_list;
    public DropdownPopup mSpinerPopWindow;
    /**
     * The default equals data_list[1], so submitting without opening the dropdown sends the 7-day
     * window.
     */
    public String selectDuration = "7天内";

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscribe_apply, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();

        setToolbarTitle("预约申请");

        // These lookups run after showToolbar(). The listeners below dereference tvOnce and tvCancel
        // without checks, so these ids must exist in fragment_subscribe_apply.
        imageSeniority = findView(R.id.image_seniority);
        tvInquiryType = findView(R.id.tv_inquiry_type);
        tvDoctorName = findView(R.id.tv_doctor_name);
        tvDoctorTitle = findView(R.id.tv_doctor_title);
        tvPatientName = findView(R.id.tv_patient_name);
        tvCancel = findView(R.id.tv_cancel);
        tvOnce = findView(R.id.tv_once);
        // The position argument is ignored; any click on this view submits with the values held at
        // that moment.
        tvOnce.setOnClickListener(new PositionClickListener() {
            @Override
            public void onPositionClick(View view, int i) {
                submitApply(); //点击提交申请
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(); //点击取消
            }
        });
        tvChoose = findView(R.id.tv_choose);
        llTvChoose = findView(R.id.ll_tv_choose);

        //获取传过来的参数
        Bundle oldBundle = this.getArguments();
        if (oldBundle != null) {
            // Each key falls back to "" when missing, so the serviceType.equals checks below
            // cannot hit a null here.
            String orderNo = oldBundle.getString("order_no", "");
            String serviceType = oldBundle.getString("service_type", "");
            String doctorName = oldBundle.getString("doctor_name", "");
            String userName = oldBundle.getString("user_name", "");
            String hospital = oldBundle.getString("hospital_name", "");

            this.orderNo = orderNo;
            this.serviceType = serviceType;
            this.doctorName = doctorName;
            this.userName = userName;
            this.hospitalName = hospital;

            tvDoctorName.setText(doctorName); //医生姓名赋值
            tvDoctorTitle.setText(hospital); //医院名称赋值
            tvPatientName.setText(userName); //用户名称赋值
            // Only "1", "2" and "3" set the type label and icon; any other value, including "",
            // leaves both as the layout defines them.
            if (serviceType.equals("1")) {
                tvInquiryType.setText("图文问诊");
                imageSeniority.setBackgroundResource(R.drawable.icon_doctor_gc);
            } else if (serviceType.equals("2")) {
                tvInquiryType.setText("语音问诊");
                imageSeniority.setBackgroundResource(R.drawable.icon_doctor_voice);
            } else if (serviceType.equals("3")) {
                tvInquiryType.setText("视频问诊");
                imageSeniority.setBackgroundResource(R.drawable.icon_doctor_video);
            }
        }

        mSpinerPopWindow = new DropdownPopup(getContext());
        // The array order defines the positions the dropdown reports, so itemClickListener can
        // index data_list directly with pos.
        data_list = new String[]{"3天内", "7天内", "15天内", "30天内"};
        mSpinerPopWindow.setItems(data_list);
        // itemClickListener is an instance field initializer, so it is already assigned when this
        // method runs, even though it is declared further down.
        mSpinerPopWindow.setOnItemClickListener(itemClickListener);

        llTvChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpinerPopWindow.show(v);
            }
        });
    }

    //提交申请
    public void submitApply() {
        // The eight values travel in this fixed order: "android", the getCuid value, order number,
        // service type, doctor name, user name, hospital name, then the chosen window. Reordering
        // them changes which value lands in each slot of the apply call.
        request(AppCBSApi.class, "apply", new String[]{"android", SP.getInstance().getCuid(),
                orderNo, serviceType, doctorName, userName, hospitalName, selectDuration}, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> apiCall) {
                Log.e("version1", "onRequest");
            }

            @Override
            public void onWaiting(ApiCall<ContactResult> apiCall) {
                Log.e("version1", "onWaiting");
            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> apiCall) {
                Log.e("version1", "onNoNetwork");
            }

            @Override
            public void onResponse(ApiCall<ContactResult> apiCall, ContactResult contactResult) {
                // Of all the callbacks, only onResponse acts; no network, waiting and failure just
                // log, leaving the form open without telling the user.
                Log.e("version1", "result");
                // A null or unsuccessful result keeps the page open so the user can submit again.
                if (contactResult != null && contactResult.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFailure(ApiCall<ContactResult> apiCall, Throwable throwable) {
                Log.e("version1", "onFailure");
            }
        });
    }

    //下拉列表
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                                long id) {
            Log.e("下拉菜单点击", pos + "");
            // pos indexes data_list; for example pos 2 shows "15天内".
            tvChoose.setText(data_list[pos]);
            // Reading the label back gives the same string as data_list[pos], which is what
            // submitApply sends.
            selectDuration = tvChoose.getText().toString();
            mSpinerPopWindow.dismiss();
        }
    };
}
