/*
 * Shows one order fetched by its id. The id comes from the fragment arguments under "id", and
 * loadOrderDetail sends it with a signed phone key. The reply fills the views looked up in
 * onContentViewCreated and is kept in order for later use. The reply handler writes into those
 * views, so they must be assigned before a reply arrives. Of the two click handlers, the service
 * row builds a patient page URL from the stored order, and the call icon opens a fixed chat page;
 * both open web fragments.
 */
package top.misalor.patient.card;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.text.SimpleDateFormat;
import java.util.Date;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.PatientSimpleWebFragment;
import top.misalor.patient.base.PatientSimpleWebTitleFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.OrderDeliasResult;
import top.misalor.patient.result.OrderDetali;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.ResponseCallback;

public class OrderDetalisFragment extends PatientBaseFragment {

    public SimpleDraweeView goodsPic;
    public TextView goodsName;
    public TextView goodsNum;
    public TextView orderPrice;
    public TextView orderNumber;
    public TextView payTime;
    public TextView payType;

    public ImageView callsIcon;

    /**
     * Stays null if the fragment has no arguments. With arguments but no "id" entry it becomes the
     * empty string. Either way it is sent as the third request argument and shown as the order
     * number.
     */
    public String orderId;

    public RelativeLayout serviceLayout;
    public TextView receiverName;
    /**
     * Null until a successful reply with data arrives; the service row's click handler reads it,
     * so that reply has to come first.
     */
    public OrderDetali order;

