/*
 * Builds the doctor search screen: three DropdownButtons for department, time and district above a
 * DoctorListDetailFragment held in R.id.fragment_doctorDetail. onContentViewCreated finds or adds
 * that child fragment. It then starts two requests that fill the department and district dropdowns
 * and connects each dropdown's listener to the matching on…Selected method of the detail fragment,
 * which runs the search again. The department list starts with a "全部" entry whose id is empty, so
 * picking it clears the filter, and server departments are appended after it.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.CityChildList;
import top.misalor.patient.result.DoctorCitysResult;
import top.misalor.patient.result.DropBean;
import top.misalor.patient.result.DropBeanResult;
import top.misalor.patient.ui.view.DropdownButton;

import unnamed.DensityUtil;
import unnamed.ResponseCallback;
import unnamed.ApiCall;

/**
 * 专家问诊页面：科室、时间、地区三个筛选按钮，
 * 筛选结果由 DoctorListDetailFragment 显示
 */

public class DoctorListFragment extends PatientBaseFragment {

    /**
     * Filled from R.id.time1, while timeDropdown and districtDropdown come from time2 and time3.
     */
    public DropdownButton departmentDropdown;
    public DropdownButton timeDropdown;
    public DropdownButton districtDropdown;
    /**
     * Set from getFragmentManager in onContentViewCreated and used only there to add the detail fragment.
     */
    public FragmentManager fragmentManager;

    /**
     * Kept so dropdown listeners can call it directly without looking it up again.
     */
    public DoctorListDetailFragment detailFragment;
    /**
     * The same list is given to departmentDropdown.setData, so a dropdown position indexes
     * straight into it.
     */
    public List<DropBean> departments;



    @Nullable
    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_doctor_list, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        showToolbar();
        setToolbarTitle("专家问诊");
        // Created before initData starts, so its response can append to the list.
        departments = new ArrayList<>();
        departments.add(new DropBean("全部",""));

        departmentDropdown = (DropdownButton) findView(R.id.time1);
        timeDropdown = (DropdownButton) findView(R.id.time2);
        districtDropdown = (DropdownButton) findView(R.id.time3);

        // The detail fragment is added once; a view made again (after rotation) keeps the one restored.
        fragmentManager = getFragmentManager();
        detailFragment = (DoctorListDetailFragment) fragmentManager.findFragmentById(R.id.fragment_doctorDetail);
        if (detailFragment == null) {
            // Only the first creation of the view adds the fragment, so it is never added twice.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            detailFragment = new DoctorListDetailFragment();
            transaction.add(R.id.fragment_doctorDetail, detailFragment);
            transaction.commit();
        }
        initData();

        // Departments and cities load in parallel; neither request waits for the other.
        loadCities();
        //科室接口的监听具体实现
        departmentDropdown.setOnDropItemSelectListener(new DropdownButton.OnDropItemListener() {
            @Override
            public void onDropItemSelected(int position) {
                // Position 0 is "全部"; server entries follow in the order they arrived.
                DropBean item = departments.get(position);
                Log.e("点击回调","筛选"+item.getName());
                detailFragment.onDepartmentSelected(item.getName(),item.getId());
            }
        });

        //时间接口的监听具体实现

        timeDropdown.setDataView();
        timeDropdown.setOnSelectListener(new DropdownButton.OnFilterSelectListener() {
            @Override
            public void onFilterSelected(String timekey,String timevalue) {
                detailFragment.onTimeSelected(timekey,timevalue);
            }
        });

        //市的接口的监听具体实现
        districtDropdown.setOnSelectListener(new DropdownButton.OnCitySelectListener() {
            @Override
            public void onCitySelected(String districts, CityChildList cityChildList) {
                Log.e("点击回调","地区"+cityChildList);
                // Both the district text and the chosen city object go to the detail fragment,
                // which saves the city and reloads.
                detailFragment.onCitySelected(districts,cityChildList);
            }
        });


    }

    public final void initData() {

        String mobile = SP.getInstance().getMobile();
        String ciphertext = DensityUtil.encrypt(SP.getInstance().getMobile());
        String token = mobile + "-" + ciphertext;
        // The only argument is the mobile-based token.
        request(AppCBSApi.class, "getDeparment", new String[]{token}, new ResponseCallback<DropBeanResult>() {
            @Override
            public void onWaiting(@NonNull ApiCall<DropBeanResult> rq) {

            }

            @Override
            public void onRequest(@NonNull ApiCall<DropBeanResult> rq) {

            }

            @Override
            public void onResponse(@NonNull ApiCall<DropBeanResult> rq, @Nullable DropBeanResult result) {
                Log.e("result - getUrlSource", "onResponse");
                if (result != null && result.isSuccess()) {
                    // Server departments are appended after "全部"; each successful reply appends
                    // again, so running initData twice would repeat entries.
                    departments.addAll(result.getDropBean());
                    // The dropdown is given the full list, including "全部", labelled "科室".
                    departmentDropdown.setData(departments, "科室");

                }
            }

            @Override
            public void onNoNetwork(@NonNull ApiCall<DropBeanResult> rq) {

            }

            @Override
            public void onFailure(@NonNull ApiCall<DropBeanResult> rq, @NonNull Throwable error) {

            }
        });
    }


    public final void loadCities() {
        String mobile = SP.getInstance().getMobile();
        String ciphertext = DensityUtil.encrypt(SP.getInstance().getMobile());
        String token = mobile + "-" + ciphertext;
        String platform = "android";
        // Only the platform string is sent to getDoctorcitys.
        request(AppCBSApi.class, "getDoctorcitys", new String[]{platform}, new ResponseCallback<DoctorCitysResult>() {
            @Override
            public void onRequest(@NonNull ApiCall<DoctorCitysResult> rq) {

            }

            @Override
            public void onResponse(@NonNull ApiCall<DoctorCitysResult> rq, @Nullable DoctorCitysResult result) {
                Log.e("result - getUrlSource", String.valueOf(result));
                if (result != null && result.isSuccess()) {
                    List<DoctorCitysResult.Data> data = result.getData();
                    // The server list goes straight to the district dropdown, and a later pick
                    // comes back through its OnCitySelectListener.
                    districtDropdown.setCityData(data);


                }
            }

            @Override
            public void onFailure(@NonNull ApiCall<DoctorCitysResult> rq, @NonNull Throwable error) {

            }

            @Override
            public void onNoNetwork(@NonNull ApiCall<DoctorCitysResult> rq) {

            }

            @Override
            public void onWaiting(@NonNull ApiCall<DoctorCitysResult> rq) {

            }
        });
    }
}
