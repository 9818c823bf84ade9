/*
 * Shows one hospital: a header row filled by a separate getHospitalMessage request, followed by a
 * paged list of that hospital's doctors from getSearchDoctorsHospital. The hospital name from the
 * arguments is the shared key: the header request sends it, and both list calls put it last in
 * their parameter arrays. createRefreshCall resets pageNumber to 1 and onRefreshResponse replaces
 * the list, while createLoadMoreCall increments it and onLoadMoreResponse appends. Position 0 is
 * always the header, so every doctor index is the adapter position minus one.
 */
package top.misalor.patient.doctor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseApplication;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.DoctorResult;
import top.misalor.patient.result.HosipitalResult;
import top.misalor.patient.result.SearchDoctorResult;

import unnamed.ApiCall;
import unnamed.DensityUtil;
import unnamed.DescriptionDialog;
import unnamed.FragmentHost;
import unnamed.OnItemClickListener;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.WebFragmentConfig;

public class HospitalDetailsFragment extends BaseSimpleFragment<WebFragmentConfig, SearchDoctorResult, SearchDoctorResult> {

    /**
     * Page number of the last search request; it is 0 until the first refresh call sets it to 1,
     * and load-more calls count up from there.
     */
    public int pageNumber;

    public String title;

    /**
     * Sent as the second search parameter; it becomes an empty string when the arguments lack
     * "keyword".
     */
    public String keyword;
    /**
     * Rows after the header, in response order; a successful refresh replaces the contents and a
     * successful load-more appends to them.
     */
    public List<DoctorResult> doctors = new ArrayList<DoctorResult>();

    /**
     * Search filters sent in this order after the page number; nothing in this class assigns them,
     * so requests carry empty strings unless other code sets these public fields.
     */
    public String categoryFilter = "";
    public String sortFilter = "";
    public String regionFilter = "";
    public String levelFilter = "";

    /**
     * Chooses the toolbar title: "channel" or "collection" replace the fixed title with the
     * "title" argument, and any other value keeps the fixed one.
     */
    public String fromSource = "";

    /**
     * Key of the whole screen, sent by the header request and by both doctor searches; it stays
     * null when the fragment has no arguments.
     */
    public String hospitalName;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        // 设置标题栏
        showToolbar();
        // Default title, kept unless fromSource matches one of the two cases below.
        setToolbarTitle("医院详情");

        Bundle bundle = getArguments();
        if (bundle != null) {

            // An absent key gives an empty string, so the requests send "" rather than null.
            hospitalName = bundle.getString("hospital_name", "");

            bundle.getInt("type", 0);
            keyword = bundle.getString("keyword", "");
            fromSource = bundle.getString("from", "");
            title = bundle.getString("title", "");
            bundle.getInt("id", 0);
            // getString with a default returns the default for a missing or null value, so
            // fromSource is never null when equals is called.
            if (fromSource.equals("channel") ) {
                showToolbar();
                setToolbarTitle(title);
            }else if (fromSource.equals("collection")) {
                showToolbar();
                setToolbarTitle(title);
            }
        }

