/*
 * Builds the hospital list screen: a level dropdown, a city dropdown and a
 * HospitalListDetailFragment that shows the results. Level options are a fixed list built here,
 * while city options come from a getDoctorcitys request and fill the city dropdown when it
 * succeeds. Each selection is forwarded to the detail fragment, which stores the filter and
 * reloads its list.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.CityChildList;
import top.misalor.patient.result.DoctorCitysResult;
import top.misalor.patient.result.DropBean;
import top.misalor.patient.ui.view.DropdownButton;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.ResponseCallback;

public class HospitalListFragment extends PatientBaseFragment {

    public DropdownButton cityButton;
    public DropdownButton levelButton;
    public FragmentManager fragmentManager;
    public HospitalListDetailFragment detailFragment;

    /**
     * Options behind the level dropdown; the dropdown reports a position that indexes into this
     * same list, so both must keep the same order.
     */
    public List<DropBean> levels;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        // 设置标题栏
        showToolbar();
        setToolbarTitle("合作医院");

        levelButton = (DropdownButton) findView(R.id.time1);//头部医院等级
        cityButton = (DropdownButton) findView(R.id.time3);//头部地区选择

        //医院等级状态
        levels = new ArrayList<>();
        // Each entry pairs a display label with the id sent as the level; the first id, "0",
        // matches the detail fragment's default level.
        levels.add(new DropBean("全部","0"));
        levels.add(new DropBean("三级甲等","6"));
        levels.add(new DropBean("三级乙等","5"));
        levels.add(new DropBean("二级甲等","4"));
        levels.add(new DropBean("二级乙等","3"));
        levels.add(new DropBean("一级甲等","2"));
        levels.add(new DropBean("一级乙等","1"));
        levelButton.setData(levels,"级别");

        // The detail fragment is created once (a view made again after rotation keeps the one
        // restored) and kept in detailFragment, and both listeners below forward to that instance.
        fragmentManager = getFragmentManager();
        detailFragment = (HospitalListDetailFragment) fragmentManager.findFragmentById(R.id.fragment_doctorDetail);
        if (detailFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            detailFragment = new HospitalListDetailFragment();
            transaction.add(R.id.fragment_doctorDetail,detailFragment);

            // commit runs the transaction later, but detailFragment already holds the instance, so
            // the listeners below have a target.
            transaction.commit();
        }

        // City options arrive asynchronously; the city dropdown gets them only if this request
        // succeeds.
        loadDoctorCitys();

        levelButton.setOnDropItemSelectListener(new DropdownButton.OnDropItemListener() {
            @Override
            public void onDropItemSelected(int position) {

                // The label is only logged; the id becomes the detail fragment's level filter.
                DropBean dropBean = levels.get(position);

                Log.e("点击回调","筛选" + dropBean.getName());

                detailFragment.onLevelSelected(dropBean.getName(),dropBean.getId());
            }
        });

        cityButton.setOnSelectListener(new DropdownButton.OnCitySelectListener() {
            @Override
            public void onCitySelected(String name, CityChildList cityChildList) {
                Log.e("点击回调","地区" + cityChildList);

                // Both values are forwarded; the detail fragment takes the city from the child
                // entry and ignores the name apart from logging.
                detailFragment.onCitySelected(name,cityChildList);
            }
        });


    }

    /**
     * 获取城市列表
     */
    public final void loadDoctorCitys() {
        String mobile = SP.getInstance().getMobile();
        String sign = DensityUtil.sign(SP.getInstance().getMobile());

        String[] params = {"android"};
        request(AppCBSApi.class, "getDoctorcitys", params, new ResponseCallback<DoctorCitysResult>() {
            @Override
            public void onWaiting(ApiCall<DoctorCitysResult> call) {

            }

            @Override
            public void onRequest(ApiCall<DoctorCitysResult> call) {

            }

            @Override
            public void onResponse(ApiCall<DoctorCitysResult> call, DoctorCitysResult response) {
                Log.e("result - getUrlSource", String.valueOf(response));
                // Only a successful response sets the city data; failure and no-network callbacks
                // are empty, so the dropdown keeps whatever data it had.
                if (response != null) {

                    if (response.isSuccess()) {
                        List<DoctorCitysResult.Data> list = response.getData();


                        cityButton.setCityData(list);

                    }
                }
            }

            @Override
            public void onFailure(ApiCall<DoctorCitysResult> call, Throwable t) {

            }

            @Override
            public void onNoNetwork(ApiCall<DoctorCitysResult> call) {

            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hospital_list, container, false);
    }
}
