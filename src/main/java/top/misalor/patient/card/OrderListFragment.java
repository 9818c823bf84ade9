/*
 * Lists the user's orders in pages through the refresh and load-more hooks of BaseSimpleFragment.
 * A refresh requests page 1 and replaces orders, while each load-more asks for the next page and
 * appends; pageIndex is the counter the two share. The adapter methods size and bind rows from
 * orders. Tapping a row opens OrderDetalisFragment with that order's id under the "id" argument it
 * reads.
 */
package top.misalor.patient.card;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.OrderDetali;
import top.misalor.patient.result.OrderListResult;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.WebFragmentConfig;

public class OrderListFragment extends BaseSimpleFragment<WebFragmentConfig, OrderListResult, OrderListResult> {

    /**
     * Last page requested. Each refresh resets it to 1, each load-more raises it before sending,
     * and a failed load-more lowers it again.
     */
    public int pageIndex;
    public List<OrderDetali> orders = new ArrayList<>();

    @Override
    public void onContentViewCreated(View rootView, Bundle savedInstanceState) {
        super.onContentViewCreated(rootView, savedInstanceState);

        showToolbar();
        setToolbarTitle("订单列表");

        Bundle bundle = getArguments();
        int orderType = 0;
        if (bundle != null) {
            orderType = bundle.getInt("type",0);
            // 查询的类型
        }

        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        // Called after both switches are set, so the first load runs with refresh and load-more
        // already enabled.
        reload(false);
    }

    /**
     * Builds the signed key fresh on each call from the stored mobile, in the same phone-dash-sign
     * format the detail screen uses.
     */
    @Override public ApiCall<OrderListResult> createRefreshCall() {
        String phone = SP.getInstance().getMobile();
        String key = DensityUtil.sign(SP.getInstance().getMobile());
        String signKey = phone +"-"+ key;
        // Resetting here means a refresh after several load-mores starts again from page 1, and
        // the next load-more asks for page 2.
        pageIndex = 1;
        return RequestManager.getInstance().createCall(OrderListFragment.this
                , AppCBSApi.class, "getOrderList", new String[]{signKey, "android", String.valueOf(pageIndex)});
    }

    /**
     * Pre-increments, so after createRefreshCall successive calls request pages 2, 3, 4 and so on.
     */
    @Override public ApiCall<OrderListResult> createLoadMoreCall() {
        String phone = SP.getInstance().getMobile();
        String key = DensityUtil.sign(SP.getInstance().getMobile());
        String signKey = phone +"-"+ key;
        return RequestManager.getInstance().createCall(OrderListFragment.this
                , AppCBSApi.class, "getOrderList", new String[]{signKey,"android",String.valueOf(++pageIndex)});

    }
    /**
     * Appends. An empty or null page adds nothing but still reaches notifyDataChanged, and an
     * unsuccessful or missing reply only takes pageIndex back, so the next load-more asks for the
     * same page again.
     */
    @Override
    public void onLoadMoreResponse(ApiCall<OrderListResult> rq, OrderListResult result) {
        if (result != null && result.isSuccess()) {
            List<OrderDetali> details = result.getData().getData();
            if (details != null && details.size() > 0){

                orders.addAll(details);

            }
            notifyDataChanged();
        } else {
            pageIndex -= 1;
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<OrderListResult> rq, OrderListResult result) {
        // A failed refresh leaves the current list and pageIndex untouched.
        if (result != null && result.isSuccess()) {
            // Cleared before adding so page 1 replaces, rather than duplicates, the rows already
            // shown.
            orders.clear();
            List<OrderDetali> details = result.getData().getData();
            if (details != null && details.size() > 0){

                orders.addAll(details);

            }
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The count must match orders, since onBindViewHolder indexes it by position.
        return orders.size();
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.order_list,parent, false);

        return new OrderViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder always returns an OrderViewHolder, so every row passes this check.
        if (holder instanceof OrderViewHolder) {

            ((OrderViewHolder) holder).bind(orders.get(position));

        }
    }

    public class OrderViewHolder extends BaseSimpleFragment.BaseViewHolder {

        public SimpleDraweeView goodsPic;
        public TextView goodsName;
        public TextView orderPrice;
        public TextView payType;
        public TextView goodsNum;
        public RelativeLayout container;

        public OrderViewHolder(View itemView) {
            super(itemView);

            goodsPic = (SimpleDraweeView) itemView.findViewById(R.id.iv_goods_pic);
            goodsName=  (TextView) itemView.findViewById(R.id.tv_goods_name);
            orderPrice =  (TextView) itemView.findViewById(R.id.tv_order_price);
            payType =  (TextView) itemView.findViewById(R.id.tv_pay_type);
            goodsNum =  (TextView) itemView.findViewById(R.id.tv_goods_num);
            container = (RelativeLayout) itemView.findViewById(R.id.ll_rl);

        }

        /**
         * Runs again whenever a row is reused for another position, so the image, texts and click
         * listener are set anew for each order.
         */
        public void bind(OrderDetali detali) {

            // A null entry returns early, leaving the row with whatever it showed before.
            if (detali == null) {  return; }

            RequestManager.getInstance().loadImage(goodsPic, detali.getGoods_pic());
            goodsName.setText(detali.getGoods_name() );

            // Same float division as the detail screen: 1999 shows as "¥ 19.99" and 2000 as "¥
            // 20.0".
            float price = detali.getOrder_price()/100;
            Log.e("price: ","" + price);
            orderPrice.setText("¥ "+ price);
            goodsNum.setText("x"+detali.getGoods_num());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The key "id" matches the argument OrderDetalisFragment reads to fetch the
                    // order.
                    bundle.putString("id",detali.getOrder_id());
                    startFragment(OrderDetalisFragment.class,bundle);
                }
            });

            // Same code-to-label and colour mapping as the detail screen.
            if (detali.getStatus() ==10){
                // 已取消
                payType.setText("已取消");
                payType.setTextColor(getResources().getColor(R.color.colorgra));

            }else if (detali.getStatus() ==20){
                // 待付款
                payType.setText("待支付");
                payType.setTextColor(getResources().getColor(R.color.colorju));

            }else if (detali.getStatus() == 15){
                // 退款
                payType.setText("已退款");
                payType.setTextColor(getResources().getColor(R.color.colorDisable));

            }else if (detali.getStatus() == 30){
                // 已支付
                payType.setText("已付款");
                payType.setTextColor(getResources().getColor(R.color.colorlan));

            }else if (detali.getStatus() == 40){
                // 已发货
                payType.setText("已发货");
                payType.setTextColor(getResources().getColor(R.color.colorlan));

            }else if (detali.getStatus() == 90){
                // 已完成
                payType.setText("已完成");
                payType.setTextColor(getResources().getColor(R.color.colorPrimary_xn_text));

            }
        }

    }
}
