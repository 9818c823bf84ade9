/*
 * Shows a doctor team's members as a paged list with one header row on top, fetched through the
 * getListDocMembers call built by RequestManager. onContentViewCreated reads the team id and
 * source flag from the arguments and starts the first load. createRefreshCall and
 * createLoadMoreCall build the requests, and the two response methods fill members from the
 * results. The adapter methods read members behind a fixed header at position 0, so each list
 * position is one more than its member index. The page field is shared by both request builders
 * and both response handlers.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.ui.BaseSimpleFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.DocMembersListResult;
import top.misalor.patient.result.DocMembersUserResult;

import unnamed.DensityUtil;
import unnamed.RequestManager;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

/**
 * The second and third type arguments are both DocMembersListResult, the result type that
 * onRefreshResponse and onLoadMoreResponse receive.
 */
public class DoctorTeamOnlineConsultationFragment extends BaseSimpleFragment<WebFragmentConfig, DocMembersListResult, DocMembersListResult> {
    /**
     * 团队成员列表
     */
    private List<DocMembersUserResult> members = new ArrayList<>();
    /**
     * Last page asked for. createRefreshCall sets it to 1, each createLoadMoreCall raises it by one before using it, and a page that fails takes it back.
     */
    private int page;

    /**
     * Team id from the "id" argument, sent as the fifth request parameter; it stays null when the
     * fragment has no arguments.
     */
    private String teamId;
    /**
     * Compared with "toInquiries" in bindMember, and only that value lets the picture-and-text
     * price show.
     */
    private String from;//Fragment来源标识

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();
        setToolbarTitle("医师列表");

