/*
 * Shows the user's purchased service for one doctor: the remaining counts for picture-and-text,
 * voice and video consultations, the expiry time, and the doctor and hospital names.
 * onContentViewCreated reads the doctor id, fills the header from stored user data, wires the
 * buttons and then calls loadServices. The response goes to bindService, which reads the first
 * item of the list and updates the counts and buttons. It also stores the order and name fields
 * that the three consultation buttons later put into their bundles for SubscribeApplyFragment.
 * Until a successful response is bound, those fields keep their default values.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.ServicelistItemResult;
import top.misalor.patient.result.ServicelistResult;

import unnamed.RequestManager;
import unnamed.ClickListener;
import unnamed.ResponseCallback;
import unnamed.ApiCall;

public class DoctorTeamServicFragment extends PatientBaseFragment {
    private ImageView backButton;//返回

    private TextView picNumText,voiceNumText,videoNumText;//图文，语音，视频咨询次数
    private TextView visitRecordButton,picButton,voiceButton,videoButton;//就诊记录，图文消息，语音咨询，视频咨询
    private LinearLayout goLayout;
    private SimpleDraweeView avatar;//头像
    private TextView nameText,nameDescText,doctorNameText,hospitalNameText;//用户名，到期时间，医生团队名称，医院名称

    /**
     * Read from the "doctorId" argument and sent as the third request parameter; the visit record
     * button also passes it on.
     */
    private String doctorId;//医生ID

    private String orderNo;//订单ID
    private String doctorName;//医生姓名
    private String userName;//用户姓名
    private String hospitalName;//医院名称
    /**
     * Seconds since the epoch, since formatExpireTime multiplies it by 1000 to get milliseconds.
     */
    private int expireTime;//时间戳

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        // The shared toolbar is hidden, and this layout's own back button is wired below.
        setToolbarType(BaseActivity.ToolbarType.HIDE);

        Bundle bundle = getArguments();
        if(bundle != null) {
            doctorId = bundle.getString("doctorId","");
            Log.e("医生ID", doctorId);
        }
        backButton = findView(R.id.navigation_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        picNumText = findView(R.id.tv_gc_pricle_time);
        voiceNumText = findView(R.id.tv_gc_pricle_time1);
        videoNumText = findView(R.id.tv_gc_pricle_time2);

        avatar = findView(R.id.avatar_image);
        nameText = findView(R.id.tv_name);
        nameDescText = findView(R.id.tv_name_dec);
        doctorNameText = findView(R.id.tv_doctor_name);
        hospitalNameText = findView(R.id.tv_hospital_name);



        goLayout = findView(R.id.ll_go);
        goLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The avatar and greeting come from locally stored user data, not from the service
        // response.
        RequestManager.getInstance().loadImage(avatar, SP.getInstance().getUserAvatar());
        nameText.setText("尊敬的 " + SP.getInstance().getUserName());

        picButton = findView(R.id.tv_go_pic);
        voiceButton = findView(R.id.tv_go_voice);
        videoButton = findView(R.id.tv_go_video);
        //图文消息
        picButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // All three consultation buttons send the same fields and differ only in
                // service_type: 1, 2 or 3.
                Bundle b = new Bundle();
                b.putString("order_no",orderNo + "");//订单ID
                b.putString("service_type","1");//1图文 2语音 3视频
                b.putString("doctor_name",doctorName);//医生姓名
                b.putString("user_name",userName);//用户姓名
                b.putString("hospital_name",hospitalName);//医院名称
                startFragment(SubscribeApplyFragment.class, b);
            }
        });

        //语音咨询
        voiceButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle b = new Bundle();
                b.putString("order_no",orderNo + "");//订单ID
                b.putString("service_type","2");//1图文 2语音 3视频
                b.putString("doctor_name",doctorName);//医生姓名
                b.putString("user_name",userName);//用户姓名
                b.putString("hospital_name",hospitalName);//医院名称
                startFragment(SubscribeApplyFragment.class, b);
            }
        });

        //视频咨询
        videoButton.setOnClickListener(new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle b = new Bundle();
                b.putString("order_no",orderNo + "");//订单ID
                b.putString("service_type","3");//1图文 2语音 3视频
                b.putString("doctor_name",doctorName);//医生姓名
                b.putString("user_name",userName);//用户姓名
                b.putString("hospital_name",hospitalName);//医院名称
                startFragment(SubscribeApplyFragment.class, b);
            }
        });


        visitRecordButton = findView(R.id.tv_visit_record_more_disease);
        //查看更多
        visitRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                //医生ID
                b.putString("doctorId",doctorId + "");
                startFragment(MakeAppointmentListFragment.class, b);
            }
        });

        // Runs last, so every view the response handler touches has already been found before the
        // request starts.
        loadServices();
    }

    /**
     * 载入用户服务数据
     */
    public void loadServices() {

        String[] params;
        // The parameters, in order, are the platform, the stored cuid and doctorId.
        params = new String[]{"android", SP.getInstance().getCuid(),doctorId};
        request(AppCBSApi.class,"getServicelist",params
                ,new ResponseCallback<ServicelistResult>() {
                @Override
                public void onRequest(ApiCall<ServicelistResult> rq) {
                    Log.e("version1","onRequest");
                }

                @Override
                public void onWaiting(ApiCall<ServicelistResult> rq) {
                    Log.e("version1","onWaiting");
                }

                @Override
                public void onNoNetwork(ApiCall<ServicelistResult> rq) {
                    Log.e("version1","onNoNetwork");
                }

                @Override
                public void onResponse(ApiCall<ServicelistResult> rq, ServicelistResult result) {
                    Log.e("version1","result");
                    // A null or unsuccessful result is treated as no purchase and only shows a
                    // toast; onFailure and the other callbacks only log.
                    if (result != null && result.isSuccess()) {
                        bindService(result);
                    }else{
                        showToast("请先去购买");
                    }
                }

                @Override
                public void onFailure(ApiCall<ServicelistResult> rq, Throwable r) {
                    Log.e("version1","onFailure");

                }
        });

    }

    //绑定数据
    private void bindService(ServicelistResult result){
        // Only the first item is read, and with an empty or null list nothing on screen changes.
        List<ServicelistItemResult> item = result.getData();
        if(item != null){
            if(item.size() > 0) {
                picNumText.setText(item.get(0).getPic_num() + "");
                // Each button shows only while its count is non-zero: a voice_num of 0 hides the
                // voice button but still writes "0" into its count text.
                if(item.get(0).getPic_num() != 0){
                    picButton.setVisibility(View.VISIBLE);
                }else{
                    picButton.setVisibility(View.GONE);
                }

                voiceNumText.setText(item.get(0).getVoice_num() + "");
                if(item.get(0).getVoice_num() != 0){
                    voiceButton.setVisibility(View.VISIBLE);
                }else{
                    voiceButton.setVisibility(View.GONE);
                }

                videoNumText.setText(item.get(0).getVideo_num() + "");
                if(item.get(0).getVideo_num() != 0){
                    videoButton.setVisibility(View.VISIBLE);
                }else{
                    videoButton.setVisibility(View.GONE);
                }

                // Kept in fields because the consultation buttons read them later, when clicked.
                orderNo = item.get(0).getOrder_id();
                doctorName = item.get(0).getDoctor_name();
                userName = item.get(0).getUser_name();
                hospitalName = item.get(0).getHospital_name();
                expireTime = item.get(0).getExpire_time();
                // expireTime is turned into a string here and parsed back to a long by
                // formatExpireTime.
                nameDescText.setText("私人医生到期时间：" + formatExpireTime(expireTime + ""));
                doctorNameText.setText(doctorName + "医生团队为您服务");
                hospitalNameText.setText(hospitalName);
            }
        }
    }

    //时间戳
    private static String formatExpireTime(String time){
        Log.e("timestamp: " , time);

        // With no zone or locale given, SimpleDateFormat uses the device defaults; an input of
        // 86400 becomes 1970-01-02 00:00:00 when the zone is UTC.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Long.valueOf throws NumberFormatException for text that is not a decimal number;
        // bindService passes a string made from an int, so that text always parses.
        Date date = new Date(Long.valueOf(time) * 1000L);
        return sdf.format(date);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_team_service, container, false);
    }
}