    @Override
    public void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);

        // The request reads orderId, so the argument is read before it is sent.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getString("id","");
        }
        loadOrderDetail();
    }

    @Override
    public void onContentViewCreated(View rootView, Bundle savedInstanceState) {
        super.onContentViewCreated(rootView, savedInstanceState);

        showToolbar();
        setToolbarTitle("订单详情");

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Reads the same argument again, giving the value already read in onFragmentCreated
            // while the arguments are unchanged.
            orderId = bundle.getString("id","");
        }

        goodsPic = (SimpleDraweeView) findView(R.id.iv_goods_pic);
        goodsName = (TextView) findView(R.id.tv_goods_name);
        goodsNum = (TextView) findView(R.id.tv_goods_num);
        orderPrice= (TextView) findView(R.id.tv_order_price);
        serviceLayout = (RelativeLayout) findView(R.id.rl_service);
        receiverName = (TextView) findView(R.id.tv_uname);
        // Opens the patient web page for this order, choosing the add page or the list page by
        // whether the order already has a patient.
        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = SP.getInstance().getMobile();
                String key = DensityUtil.sign(SP.getInstance().getMobile());
                // Same signed key format as loadOrderDetail: the stored mobile, a dash, then
                // DensityUtil.sign of it, so a phone P with sign S gives "P-S".
                String signKey = phone + "-" + key;
                String orderPhone = "";
                if (order.getOrder_phone() != null) {
                    orderPhone = order.getOrder_phone();
                }

                    if (order.getPatient() != null){
                        // With a patient, the add page gets that patient's id, goods ids and
                        // phone. The goods name is URI-encoded since it can hold characters that
                        // would break the query string.
                        String newUrl = "https://www.app.example/h5/patient_1/index.html#/pages/management/patientsAdd?id=" +order.getPatient().getId()+
                                "&title="  +Uri.encode(order.getGoods_name()) +
                                "&goods_id=" +order.getPatient().getGoods_id()+
                                "&goods_order_id=" + order.getPatient().getGoods_order_id() +
                                "&phone=" +order.getPatient().getPhone()+
                                "&type=2&appSignKey=" +signKey ;
                        // 不在日志中输出签名
                        Log.e("当前url", newUrl.substring(0, newUrl.indexOf("&appSignKey=")) + "如果有");
                        PatientSimpleWebFragment.openUrlFrom(OrderDetalisFragment.this, newUrl);
                    }else {

                        // Without a patient, the list page gets the order's own ids and the
                        // logged-in user's stored mobile instead.
                        String newUrl = "https://www.app.example/h5/patient_1/index.html#/pages/management/patientsList?goods_order_id=" +order.getOrder_id() +
                                "&goods_id="+order.getGoods_id()+ "&phone="+SP.getInstance().getMobile()+
                                "&type=2&appSignKey=" +signKey ;
                        // indexOf always finds "&appSignKey=" because it was appended just above,
                        // so substring never receives -1 here.
                        Log.e("当前url", newUrl.substring(0, newUrl.indexOf("&appSignKey=")) + "如果没有");
                        PatientSimpleWebFragment.openUrlFrom(OrderDetalisFragment.this, newUrl);
                    }

            }
        });

        orderNumber = (TextView) findView(R.id.et_number);
        payTime = (TextView) findView(R.id.et_time_pay);
        payType = (TextView) findView(R.id.tv_pay_type);

        callsIcon = (ImageView) findView(R.id.iv_calls);
        // Opens a fixed chat page in the titled web fragment; it does not depend on the loaded
        // order.
        callsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客服

                String alsUrl= "https://chatbot.aliyuncs.com/intl/index.htm?from=YOUR_CHATBOT_ID";
                PatientSimpleWebTitleFragment.openUrlFrom(OrderDetalisFragment.this,alsUrl);
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_detail, container, false);
    }

    /**
     * Sends getOrderDelias with the signed key, the literal "android" and orderId. Only a
     * successful reply with non-null data changes anything; failure, no network, and the request
     * and waiting stages do nothing.
     */
    public final void loadOrderDetail() {

        String phone = SP.getInstance().getMobile();
        String key = DensityUtil.sign(SP.getInstance().getMobile());
        String signKey = phone +"-"+ key;

        request(AppCBSApi.class, "getOrderDelias", new String[]{signKey,"android",orderId}, new ResponseCallback<OrderDeliasResult>(){

            @Override
            public void onRequest(ApiCall<OrderDeliasResult> rq) {

            }

            @Override
            public void onWaiting(ApiCall<OrderDeliasResult> rq) {

            }

            @Override
            public void onResponse(ApiCall<OrderDeliasResult> rq, OrderDeliasResult result) {
                if (result != null && result.isSuccess()) {
                    // Kept in the field so the service click handler can build its URLs from it.
                    order = result.getData();

                    if (order != null) {

                        RequestManager.getInstance().loadImage(getPicView(), order.getGoods_pic());
                        getGoodsNameView().setText(order.getGoods_name());

                        // order_price is a float, so fractions are kept: 1999 gives 19.99, while
                        // 1990 prints as "19.9" and 2000 as "20.0".
                        float price = order.getOrder_price()/100;
                        Log.e("price: ","" + price);
                        getPriceView().setText("¥ "+ price);

                        getGoodsNumView().setText("x"+ order.getGoods_num());
                        // The order number shown is the id from the arguments, not a value from
                        // the reply.
                        getNumberView().setText(orderId);
                        // Appending "" turns the numeric createtime into the string that
                        // formatTimestamp parses.
                        getTimeView().setText(formatTimestamp(order.getCreatetime()+""));

                        // An isfwb of 1 shows the service row and any other value hides it, so the
                        // receiver link can only be tapped for those orders.
                        if (order.getIsfwb() == 1){
                            getServiceLayout().setVisibility(View.VISIBLE);
                        }else {
                            getServiceLayout().setVisibility(View.GONE);
                        }
                        if (order.getPatient() != null) {
                            getReceiverView().setText(order.getPatient().getUname() + " >");
                        }else {
                            getReceiverView().setText("请填写接收人" + " >");
                        }

                        // Known status codes map to a label and a colour. A code outside 10, 15,
                        // 20, 30, 40 and 90 leaves the label as the layout set it.
                        if (order.getStatus() == 10){
                            getStatusView().setText("已取消");
                            getStatusView().setTextColor(getResources().getColor(R.color.colorgra));
                        }else if (order.getStatus() == 15){
                            getStatusView().setText("已退款");
                            getStatusView().setTextColor(getResources().getColor(R.color.colorDisable));

                        }else if (order.getStatus() == 20){
                            getStatusView().setText("待支付");
                            getStatusView().setTextColor(getResources().getColor(R.color.colorju));
                        }else if (order.getStatus() == 30){
                            getStatusView().setText("已付款");
                            getStatusView().setTextColor(getResources().getColor(R.color.colorlan));
                        }else if (order.getStatus() == 40){
                            getStatusView().setText("已发货");
                            getStatusView().setTextColor(getResources().getColor(R.color.colorlan));
                        }else if (order.getStatus() == 90){
                            getStatusView().setText("已完成");
                            getStatusView().setTextColor(getResources().getColor(R.color.colorPrimary_xn_text));
                        }
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<OrderDeliasResult> rq, Throwable e) {

            }

            @Override
            public void onNoNetwork(ApiCall<OrderDeliasResult> rq) {

            }
        });
    }

    private SimpleDraweeView getPicView(){
        return goodsPic;
    }
    private TextView getGoodsNameView(){
        return goodsName;
    }
    private TextView getPriceView(){
        return orderPrice;
    }
    private TextView getGoodsNumView(){
        return goodsNum;
    }
    private TextView getNumberView(){
        return orderNumber;
    }
    private TextView getTimeView(){
        return payTime;
    }
    private RelativeLayout getServiceLayout(){
        return serviceLayout;
    }

    private TextView getReceiverView(){
        return receiverName;
    }

    private TextView getStatusView(){
        return payType;
    }

    // 格式化时间
    public static String formatTimestamp(String timestamp) {
        // Takes epoch seconds as a decimal string: "1700000000" becomes 1700000000000 ms. That is
        // formatted as year-month-day hours:minutes:seconds in the device's default time zone.
        // Long.valueOf throws NumberFormatException for text that is not a whole number.
        Log.e("timestamp: ",timestamp);
        // 将时间戳转换为毫秒
        long millis = Long.valueOf(timestamp) * 1000;
        // 使用SimpleDateFormat格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(millis));
    }
}