        Bundle bundle = getArguments();
        if(bundle != null) {
            // Both keys fall back to the empty string, so with a bundle present neither field is
            // null.
            teamId = bundle.getString("id","");
            from = bundle.getString("from","");
        }

        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);
    }
    /**
     * Appends the returned page to members. A null or unsuccessful result leaves both the list and
     * the display untouched, and takes page back so that the next load asks for the same page.
     */
    @Override
    public void onLoadMoreResponse(ApiCall<DocMembersListResult> rq, DocMembersListResult result) {
        if (result != null && result.isSuccess()) {
            // result.getData().getData() unwraps the response body to its member list; a null or
            // empty list adds nothing, but the view is still notified.
            List<DocMembersUserResult> member = result.getData().getData();
            if (member != null && member.size() > 0)
                members.addAll(member);
            notifyDataChanged();
        } else {
            page -= 1;
        }
    }



    @Override
    public void onRefreshResponse(ApiCall<DocMembersListResult> rq, DocMembersListResult result) {
        // Unlike load-more, a failed refresh keeps the old rows and leaves page at 1, as
        // createRefreshCall set it.
        if (result != null && result.isSuccess()) {
            // Clearing before adding makes a refresh replace the list; with two members returned,
            // getItemCount then reports 3 including the header.
            members.clear();
            List<DocMembersUserResult> member = result.getData().getData();
            if (member != null && member.size() > 0)
                members.addAll(member);
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The extra one is the header row at position 0, so an empty members list still gives a
        // count of 1 and the header still shows.
        return members.size() + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 is the header, so member rows read members at position - 1. Position 1 binds
        // members.get(0).
        if (holder instanceof TopHolder) {
            ((TopHolder) holder).bindHeaderView((TopHolder) holder);
        } else if (holder instanceof MemberHolder) {
            ((MemberHolder) holder).bindMember(members.get(position - 1));
        } else {
            // Reached only for holders that are neither TopHolder nor MemberHolder, such as one
            // made by the base onCreateViewHolder.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Builds the same parameters as createRefreshCall except for the page. After createRefreshCall
     * sets page to 1, the next call here asks for page 2, then 3.
     */
    @Override
    public ApiCall<DocMembersListResult> createLoadMoreCall() {
        page += 1;
        // The first parameter joins the stored mobile number, a dash and DensityUtil.encode of the
        // same number; then come the platform, the page, a page size of 10, the team id and a
        // fixed "1".
        String[] params = {SP.getInstance().getMobile()+"-"+DensityUtil.encode(SP.getInstance().getMobile()), "android", String.valueOf(page), "10",teamId,"1"};
        return RequestManager.getInstance().buildCall(this, AppCBSApi.class, "getListDocMembers", params);
    }

    @Override
    public ApiCall<DocMembersListResult> createRefreshCall() {
        // Resetting to 1 here means a later load-more starts from page 2, whatever was loaded
        // before.
        page = 1;
        String[] params = {SP.getInstance().getMobile()+"-"+DensityUtil.encode(SP.getInstance().getMobile()), "android", String.valueOf(page), "10",teamId,"1"};
        return RequestManager.getInstance().buildCall(this, AppCBSApi.class, "getListDocMembers", params);
    }

    /**
     * View type 0 builds the header holder and type 1 a member holder, matching what getItemViewType returns.
     * Any other type goes to the base class.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View headerView = inflater.inflate(R.layout.item_doctor_team_list_top, parent, false);
            return new TopHolder(headerView);
        }else if (viewType == 1){
            View itemView = inflater.inflate(R.layout.item_doctor_team_list, parent, false);
            return new MemberHolder(itemView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is only for the header at position 0; every other position is a member row of
        // type 1, which onCreateViewHolder maps to MemberHolder.
        if(position == 0){
            return 0;
        }

        return 1;
    }

    /**
     * 团队成员列表项
     */
    private class MemberHolder extends BaseViewHolder {

        private SimpleDraweeView avatar;//头像
        private TextView nameText;//姓名
        private TextView contentText;//描述
        private LinearLayout detailLayout;//查看详情
        private LinearLayout priceLayout;//价格列表布局
        //医院和科室
        private TextView nameMessText;
        //图文咨询
        private TextView askPriceText;
        /**
         * Each consultation type has a layout that is shown or hidden by its price, and a TextView
         * that holds the price string.
         */
        private LinearLayout videoPriceLayout,voicePriceLayout,askPriceLayout;
        // 视频咨询，语音咨询
        private TextView videoPriceText,voicePriceText;

        public MemberHolder(View itemView) {
            super(itemView);

            // The ids are looked up once per holder, and bindMember reuses these references for
            // every row it binds.
            avatar = itemView.findViewById(R.id.avatar_image);
            nameText = itemView.findViewById(R.id.tv_name);
            contentText = itemView.findViewById(R.id.tv_conten);
            priceLayout = itemView.findViewById(R.id.ll_pricle);
            detailLayout = itemView.findViewById(R.id.tv_doctorTeamDetail);
            nameMessText = itemView.findViewById(R.id.tv_name_mess);
            askPriceText = itemView.findViewById(R.id.tv_ask_price);
            videoPriceText = itemView.findViewById(R.id.video_price);
            voicePriceText = itemView.findViewById(R.id.voice_price);
            askPriceLayout = itemView.findViewById(R.id.ll_tv_ask_price);
            voicePriceLayout = itemView.findViewById(R.id.ll_voice_price);
            videoPriceLayout = itemView.findViewById(R.id.ll_video_price);
        }

        /**
         * Fills one row from user; a null user leaves the views as the previous bind left them.
         */
        public void bindMember(DocMembersUserResult user) {
            if (user != null) {
                // The stored avatar value is treated as a path appended to a fixed base URL.
                RequestManager.getInstance().loadImage(avatar, "https://cdn.example/" + user.getUsre().getAvatar());
                nameText.setText(user.getUsre().getUname());
                nameMessText.setVisibility(View.VISIBLE);
                nameMessText.setText(user.getUsre().getYiyuan() + " " + user.getUsre().getKeshi());

                //图文咨询
                if(null != user.getUsre().getAsk_price()) {
                    // A price counts as free only when it equals the string "0.00" exactly. This
                    // price also needs from to be "toInquiries": an ask price of "30.00" with from
                    // "" hides its layout, while the same price with "toInquiries" shows it.
                    if (!user.getUsre().getAsk_price().equals("0.00") && from.equals("toInquiries")) {
                        priceLayout.setVisibility(View.VISIBLE);
                        askPriceLayout.setVisibility(View.VISIBLE);
                        askPriceText.setText(user.getUsre().getAsk_price());
                    } else {
                        askPriceLayout.setVisibility(View.GONE);
                    }
                }
                //视频咨询
                if(null != user.getUsre().getVideo_price()) {
                    // Video and voice prices ignore from, so a non-null price other than "0.00"
                    // always shows its layout.
                    if (!user.getUsre().getVideo_price().equals("0.00")) {
                        videoPriceLayout.setVisibility(View.VISIBLE);
                        videoPriceText.setText(user.getUsre().getVideo_price());
                    } else {
                        videoPriceLayout.setVisibility(View.GONE);
                    }
                }
                //语音咨询
                if(null != user.getUsre().getVoice_price()) {
                    if (!user.getUsre().getVoice_price().equals("0.00")) {
                        voicePriceLayout.setVisibility(View.VISIBLE);
                        voicePriceText.setText(user.getUsre().getVoice_price());
                    } else {
                        voicePriceLayout.setVisibility(View.GONE);
                    }
                }


                // doctor_content is read as a Map with a "content" key. If it is null or not a Map,
                // or the key is missing, the text is cleared.
                if(null != user.getDoctor_content()){
                    Object info = user.getDoctor_content();
                    try{
                        String teamInfo = ((Map) info).get("content").toString();
                        contentText.setText(teamInfo);
                    }catch (Exception e){
                        contentText.setText("");
                    }
                }else{
                    contentText.setText("");
                }

                // A new listener is set on each bind and replaces the one left from the row this
                // holder showed before, so a click always uses the current user.
                detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String doctorId = "";
                        Bundle bundle = new Bundle();
                        // Appending "" turns the doc id into a string; an id of 0 gives "0", which
                        // is treated as no doctor and only shows a toast.
                        doctorId = user.getUsre().getDoc_id() + "";
                        if (!doctorId.equals("0")) {
                            bundle.putString("doctorId", doctorId);
                            startFragment(DoctorDetailFragmentUpdate.class, bundle);
                        } else {
                            showToast("暂无医师信息");
                        }
                    }
                });
            }
        }
    }

    /**
     * 团队成员列表的头部
     */
    private static class TopHolder extends BaseViewHolder {
        public TopHolder(View itemView) {
            super(itemView);
        }

        /**
         * Forwards to bindHeader on the given holder; onBindViewHolder passes the holder itself.
         */
        static void bindHeaderView(TopHolder topHolder) {
            topHolder.bindHeader();
        }

        private void bindHeader() {
            // 头部不显示任何数据
        }
    }

}