        // 设置列表参数
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        // Refresh and load-more are enabled and the argument fields filled before reload starts
        // the first load, so that request already carries them.
        reload(false);

    }

    @Override
    public void onLoadMoreResponse(ApiCall<SearchDoctorResult> rq, SearchDoctorResult rs) {
        // Nothing changes unless the response exists and reports success, so a failed page keeps
        // the current rows and takes the page number back. The page is appended, so handling the
        // same response twice lists its doctors twice.
        if (rs != null && rs.isSuccess()) {
            List<DoctorResult> list = rs.getData();
            // A null or empty page adds nothing, yet the adapter is still notified and pageNumber
            // keeps its increment.
            if (list != null && list.size() > 0) {
                doctors.addAll(list);
            }
            notifyDataChanged();
        } else {
            pageNumber--;
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<SearchDoctorResult> rq, SearchDoctorResult rs) {
        // A missing or failed refresh leaves both the rows and pageNumber as they were.
        if (rs != null && rs.isSuccess()) {
            // Clearing comes first, so a successful response with no doctors leaves only the
            // header.
            doctors.clear();
            List<DoctorResult> list = rs.getData();
            if (list != null && list.size() > 0) {
                doctors.addAll(list);
            }
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the header; with 3 doctors the count is 4, and positions 1 to 3 map
        // to doctors 0 to 2. With no doctors the header still shows.
        return doctors.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, which matches the view types that getItemViewType
        // assigns.
        if (holder instanceof HospitalTopViewHolder) {
            // Each bind of the header starts a fresh getHospitalMessage request for hospitalName,
            // and its response fills the header views when it arrives.
            HospitalTopViewHolder.bindHospital((HospitalTopViewHolder) holder, hospitalName);
        } else if (holder instanceof DoctorViewHolder) {
            ((DoctorViewHolder) holder).bindDoctor(doctors.get(position - 1));
        } else {
            // Holders of any other type are bound by the base class.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public ApiCall<SearchDoctorResult> createLoadMoreCall() {


        // Incremented before the request is built so it asks for the next page; onLoadMoreResponse
        // steps it back if that page fails. After a refresh at page 1, the first load-more sends
        // "2".
        pageNumber++;

        String cuid = SP.getInstance().getCuid();
        String sign = SP.getInstance().getMobile() + "-" +
                DensityUtil.sign(SP.getInstance().getMobile());

        // Values go by position, so this order must match createRefreshCall: the fixed first
        // value, keyword, page, the four filters, the cuid from SP, then the hospital name.
        String[] params = {"isylhuanzhe", keyword, String.valueOf(pageNumber), categoryFilter, sortFilter, regionFilter, levelFilter, cuid, hospitalName};


        return RequestManager.getInstance().request(this, AppCBSApi.class, "getSearchDoctorsHospital", params);
    }

    @Override
    public ApiCall<SearchDoctorResult> createRefreshCall() {

        // A refresh always starts over at page 1, whatever page load-more had reached.
        pageNumber = 1;

        String cuid = SP.getInstance().getCuid();
        String sign = SP.getInstance().getMobile() + "-" +
                DensityUtil.sign(SP.getInstance().getMobile());

        // Same order as in createLoadMoreCall; only the page value can differ.
        String[] params = {"isylhuanzhe", keyword, String.valueOf(pageNumber), categoryFilter, sortFilter, regionFilter, levelFilter, cuid, hospitalName};

        return RequestManager.getInstance().request(this, AppCBSApi.class, "getSearchDoctorsHospital", params);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 is the header layout and type 1 a doctor row, matching getItemViewType.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_hospital_details_top, parent, false);
            return new HospitalTopViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_line_doctor, parent, false);
            return new DoctorViewHolder(this, view);
        } else {
            // Any other view type is created by the base class.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every later position is a doctor row.
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Holds the views of one doctor row; they are looked up once in the constructor and refilled
     * by bindDoctor each time the row is reused for another doctor.
     */
    public class DoctorViewHolder extends BaseViewHolder {

        public SimpleDraweeView avatarImage;
        public TextView nameText;
        public TextView belongingText;
        public TextView departmentText;
        public TextView goodAtText;
        public TextView answerAuthText;
        public TextView askPriceText;
        public TextView videoPriceText;
        public TextView voicePriceText;
        public LinearLayout allLayout;
        public LinearLayout videoPriceLayout;
        public LinearLayout voicePriceLayout;
        public LinearLayout askPriceLayout;

        public TextView goDoctorText;

        public DoctorViewHolder(FragmentHost fragmentHost, View itemView) {
            super(itemView);
            avatarImage = (SimpleDraweeView) itemView.findViewById(R.id.avatar_image);
            nameText = (TextView) itemView.findViewById(R.id.tv_doctor_name);
            ImageView tv_av = (ImageView) itemView.findViewById(R.id.iv_av);

            TextView tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            belongingText = (TextView) itemView.findViewById(R.id.tv_belonging);
            departmentText = (TextView) itemView.findViewById(R.id.tv_department);
            goodAtText = (TextView) itemView.findViewById(R.id.tv_begoodat);
            answerAuthText = (TextView) itemView.findViewById(R.id.tv_answerauth);
            askPriceText = (TextView) itemView.findViewById(R.id.tv_ask_price);
            videoPriceText = (TextView) itemView.findViewById(R.id.video_price);
            voicePriceText = (TextView) itemView.findViewById(R.id.voice_price);

            allLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);

            videoPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_video_price);
            voicePriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_voice_price);
            askPriceLayout = (LinearLayout) itemView.findViewById(R.id.ll_tv_ask_price);

            goDoctorText = (TextView) itemView.findViewById(R.id.tv_go_doctor);
        }

        public void bindDoctor(final DoctorResult doctor) {
            // A null doctor leaves the row showing whatever it held before.
            if (doctor != null) {
                RequestManager.getInstance().loadImage(avatarImage, doctor.getHead_image());
                nameText.setText(doctor.getDoctor_name());

                belongingText.setText(doctor.getHospital_name());
                departmentText.setText(doctor.getMedical_title());
                goodAtText.setText(doctor.getAdept_introduction());
                answerAuthText.setText(doctor.getAnswerauth());

                // A price row is hidden only when its string is exactly "0.00"; any other text,
                // such as "0" or "25.00", shows the row with that text. Visibility is set in both
                // branches because a reused row may have been hidden for an earlier doctor.
                if (doctor.getAsk_price().equals("0.00")) {
                    askPriceLayout.setVisibility(View.GONE);

                } else {
                    askPriceLayout.setVisibility(View.VISIBLE);
                    askPriceText.setText(doctor.getAsk_price());
                }
                if (doctor.getVideo_price().equals("0.00")) {
                    videoPriceLayout.setVisibility(View.GONE);
                } else {
                    videoPriceLayout.setVisibility(View.VISIBLE);
                    videoPriceText.setText(doctor.getVideo_price());
                }
                if (doctor.getVoice_price().equals("0.00")) {
                    voicePriceLayout.setVisibility(View.GONE);
                } else {
                    voicePriceLayout.setVisibility(View.VISIBLE);
                    voicePriceText.setText(doctor.getVoice_price());
                }


                // Listeners are replaced on every bind, so a reused row opens the doctor it now
                // shows, not one bound earlier.
                goDoctorText.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // The id is read at click time from the captured doctor and passed as
                        // "doctorId" to DoctorDetailFragmentUpdate.
                        String doctorId = doctor.getDoctor_id();

                        Bundle bundle = new Bundle();
                        bundle.putString("doctorId", doctorId);

                        startFragment(DoctorDetailFragmentUpdate.class, bundle);
                    }
                });

                // Tapping anywhere in the row opens the same screen as the button, with the same
                // argument.
                allLayout.setOnClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        String doctorId = doctor.getDoctor_id();

                        Bundle bundle = new Bundle();
                        bundle.putString("doctorId", doctorId);

                        startFragment(DoctorDetailFragmentUpdate.class, bundle);
                    }
                });


            }
        }
    }

    /**
     * Header holder with no fields of its own; the header views are looked up inside the response
     * callback from the item view.
     */
    public static class HospitalTopViewHolder extends BaseViewHolder {

        public HospitalTopViewHolder(View itemView) {
            super(itemView);
        }


        /**
         * Entry point used by onBindViewHolder; it only forwards to showHospital.
         */
        public static void bindHospital(final HospitalTopViewHolder holder, String hospital) {
            holder.showHospital(hospital);
        }


        public final void showHospital(String hospitalName) {

            requestHospital(hospitalName, itemView);

        }


        /**
         * 获取电话简介
         *
         * @param hospitalName
         */
        public final void requestHospital(String hospitalName, final View layout) {
            // Argument order for "getHospitalMessage" is the platform tag first, then the hospital
            // name passed in as hospitalName.
            String[] params = {"android", hospitalName};

            // The request goes through the holder's fragment, and the callback keeps a reference
            // to layout, so the response writes into this item view whenever it arrives.
            getFragment().request(AppCBSApi.class, "getHospitalMessage", params, new ResponseCallback<HosipitalResult>() {
                @Override
                public void onWaiting(ApiCall<HosipitalResult> call) {

                }

                @Override
                public void onRequest(ApiCall<HosipitalResult> call) {

                }

                @Override
                public void onResponse(ApiCall<HosipitalResult> call, HosipitalResult response) {
                    Log.e("result - getUrlSource", "onResponse");
                    // Views change only for a present, successful response; the failure and
                    // no-network callbacks are empty, so otherwise the header keeps its previous
                    // contents.
                    if (response != null) {

                        if (response.isSuccess()) {

                            //名称等
                            TextView tv_names = (TextView) layout.findViewById(R.id.tv_names);
                            //等级
                            TextView tv_level = (TextView) layout.findViewById(R.id.tv_level);
                            //地址
                            TextView tv_address = (TextView) layout.findViewById(R.id.tv_address);
                            //医院简介
                            TextView tv_dexc = (TextView) layout.findViewById(R.id.tv_dexc);
                            TextView tv_is = (TextView) layout.findViewById(R.id.tv_is);
                            //电话list
                            LinearLayout tel_list = (LinearLayout) layout.findViewById(R.id.doctor_tel_list);

                            SimpleDraweeView avatarImage = (SimpleDraweeView) layout.findViewById(R.id.avatar_image);

                            HosipitalResult.Data data = response.getData();

                            tv_names.setText(data.getName());
                            tv_level.setText(data.getLevel());
                            tv_address.setText(data.getAddress());

                            // The phone field holds comma-separated numbers, each becoming its own
                            // row, so "a,b" gives two rows. An empty string still yields one empty
                            // row, since split returns a single empty element.
                            List<String> tels = Arrays.asList(data.getTel().split(","));
                            // Old rows are removed first so a repeated bind does not stack
                            // duplicate numbers.
                            tel_list.removeAllViews();
                            if (tels != null && tels.size() > 0) {
                                for (int i = 0; i < tels.size(); i++) {
                                    // Inflated with the application context and no parent; addView
                                    // below attaches the row.
                                    View view = LayoutInflater.from(BaseApplication.getApp()).inflate(R.layout.item_doctor_tel_list, null);
                                    TextView tv_tel = (TextView) view.findViewById(R.id.tv_tel);
                                    TextView tv_go_call = (TextView) view.findViewById(R.id.tv_go_call);

                                    tv_tel.setText("" + tels.get(i));

                                    // Final copy of the loop index so the click listener can read
                                    // this row's number.
                                    final int finalI = i;
                                    tv_go_call.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // ACTION_DIAL opens the dialer with the number filled
                                            // in; it does not place the call.
                                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
                                                    Uri.parse("tel:" + tels.get(finalI)));
                                            phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            HospitalTopViewHolder.this.getFragment().startActivity(phoneIntent);

                                        }
                                    });
                                    tel_list.addView(view);
                                }
                            }
                            RequestManager.getInstance().loadImage(avatarImage, data.getPic());

                            tv_dexc.setText(data.getDescription());

                            TextView tv_message_more = layout.findViewById(R.id.tv_message_more);
                            // The dialog shows the full description from the response that set up
                            // this listener.
                            tv_message_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DescriptionDialog descriptionDialog = new DescriptionDialog(HospitalTopViewHolder.this.getFragment().getActivity(), data.getDescription());
                                    descriptionDialog.show();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(ApiCall<HosipitalResult> call, Throwable t) {

                }

                @Override
                public void onNoNetwork(ApiCall<HosipitalResult> call) {

                }
            });
        }
    }


}
