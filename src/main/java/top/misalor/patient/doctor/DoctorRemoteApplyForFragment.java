/*
 * Lets a patient choose a service plan for one doctor and pay for it. When the view is created, it
 * reads the doctor id from the fragment arguments. It then requests the doctor's details to fill
 * the header, and the doctor's plan list to fill a four-column grid. Only plans with status 1 are
 * shown, and tapping one overwrites the shared price, planId and benefit lines. The pay button
 * creates an order with the current planId, and a returned order id is passed together with price
 * into a payment web page.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalritec.core.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.DocPlanListResult;
import top.misalor.patient.result.DoctorDetailsResult;
import top.misalor.patient.result.DoctorInfoResult;
import top.misalor.patient.result.OrderResult;
import top.misalor.patient.result.ServicePlanResult;
import top.misalor.patient.ui.view.LetToolBar;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.GridSpacingItemDecoration;
import unnamed.ResponseCallback;
import unnamed.ServicePlanAdapter;

public class DoctorRemoteApplyForFragment extends PatientBaseFragment {
    public LetToolBar toolBar;
    public ImageView backButton;
    public List<ServicePlanResult> plans;
    public ServicePlanAdapter adapter;
    public TextView priceText;
    public TextView maxPicText;
    public TextView maxVoiceText;
    public TextView maxVideoText;
    public TextView maxText;
    public TextView playButton;

    /**
     * Price and id of the currently chosen plan. Both start at 0 and stay 0 if no status-1 plan
     * arrives, yet createOrder and openPayment read them regardless.
     */
    public int price;
    public int planId;
    public ServicePlanResult selectedPlan;
    /**
     * Read from the arguments under "doctorId". It stays null when there are no arguments and is
     * then sent as-is in every request.
     */
    public String doctorId;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_applyfor, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        // The base toolbar is hidden because this layout supplies its own back button and
        // LetToolBar header.
        setToolbarType(BaseActivity.ToolbarType.HIDE);

        backButton = (ImageView) findView(R.id.navigation_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolBar = (LetToolBar) findView(R.id.ly_title);

        priceText = (TextView) findView(R.id.tv_pricle);
        maxPicText = (TextView) findView(R.id.tv_max_pic);
        maxVoiceText = (TextView) findView(R.id.tv_max_voice);
        maxVideoText = (TextView) findView(R.id.tv_max_video);
        maxText = (TextView) findView(R.id.tv_max);

        // doctorId must be assigned before the requests below run, since all three send it.
        Bundle bundle = getArguments();
        if (bundle != null) {
            doctorId = bundle.getString("doctorId", "");
            Log.e("医生ID", doctorId);
        }

        playButton = (TextView) findView(R.id.tv_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOrder();
            }
        });
        // initView runs before loadPlanList so that the adapter exists by the time the plan
        // response reaches showPlans.
        loadDoctorDetails();
        // 初始化界面
        initView();
        // 加载套餐列表
        loadPlanList();
    }

    public final void initView() {
        RecyclerView recy = (RecyclerView) findView(R.id.rec_deep_list);
        if (recy != null) {
            // The decoration's span count of 4 matches the GridLayoutManager's four columns. If
            // the RecyclerView is not found, adapter stays null.
            recy.addItemDecoration(new GridSpacingItemDecoration(4, 1, true));
            recy.setHasFixedSize(true);
            recy.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // 设置适配器
            adapter = new ServicePlanAdapter(getContext());
            // The adapter reports the tapped item view, and the plan is read back from that view's
            // tag.
            adapter.setOnItemClickListener(itemView -> onPlanSelected(itemView));
            recy.setAdapter(adapter);
            //不滚动
            recy.setNestedScrollingEnabled(false);
        }
    }

    /**
     * Takes the plan stored in the tapped view's tag and makes it the only plan in plans marked as
     * chosen. It also copies the plan's price and id into the fields the order uses. This needs
     * showPlans to have filled plans first.
     */
    private void onPlanSelected(View itemView) {
        selectedPlan = (ServicePlanResult) itemView.getTag();
        price = selectedPlan.getPrice();
        priceText.setText(price + "");
        planId = selectedPlan.getId();
        // Only visible benefit lines consume a number. For example, max_pic 5, max_voice 0 and
        // max_video 2 give "1." for pictures, a hidden voice line, "2." for video, and "3." for
        // the closing line.
        int index=1;
        for(int i=0;i<plans.size();i++){
            plans.get(i).setChose(false);
        }
        selectedPlan.setChose(true);
        if (selectedPlan.getMax_pic() != 0) {
            maxPicText.setVisibility(View.VISIBLE);
            maxPicText.setText(index+++".每月" + selectedPlan.getMax_pic() + "次免费图文问诊");
        }else{
            maxPicText.setVisibility(View.GONE);
        }
        if (selectedPlan.getMax_voice() != 0) {
            maxVoiceText.setVisibility(View.VISIBLE);
            maxVoiceText.setText(index++ + ".每月" + selectedPlan.getMax_voice() + "次免费语音问诊");
        }else{
            maxVoiceText.setVisibility(View.GONE);
        }
        if (selectedPlan.getMax_video() != 0) {
            maxVideoText.setVisibility(View.VISIBLE);
            maxVideoText.setText(index++ + ".每月" + selectedPlan.getMax_video() + "次免费视频问诊");
        }else{
            maxVideoText.setVisibility(View.GONE);
        }
        // The general guidance line is always shown and takes the number after the last visible
        // benefit line.
        maxText.setText(index + ".提供与病情相关门诊、手术、住院、会诊、用药、营养等指导");
    }

    /**
     * 加载套餐列表
     */
    public void loadPlanList() {
        String platform = "android";
        // Sends the platform, doctorId and a fixed third argument "10". Only a non-null successful
        // result reaches showPlans; every other callback only logs.
        request(AppCBSApi.class, "getDocPlanList", new String[]{platform, doctorId, "10"}, new ResponseCallback<DocPlanListResult>() {
            @Override
            public void onResponse(final ApiCall<DocPlanListResult> rq, final DocPlanListResult result) {
                Log.e("version1", "result");
                if (result != null && result.isSuccess()) {
                    showPlans(result);
                }
            }

            @Override
            public void onWaiting(final ApiCall<DocPlanListResult> rq) {
                Log.e("version1", "onWaiting");
            }

            @Override
            public void onRequest(final ApiCall<DocPlanListResult> rq) {
                Log.e("version1", "onRequest");
            }

            @Override
            public void onNoNetwork(final ApiCall<DocPlanListResult> rq) {
                Log.e("version1", "onNoNetwork");
            }

            @Override
            public void onFailure(final ApiCall<DocPlanListResult> rq, Throwable t) {
                Log.e("version1", "onFailure");
            }
        });
    }

    /**
     * 创建订单
     */
    public void createOrder() {
        String cuid = SP.getInstance().getCuid();
        // The order is built from the current user's cuid, the selected planId as text, and
        // doctorId. Tapping before any plan loads sends planId 0.
        request(AppCBSApi.class, "getOrder", new String[]{"android", cuid, planId + "", doctorId}, new ResponseCallback<OrderResult>() {
            @Override
            public void onResponse(final ApiCall<OrderResult> rq, final OrderResult result) {
                Log.e("version1", "result");
                if (result != null && result.isSuccess()) {
                    // On success the result's data is the new order id, which goes straight into
                    // the payment page.
                    String orderId = result.getData();
                    openPayment(orderId);
                } else if (result != null) {
                    // A failed result shows the server's message. A null result, no network, or a
                    // transport failure is only logged.
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onWaiting(final ApiCall<OrderResult> rq) {
                Log.e("version1", "onWaiting");
            }

            @Override
            public void onRequest(final ApiCall<OrderResult> rq) {
                Log.e("version1", "onRequest");
            }

            @Override
            public void onNoNetwork(final ApiCall<OrderResult> rq) {
                Log.e("version1", "onNoNetwork");
            }

            @Override
            public void onFailure(final ApiCall<OrderResult> rq, Throwable t) {
                Log.e("version1", "onFailure");
            }
        });
    }

    // 缴费
    public final void openPayment(final String orderId) {
        String uid = SP.getInstance().getCuid();
        // The query carries the integer price of the current plan, the user's cuid as uid, the
        // order id and the doctor id.
        String url = "https://mobile.patient-pay.example/static/h5/dz/#/?type=2" +
                "&price=" + price +
                "&pay_type=1" +
                "&uid=" + uid +
                "&order_id=" + orderId +
                "&doctor_id=" + doctorId;
        Log.e("支付", url);
        PatientSimpleWebFragment.launchInFragmentCheckLogin(this, url, true);
    }

    // 加载套餐列表成功
    public final void showPlans(final DocPlanListResult result) {
        // plans is rebuilt as a new list on every response, so chosen flags from an earlier list
        // do not carry over.
        List<ServicePlanResult> data = result.getData().getData();
        plans = new ArrayList();
        if (data != null && data.size() > 0) {
            //只保留状态为1的包月服务计划
            for (int i = 0; i < data.size(); i++) {
                if(data.get(i).getStatus()==1){
                    plans.add(data.get(i));
                }
            }
            // With no status-1 plan, the method returns before the adapter, price text or benefit
            // lines are touched.
            if (plans.isEmpty()) {
                return;
            }
           // The first kept plan is preselected; its price and id become the order's price and plan id.
           plans.get(0).setChose(true);
            // 显示列表
            adapter.setData(plans, 1);
            price = plans.get(0).getPrice();
            priceText.setText(price + "");
            planId = plans.get(0).getId();

            // Same numbering rule as in onPlanSelected, applied to the preselected first plan.
            int index = 1;
            if (plans.get(0).getMax_pic() != 0) {
                maxPicText.setVisibility(View.VISIBLE);
                maxPicText.setText(index++ + ".每月" + plans.get(0).getMax_pic() + "次免费图文问诊");
            } else {
                maxPicText.setVisibility(View.GONE);
            }
            if (plans.get(0).getMax_voice() != 0) {
                maxVoiceText.setVisibility(View.VISIBLE);
                maxVoiceText.setText(index++ + ".每月" + plans.get(0).getMax_voice() + "次免费语音问诊");
            } else {
                maxVoiceText.setVisibility(View.GONE);
            }
            if (plans.get(0).getMax_video() != 0) {
                maxVideoText.setVisibility(View.VISIBLE);
                maxVideoText.setText(index++ + ".每月" + plans.get(0).getMax_video() + "次免费视频问诊");
            } else {
                maxVideoText.setVisibility(View.GONE);
            }
            maxText.setText(index + ".提供与病情相关门诊、手术、住院、会诊、用药、营养等指导");
        }
    }

    // 显示医生信息
    public final void showDoctorInfo(final DoctorDetailsResult result) {

        // Fills the header with avatar, name, and a line of hospital, department and title
        // separated by spaces. Nothing changes when doctor_info is missing.
        DoctorInfoResult doctorInfoResult = result.getData().getDoctor_info();
        if (doctorInfoResult != null) {
            toolBar.setAvatarImage(doctorInfoResult.getHead_image());
            toolBar.setTvName(doctorInfoResult.getName());
            toolBar.setTvNameDes(doctorInfoResult.getHospital_name() + " " + doctorInfoResult.getDept_name() + " " + doctorInfoResult.getMedical_title());

        }
    }

    /**
     * 加载医生详情
     */
    public final void loadDoctorDetails() {
        String mobile = SP.getInstance().getMobile();
        String sign = DensityUtil.encode(SP.getInstance().getMobile());
        // The caller identity is the stored mobile followed by "-" and DensityUtil.encode of that
        // same mobile.
        String from = mobile + "-" + sign;
        request(AppCBSApi.class, "getDoctorDetails",
                new String[]{from, doctorId}, new ResponseCallback<DoctorDetailsResult>() {

                    // Only onResponse acts. On failure or with no network the header keeps its
                    // layout defaults.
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

}
