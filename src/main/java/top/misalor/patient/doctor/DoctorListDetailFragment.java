/*
 * Shows a paged list of doctors from the getSearchDoctors call, filtered by a keyword taken from
 * the fragment arguments and by department, time and district values that the parent screen pushes
 * in through the three on…Selected methods. Each of those methods stores its value in a field and
 * calls reload(true). The base class then builds requests with createRefreshCall or
 * createLoadMoreCall, which read those fields, and passes results to onRefreshResponse (replace
 * rows) or onLoadMoreResponse (append rows). DoctorViewHolder binds each row and opens
 * DoctorDetailFragmentUpdate with the doctor's id when tapped, while choosing a city also saves it
 * in SP and sends it through postCity.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import top.misalor.patient.result.DoctorResult;
import top.misalor.patient.result.SearchDoctorResult;

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;
import unnamed.BaseClickListener;

/**
 * 根据关键字搜索专家列表
 */

public class DoctorListDetailFragment extends BaseSimpleFragment<WebFragmentConfig, SearchDoctorResult, SearchDoctorResult> {

    /**
     * Rows shown by the list; getItemCount reports its size and onBindViewHolder indexes into it,
     * so it must only change alongside notifyDataChanged.
     */
    public List<DoctorResult> doctors = new ArrayList<>();
    /**
     * Read from the arguments in onContentViewCreated; if there are no arguments it stays null and
     * is sent that way in every search call.
     */
    public String keyword;
    /**
     * Page number sent with each search; createRefreshCall resets it, createLoadMoreCall raises
     * it, and a failed load-more lowers it again.
     */
    public int pageIndex;
    /**
     * Sent in every search call at the same position; nothing shown here assigns it, so it stays
     * the empty string.
     */
    public String extraFilter = "";
    /**
     * Empty until a department is picked; the parent's leading "全部" entry has an empty id, so
     * picking it sends empty again.
     */
    public String departmentId = "";
    /**
     * Set together with timeValue by onTimeSelected, so the two always come from the same
     * selection.
     */
    public String timeKey = "";
    public String timeValue = "";
    /**
     * Text form of the chosen city's id, filled by onCitySelected.
     */
    public String districtId = "";


    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        // The keyword is read before the first reload because both call builders put it into the
        // request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("keyword", "");
        }

        // Refresh and load-more are switched on before the first load.
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);

    }


    @Override
    public void onLoadMoreResponse(@NonNull ApiCall<SearchDoctorResult> rq, @Nullable SearchDoctorResult result) {
        // Appends a page; a successful page with null or empty data leaves the rows as they were
        // but still calls notifyDataChanged. A null or failed result takes the page index back.
        if (result != null && result.isSuccess()) {
            List<DoctorResult> moreDoctors = result.getData();
            if (moreDoctors != null && moreDoctors.size() > 0) {
                doctors.addAll(moreDoctors);
            }
            notifyDataChanged();
        } else {
            pageIndex -= 1;
        }
    }

    @Override
    public void onRefreshResponse(@NonNull ApiCall<SearchDoctorResult> rq, @NonNull SearchDoctorResult results) {
        // On failure the current rows stay and nothing is notified; pageIndex is left alone
        // because createRefreshCall already set it to 1.
        if (results != null && results.isSuccess()) {
            // Cleared first, so a successful reply with no data shows an empty list instead of the
            // old rows.
            doctors.clear();
            List<DoctorResult> moreDoctors = results.getData();
            if (moreDoctors != null && moreDoctors.size() > 0) {
                doctors.addAll(moreDoctors);
            }
            notifyDataChanged();
        }
    }



    //把选中的城市上传给服务器
    public final void postCity(String city){
        String cuid = SP.getInstance().getCuid();
        String mobile = SP.getInstance().getMobile();
        // The token is the mobile number, a dash, then DensityUtil.encrypt of that same number.
        String ciphertext = DensityUtil.encrypt(SP.getInstance().getMobile());
        String token = mobile + "-" + ciphertext;
        // Arguments go by position to the AppCBSApi method named postCity: token, platform, city,
        // cuid.
        request(AppCBSApi.class, "postCity", new String[]{token, "android", city, cuid}, new ResponseCallback<ContactResult>() {
            @Override
            public void onWaiting(@NonNull ApiCall<ContactResult> rq) {

            }

            @Override
            public void onRequest(@NonNull ApiCall<ContactResult> rq) {

            }

            @Override
            public void onResponse(@NonNull ApiCall<ContactResult> rq, @Nullable ContactResult result) {
                Log.e("result - getUrlSource", "onResponse");
                if(result != null && result.isSuccess()){
                }
            }

            @Override
            public void onNoNetwork(@NonNull ApiCall<ContactResult> rq) {

            }

            @Override
            public void onFailure(@NonNull ApiCall<ContactResult> rq, @NonNull Throwable error) {

            }
        });
    }



