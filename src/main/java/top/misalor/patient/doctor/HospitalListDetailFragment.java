/*
 * Lists hospitals page by page, filtered by a city and a level that the parent screen passes in
 * through onCitySelected and onLevelSelected. The city lives in SP: onCitySelected stores it and
 * then reloads, and createRefreshCall reads it back and caches it in cityName so later pages use
 * the same city. createRefreshCall resets pageNumber to 1 and onRefreshResponse replaces the list;
 * createLoadMoreCall increments it and onLoadMoreResponse appends, stepping it back on failure.
 * Tapping a hospital opens HospitalDetailsFragment with its name.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.CityChildList;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.result.HospitalListResult;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.OnItemClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.WebFragmentConfig;

public class HospitalListDetailFragment extends BaseSimpleFragment<WebFragmentConfig, HospitalListResult, HospitalListResult> {

    public List<HospitalListResult.HospitaList> hospitals = new ArrayList<HospitalListResult.HospitaList>();// 医院集合类

    /**
     * Page number of the last list request; 0 until the first refresh sets it to 1.
     */
    public int pageNumber;

    /**
     * Level id sent with every list request; "0" is the id of the first option
     * HospitalListFragment offers, so the first load asks for that option.
     */
    public String level = "0";
    /**
     * City of the list currently shown; each refresh sets it from SP, and load-more reuses it.
     */
    public String cityName;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("keyword", "");
        }

        // 设置列表参数
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);

    }

    @Override
    public void onLoadMoreResponse(ApiCall<HospitalListResult> rq, HospitalListResult rs) {
        if (rs != null && rs.isSuccess()) {
            // The hospitals sit one level deeper, under getData().getData(). A failed page leaves
            // the rows alone and undoes the page increment.
            List<HospitalListResult.HospitaList> list = rs.getData().getData();
            if (list != null && list.size() > 0) {
                hospitals.addAll(list);
            }
            notifyDataChanged();
        } else {
            pageNumber--;
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<HospitalListResult> rq, HospitalListResult rs) {
        if (rs != null && rs.isSuccess()) {
            // Only a successful refresh clears the old rows; a failed one keeps them and
            // pageNumber unchanged.
            hospitals.clear();
            List<HospitalListResult.HospitaList> list = rs.getData().getData();
            if (list != null && list.size() > 0) {
                hospitals.addAll(list);
            }
            notifyDataChanged();
        }
    }

    /**
     * Sends the chosen city to the server with mobile, "-" and the sign joined as the first value.
     * The success branch is empty and the other callbacks do nothing, so the result never affects
     * the list.
     */
    public final void postCity(String city) {
        final String cuid = SP.getInstance().getCuid();
        String mobile = SP.getInstance().getMobile();
        String sign = DensityUtil.sign(SP.getInstance().getMobile());

        String[] params = {mobile + "-" + sign, "android",city,cuid};

        request(AppCBSApi.class, "postCity", params, new ResponseCallback<ContactResult>() {
            @Override
            public void onWaiting(ApiCall<ContactResult> call) {

            }

            @Override
            public void onRequest(ApiCall<ContactResult> call) {

            }

            @Override
            public void onResponse(ApiCall<ContactResult> call, ContactResult response) {

                Log.e("result - getUrlSource", "onResponse");
                if (response != null) {

                    if (response.isSuccess()) {


                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ContactResult> call, Throwable t) {

            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> call) {

            }
        });
    }

    public void onLevelSelected(String name, String level) {

        Log.e("点击回调","得到" + name + level);

        // Stored before reload(true) so the refresh call sends the new level.
        this.level = level;

        reload(true);
    }

    public void onCitySelected(String name, CityChildList childList) {

        Log.e("点击回调","得到第一栏");
        // The city comes from the child entry; the name argument is only logged.
        cityName = childList.getName();

        // Saved to SP before the reload because createRefreshCall reads the city from SP, not from
        // cityName.
        SP.getInstance().setCity(cityName);
        postCity(cityName);

        reload(true);
    }

    @Override
    public int getItemCount() {
        // There is no header row, so adapter positions map straight to list indexes.
        return hospitals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HospitalListDetailFragment.HospitalViewHolder) {
            ((HospitalListDetailFragment.HospitalViewHolder) holder).bindHospital(hospitals.get(position));
        }
    }

    @Override
    public ApiCall<HospitalListResult> createLoadMoreCall() {
        // Bumped before the call; onLoadMoreResponse undoes it when the page fails.
        pageNumber++;

        //获取现在的cuid
        String cuid = SP.getInstance().getCuid();

        String mobile = SP.getInstance().getMobile();
        String sign = DensityUtil.sign(SP.getInstance().getMobile());

        // Values go by position, in the same order as the refresh call; cityName is the city the
        // last refresh read from SP.
        String[] params = {"android",cityName,"1",level,String.valueOf(pageNumber)};


        return RequestManager.getInstance().request(this, AppCBSApi.class, "getHospitalList", params);
    }

    @Override
    public ApiCall<HospitalListResult> createRefreshCall() {
        // Every refresh starts again from page 1.
        pageNumber = 1;

        String mobile = SP.getInstance().getMobile();
        String sign = DensityUtil.sign(SP.getInstance().getMobile());

        String name = SP.getInstance().getCity();

        // Cached so later load-more pages ask for the same city even if SP changes in between.
        cityName = name;

        String[] params = {"android", name, "1",level, String.valueOf(pageNumber)};


        return RequestManager.getInstance().request(this, AppCBSApi.class, "getHospitalList", params);
    }



    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A single view type, so every row uses this layout.
        View view = inflater.inflate(R.layout.item_hospital_lists, parent, false);
        return new HospitalListDetailFragment.HospitalViewHolder(this, view);
    }

    public class HospitalViewHolder extends BaseViewHolder {

        public TextView hospitalNameText;
        public SimpleDraweeView avatarImage;
        public TextView addressText;
        public LinearLayout allLayout;


        public TextView goDoctorsText;

        public HospitalViewHolder(FragmentHost fragmentHost, View itemView) {
            super(itemView);
            hospitalNameText = (TextView) itemView.findViewById(R.id.tv_hospital_name);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            addressText = (TextView) itemView.findViewById(R.id.tv_addre);
            goDoctorsText = (TextView) itemView.findViewById(R.id.tv_go_doctors);
            allLayout = (LinearLayout) itemView.findViewById(R.id.ll_hospital_all);
        }

        public void bindHospital(final HospitalListResult.HospitaList hospital) {
            if (hospital != null) {
                RequestManager.getInstance().loadImage(avatarImage, hospital.getPic());
                hospitalNameText.setText(hospital.getName());
                addressText.setText(hospital.getAddress());
                goDoctorsText.setText(hospital.getLevel());

                // The listener is replaced on every bind, so a reused row opens the hospital it
                // now shows.
                allLayout.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        Bundle bundle = new Bundle();
                        // Passed under "hospital_name", the key HospitalDetailsFragment reads for
                        // its header and doctor search.
                        bundle.putString("hospital_name", hospital.getName());

                        startFragment(HospitalDetailsFragment.class, bundle);
                    }
                });
            }
        }
    }

}
