/*
 * Lists doctor teams that match a keyword, ten per page, from the getDocTeamList call. The first
 * load runs with an empty keyword. setKeyword, called by the search screen that hosts this list,
 * stores a new keyword and reloads. createRefreshCall and createLoadMoreCall share the page and
 * keyword fields, and the response methods fill teams. Each row binds one team and opens its
 * detail screen on click.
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
import top.misalor.patient.result.DocTeamListResult;
import top.misalor.patient.result.DocTeamResult;

import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

public class DoctorTeamSearchListFragment extends BaseSimpleFragment<WebFragmentConfig, DocTeamListResult, DocTeamListResult> {

    /**
     * 医生团队列表
     */
    private List<DocTeamResult> teams = new ArrayList<>();
    /**
     * Starts as the empty string, so the first load sends an empty keyword rather than null.
     */
    private String keyword = "";
    /**
     * Set to 1 by createRefreshCall, raised before each load-more request and lowered again when
     * that page fails.
     */
    private int page;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        String doctorId = "";
        if (bundle != null) {
            doctorId = bundle.getString("doctorId", "");
        }

        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }

    /**
     * Appends the returned page to teams. A null or unsuccessful result changes nothing but the
     * page number, which goes back so that the next load asks for the same page again.
     */
    @Override
    public void onLoadMoreResponse(ApiCall<DocTeamListResult> rq, DocTeamListResult result) {
        if (result != null && result.isSuccess()) {
            // Calling getData() twice unwraps the response body to its team list.
            List<DocTeamResult> data = result.getData().getData();
            if (data != null && data.size() > 0)
                teams.addAll(data);
            notifyDataChanged();
        } else {
            page -= 1;
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<DocTeamListResult> rq, DocTeamListResult result) {
        // A failed refresh keeps the old teams on screen, including the results of a previous
        // keyword.
        if (result != null && result.isSuccess()) {
            // Clearing first makes the first page for a new keyword replace the old results
            // instead of adding to them.
            teams.clear();
            List<DocTeamResult> data = result.getData().getData();
            if (data != null && data.size() > 0)
                teams.addAll(data);
            notifyDataChanged();
        }
    }

    /**
     * The keyword is stored before reload(true) because createLoadMoreCall and createRefreshCall read this
     * field when they build a request.
     */
    public void setKeyword(String keyword){
        this.keyword = keyword;
        reload(true);
    }

    @Override
    public int getItemCount() {
        // There is no header here, so list positions map straight to indexes in teams.
        return teams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TeamHolder) {
            ((TeamHolder) holder).bindTeam(teams.get(position));
        }
    }

    /**
     * Builds the same parameters as createRefreshCall except for the page. After createRefreshCall
     * sets page to 1, the next call here asks for page 2.
     */
    @Override
    public ApiCall<DocTeamListResult> createLoadMoreCall() {
        page += 1;
        // The parameters are the mobile number joined by a dash to DensityUtil.encode of it, then
        // the platform, the page, a page size of 10 and the keyword.
        String[] params = {SP.getInstance().getMobile()+"-"+DensityUtil.encode(SP.getInstance().getMobile()), "android", String.valueOf(page), "10", keyword};
        return RequestManager.getInstance().buildCall(this, AppCBSApi.class, "getDocTeamList", params);
    }

    @Override
    public ApiCall<DocTeamListResult> createRefreshCall() {
        // Every refresh, including one from setKeyword, restarts at page 1, and a load-more after
        // it asks for page 2.
        page = 1;
        String[] params = {SP.getInstance().getMobile()+"-"+DensityUtil.encode(SP.getInstance().getMobile()), "android", String.valueOf(page), "10", keyword};
        Log.e("params", params.toString());
        return RequestManager.getInstance().buildCall(this, AppCBSApi.class, "getDocTeamList", params);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so every row is a TeamHolder whatever viewType is passed.
        View itemView = inflater.inflate(R.layout.item_doctor_team_list, parent, false);
        return new TeamHolder(itemView);
    }

    /**
     * 医生团队列表
     */
    private class TeamHolder extends BaseViewHolder {
        private SimpleDraweeView avatar;
        private TextView nameText;
        private TextView descText;
        private LinearLayout detailLayout;

        public TeamHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.avatar_image);
            nameText = itemView.findViewById(R.id.tv_name);
            descText = itemView.findViewById(R.id.tv_conten);
            detailLayout = itemView.findViewById(R.id.tv_doctorTeamDetail);
        }

        public void bindTeam(DocTeamResult team) {
            if (team != null) {
                RequestManager.getInstance().loadImage(avatar, team.getLogo());
                nameText.setText(team.getTitle());

                String info = team.getDescription();
                // Descriptions over 100 characters are cut to the first 100: one of 250 characters
                // shows characters 0 to 99, and one of 80 shows whole.
                if(info.length() > 100){
                    info = info.substring(0,100);
                }
                descText.setText(info);

                // The listener is replaced on each bind and captures team, so a reused row opens
                // the team it shows now.
                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // id and is_attention become strings by appending ""; pic, title and the
                        // full, uncut description go into the bundle as they are.
                        bundle.putString("id", team.getId() + "");
                        bundle.putString("pic", team.getPic());
                        bundle.putString("title", team.getTitle());
                        bundle.putString("desc", team.getDescription());
                        bundle.putString("is_attention", team.getIs_attention() + "");
                        startFragment(DoctorTeamDetailFragment.class, bundle);
                    }
                });
            }
        }
    }

}