//科室接口的监听接收参数解析
    public void onDepartmentSelected(String name, String id) {
        // The name is only logged; only the id is used as the filter.
        Log.e("点击回调","得到"+name+id);
        departmentId = id;
        // Requests again with the department just stored, since the call builders read
        // departmentId.
        reload(true);
    }
//市的接口监听接收参数解析
    public void onCitySelected(String districts, CityChildList cityChildList) {
        Log.e("点击回调","得到第一栏");
        // Whatever getId returns becomes its string form through concatenation with the empty
        // string.
        districtId = cityChildList.getId()+ "";
        String city = cityChildList.getName();
        // The city is saved locally before the server call, so SP holds it even if postCity fails.
        SP.getInstance().setCity(city);
        postCity(city);
        // Reloads after the district is stored, so the new search uses it.
        reload(true);
    }
    //时间接口的监听接收参数解析
    public void onTimeSelected(String timekey,String timevalue) {
        Log.e("点击回调","得到第二栏"+timekey+"分割"+timevalue);
        timeKey = timekey;
        timeValue = timevalue;
        // Both time values are stored before the reload, so the request never mixes an old key
        // with a new value.
        reload(true);
    }




    @Override
    public int getItemCount() {
        return doctors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DoctorViewHolder) {
            ((DoctorViewHolder) holder).bind(doctors.get(position));
        }
    }

    @NonNull
    @Override
    public ApiCall<SearchDoctorResult> createLoadMoreCall() {
        // Increments before building the call, so after createRefreshCall sets page 1 the next call
        // asks for page 2. If this runs before createRefreshCall, pageIndex goes from 0 to 1.
        pageIndex = pageIndex + 1;
        String cuid = SP.getInstance().getCuid();
        String mobile = SP.getInstance().getMobile();
        String ciphertext = DensityUtil.encrypt(SP.getInstance().getMobile());
        String token = mobile + "-" + ciphertext;
        // Arguments go by position to getSearchDoctors: the fixed first string, keyword, page,
        // extraFilter, department, timeKey, timeValue, cuid, district; the page goes as decimal
        // text, e.g. 3 becomes "3".
        return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getSearchDoctors", new String[]{"isylhuanzhe", keyword, String.valueOf(pageIndex),
                extraFilter,
                departmentId,
                timeKey,
                timeValue,
                cuid,
                districtId
        });
    }

    @NonNull
    @Override
    public ApiCall<SearchDoctorResult> createRefreshCall() {
        // Restarts paging so the following createLoadMoreCall continues from page 2.
        pageIndex = 1;

        String cuid = SP.getInstance().getCuid();
        String mobile = SP.getInstance().getMobile();
        String ciphertext = DensityUtil.encrypt(SP.getInstance().getMobile());
        String token = mobile + "-" + ciphertext;
        // Same argument list as createLoadMoreCall; keep the two in step when adding a filter.
        return RequestManager.getInstance().createCall(this, AppCBSApi.class, "getSearchDoctors", new String[]{"isylhuanzhe", keyword, String.valueOf(pageIndex),
                extraFilter,
                departmentId,
                timeKey,
                timeValue,
                cuid,
                districtId
        });
    }

    @NonNull
    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        // Not attached to the parent here; the RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_line_doctor, parent, false);
        return new DoctorViewHolder(this, view);
    }

    /**
     * Inner class, so its click handlers can call startFragment on the enclosing fragment.
     */
    public class DoctorViewHolder extends BaseSimpleFragment.BaseViewHolder {

        public SimpleDraweeView avatarImage;
        public TextView doctorName;
        public TextView hospitalName;
        public TextView medicalTitle;
        public TextView adeptIntroduction;
        public TextView answerAuth;
        public TextView askPrice;
        public TextView videoPrice;
        public TextView voicePrice;
        public LinearLayout itemLayout;

        public LinearLayout videoPriceLayout;
        public LinearLayout voicePriceLayout;
        public LinearLayout askPriceLayout;

        public TextView goDoctor;

        public DoctorViewHolder(FragmentHost host, View view) {
            super(view);
            // Every view is looked up once here, so bind only sets values on recycled rows.
            this.avatarImage = view.findViewById(R.id.avatar_image);
            this.doctorName = view.findViewById(R.id.tv_doctor_name);
            ImageView iv_av = view.findViewById(R.id.iv_av);
            TextView tv_number = view.findViewById(R.id.tv_number);


            this.hospitalName = view.findViewById(R.id.tv_belonging);
            this.medicalTitle = view.findViewById(R.id.tv_department);
            this.adeptIntroduction = view.findViewById(R.id.tv_begoodat);
            this.answerAuth = view.findViewById(R.id.tv_answerauth);
            this.askPrice = view.findViewById(R.id.tv_ask_price);
            this.videoPrice = view.findViewById(R.id.video_price);
            this.voicePrice = view.findViewById(R.id.voice_price);
            this.itemLayout = view.findViewById(R.id.ll_all);
            this.videoPriceLayout = view.findViewById(R.id.ll_video_price);
            this.voicePriceLayout = view.findViewById(R.id.ll_voice_price);
            this.askPriceLayout = view.findViewById(R.id.ll_tv_ask_price);



            this.goDoctor = view.findViewById(R.id.tv_go_doctor);
        }

        public void bind(final DoctorResult doctor) {
            // The avatar goes through RequestManager.loadImage with the head image value from the
            // result.
            RequestManager.getInstance().loadImage(this.avatarImage, doctor.getHead_image());
            this.doctorName.setText(doctor.getDoctor_name());

            this.hospitalName.setText(doctor.getHospital_name());
            this.medicalTitle.setText(doctor.getMedical_title());
            this.adeptIntroduction.setText(doctor.getAdept_introduction());
            this.answerAuth.setText(doctor.getAnswerauth());

         //三种价格的判断
            if(!doctor.getAsk_price().equals("0.00")){
                askPriceLayout.setVisibility(View.VISIBLE);
                askPrice.setText(doctor.getAsk_price());
            }else {
                askPriceLayout.setVisibility(View.GONE);
            }
            if(!doctor.getVideo_price().equals("0.00")){
                videoPriceLayout.setVisibility(View.VISIBLE);
                videoPrice.setText(doctor.getVideo_price());
            }else {
                videoPriceLayout.setVisibility(View.GONE);
            }
            if(!doctor.getVoice_price().equals("0.00")){
                voicePriceLayout.setVisibility(View.VISIBLE);
                voicePrice.setText(doctor.getVoice_price());
            }else {
                voicePriceLayout.setVisibility(View.GONE);
            }

            // Listeners are set again on every bind so they capture the doctor for this position,
            // not one from an earlier use of the row.
            goDoctor.setOnClickListener(new BaseClickListener() {
                @Override
                public void onViewClick(View view, int index) {
                    String doctorId = doctor.getDoctor_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId", doctorId);
                    DoctorListDetailFragment.this.startFragment(DoctorDetailFragmentUpdate.class, bundle);
                }
            });

            // Tapping anywhere on the row does the same as the button: it opens the detail screen
            // with the doctor's id.
            itemLayout.setOnClickListener(new BaseClickListener() {
                @Override
                public void onViewClick(View view, int index) {
                    String doctorId = doctor.getDoctor_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId", doctorId);
                    DoctorListDetailFragment.this.startFragment(DoctorDetailFragmentUpdate.class, bundle);
                }
            });
        }

    }
}
