/*
 * Lists doctors found by a keyword search, one page at a time, and opens a doctor's detail screen
 * from a row. The keyword and source come from the arguments, and a "channel" source adds a titled
 * toolbar. reload(false) leads to createRefreshCall, which resets page to 1 and queries
 * getSearchDoctor. A load-more raises page before its call, and onLoadMoreResponse lowers it again
 * on failure. A refresh replaces the doctors list and a load-more appends to it, and the adapter
 * methods read that list.
 */
package top.misalor.patient.card;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.doctor.DoctorDetailFragmentUpdate;
import top.misalor.patient.result.DoctorResult;
import top.misalor.patient.result.SearchDoctorResult;

import unnamed.ApiCall;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ViewClickListener;
import unnamed.WebFragmentConfig;

public class CardDoctorFragment extends BaseSimpleFragment<WebFragmentConfig, SearchDoctorResult, SearchDoctorResult>{
    /**
     * from starts empty so its equals check works without arguments. keyword has no default, so
     * without arguments it stays null and goes into the params as null.
     */
    public String from = "",keyword;
    /**
     * Page of the last search request: 1 after a refresh, raised by each load-more and lowered
     * after a failed one.
     */
    public int page;
    public List<DoctorResult> doctors = new ArrayList<>();

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword=bundle.getString("keyword","");
            from = bundle.getString("from","");
        }
        // This also works when there are no arguments, since from defaults to empty.
        if (from.equals("channel")){
            showToolbar();
            setToolbarTitle("相关医生");
        }
        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    @Override
    public void onLoadMoreResponse(ApiCall<SearchDoctorResult> call, SearchDoctorResult result) {
        // A successful but empty page adds nothing yet still notifies the list.
        if (result != null && result.isSuccess()) {
            List<DoctorResult> more = result.getData();
            if (more != null && more.size() > 0) {
                doctors.addAll(more);
            }
            notifyDataChanged();
        } else {
            // the page did not come: the next load-more asks for it again
            page -= 1;
        }
    }

    /**
     * 刷新调用的结果
     */
    @Override
    public void onRefreshResponse(ApiCall<SearchDoctorResult> call, SearchDoctorResult result) {
        if (result != null && result.isSuccess()) {
            // The list is cleared first so a refresh replaces it; a null or failed result keeps
            // the old entries.
            doctors.clear();
            List<DoctorResult> more = result.getData();
            if (more != null && more.size() > 0) {
                doctors.addAll(more);
            }
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        return doctors.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Only DoctorViewHolder rows are bound, with position indexing doctors directly.
        if (vh instanceof DoctorViewHolder) {
            ((DoctorViewHolder) vh).bind(doctors.get(position));
        }
    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_line_doctor, parent, false);
        return new CardDoctorFragment.DoctorViewHolder(this, view);
    }

    @Override
    public ApiCall<SearchDoctorResult> createLoadMoreCall() {
        // After a refresh page is 1, so the first load-more asks for page 2.
        page++;
        String type="isylhuanzhe";
        String[] params = new String[]{type,keyword, String.valueOf(page)};
        return RequestManager.getInstance().request(this, AppCBSApi.class, "getSearchDoctor", params);
    }

    @Override
    public ApiCall<SearchDoctorResult> createRefreshCall() {
        page=1;
        String type="isylhuanzhe";
        // The params are the fixed type, the keyword and page 1, written as a literal that matches
        // the page just set.
        String[] params = new String[]{type,keyword, String.valueOf(1)};
        return RequestManager.getInstance().request(this, AppCBSApi.class, "getSearchDoctor", params);
    }

    /**
     * Binds one doctor to an item_line_doctor row; as an inner class it opens the detail screen
     * through the fragment's startFragment.
     */
    public class DoctorViewHolder extends BaseSimpleFragment.BaseViewHolder {
        public SimpleDraweeView avatar;
        public TextView name,number,belonging,department,goodAt,answerAuth,askPrice,videoPrice,voicePrice,goDoctor;
        public LinearLayout container,askPriceLayout,videoPriceLayout,voicePriceLayout;

        public DoctorViewHolder(FragmentHost host, View itemView) {
            super(itemView);
            avatar =itemView.findViewById(R.id.avatar_image);
            name = itemView.findViewById(R.id.tv_doctor_name);
            ImageView myselfImageOrAv=itemView.findViewById(R.id.iv_av);
            number =itemView.findViewById(R.id.tv_number);
            belonging =itemView.findViewById(R.id.tv_belonging);
            department =itemView.findViewById(R.id.tv_department);
            goodAt =itemView.findViewById(R.id.tv_begoodat);
            answerAuth =itemView.findViewById(R.id.tv_answerauth);
            askPrice =itemView.findViewById(R.id.tv_ask_price);
            videoPrice =itemView.findViewById(R.id.video_price);
            voicePrice =itemView.findViewById(R.id.voice_price);
            container = itemView.findViewById(R.id.ll_all);
            goDoctor =itemView.findViewById(R.id.tv_go_doctor);
            askPriceLayout=itemView.findViewById(R.id.ll_tv_ask_price);
            videoPriceLayout=itemView.findViewById(R.id.ll_video_price);
            voicePriceLayout=itemView.findViewById(R.id.ll_voice_price);
        }

        /**
         * Views and data are used without null checks, so the layout must contain every id looked
         * up in the constructor and data must be non-null.
         */
        public void bind(final DoctorResult data) {
            RequestManager.getInstance().loadImage(avatar,data.getHead_image());
            name.setText(data.getDoctor_name());
            // Every doctor shows the fixed text 5.0 here rather than a value from data.
            number.setText("5.0");
            belonging.setText(data.getHospital_name());
            department.setText(data.getMedical_title());
            goodAt.setText(data.getAdept_introduction());
            answerAuth.setText(data.getAnswerauth());

            // Each price row appears only when its price string differs from "0.00". The match is
            // on text, so "0" would still show the row, and the getter must not return null.
            if (!data.getAsk_price().equals("0.00")){
                askPriceLayout.setVisibility(View.VISIBLE);
                askPrice.setText(data.getAsk_price());
            }else {
                askPriceLayout.setVisibility(View.GONE);
            }

            if (!data.getVideo_price().equals("0.00")){
                videoPriceLayout.setVisibility(View.VISIBLE);
                videoPrice.setText(data.getVideo_price());
            }else {
                videoPriceLayout.setVisibility(View.GONE);
            }

            if (!data.getVoice_price().equals("0.00")){
                voicePriceLayout.setVisibility(View.VISIBLE);
                voicePrice.setText(data.getVoice_price());
            }else {
                voicePriceLayout.setVisibility(View.GONE);
            }


            // The go-doctor text and the whole row open the same detail screen with doctorId in
            // the bundle. The text uses ViewClickListener, while the row uses a plain
            // OnClickListener.
            goDoctor.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v, int position) {
                    String doctorId =data.getDoctor_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId", doctorId);
                    startFragment(DoctorDetailFragmentUpdate.class, bundle);
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String doctorId =data.getDoctor_id();
                    Bundle bundle = new Bundle();
                    bundle.putString("doctorId", doctorId);
                    startFragment(DoctorDetailFragmentUpdate.class, bundle);

                }
            });

        }
    }
}
