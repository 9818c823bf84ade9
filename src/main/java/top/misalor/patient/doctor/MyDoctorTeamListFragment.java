/*
 * Shows doctor teams as a paged list with ten rows per request, with refresh and load-more run by
 * the base fragment. The call builders send getUserbyTeamList requests for pageIndex. The two
 * response handlers put the rows nested in result.getData().getData() into items, and the adapter
 * methods read items by position. A failed load-more takes pageIndex back, so the same page is
 * requested next time. Tapping a row's chat area opens DoctorTeamDetailFragment with that team's
 * fields as string arguments.
 */
package top.misalor.patient.doctor;

import android.os.Bundle;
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
import top.misalor.patient.result.DocTeamListResult;
import top.misalor.patient.result.DocTeamResult;

import unnamed.DensityUtil;
import unnamed.FragmentHost;
import unnamed.RequestManager;
import unnamed.ApiCall;
import unnamed.WebFragmentConfig;

public class MyDoctorTeamListFragment extends BaseSimpleFragment<WebFragmentConfig, DocTeamListResult, DocTeamListResult> {


    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);
        showToolbar();
        setToolbarTitle("我的医师团队");

        Bundle args = getArguments();
        if(null!=args){
           final String doctorId = args.getString("doctorId","");
        }

        setRefreshEnabled(true);
        setLoadMoreEnabled(true);
        reload(false);

    }

    @Override
    public BaseSimpleFragment.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_doctor_list, parent, false);
        return new DoctorItemHolder(this,itemView);
    }
    /**
     * 1-based. It is set to 1 by createRefreshCall, raised before each load-more request and
     * lowered again when that page fails.
     */
    public int pageIndex;
    /**
     * Rows in display order. Refresh replaces them, and load-more appends without removing
     * repeats.
     */
    public List<DocTeamResult> items = new ArrayList<DocTeamResult>();
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof DoctorItemHolder){
            DoctorItemHolder holder = (DoctorItemHolder) viewHolder;
            holder.bind(items.get(position));
        }
    }

    @Override
    public void onRefreshResponse(ApiCall<DocTeamListResult> call, DocTeamListResult result) {
        if(result!=null&&result.isSuccess()){
            items.clear();
        // The list sits one level down: the result's data object carries its own data list of
        // teams.
        List<DocTeamResult> data =result.getData().getData();
            if (data!=null&&data.size()>0){
                 items.addAll(data);
            }
           // Notified even when the page is empty, so a refresh that returns no teams clears the
           // screen.
           notifyDataChanged();
        }
    }

    @Override
    public void onLoadMoreResponse(ApiCall<DocTeamListResult> call, DocTeamListResult result) {
        if(result!=null&&result.isSuccess()){
            List<DocTeamResult> data =result.getData().getData();
            if (data!=null&&data.size()>0){
              items.addAll(data);
            }
            notifyDataChanged();
        }else{
            // a page that did not come is asked for again by the next load
            pageIndex --;
        }
    }

    @Override
    public ApiCall<DocTeamListResult> createRefreshCall() {
        pageIndex = 1;
        // The sign key is the mobile number, a hyphen, and DensityUtil.sign of that number. It is
        // built fresh for each request.
        String appSignKey = SP.getInstance().getMobile()+"-"+DensityUtil.sign(SP.getInstance().getMobile());
        // Arguments go in this order: appSignKey, "android", the page number and the page size
        // "10". The method is named by string, so renames are not checked at compile time.
        return RequestManager.getInstance().request(this,
                AppCBSApi.class, "getUserbyTeamList",new String[]{appSignKey,"android",String.valueOf(pageIndex),"10"});

    }

    @Override
    public ApiCall<DocTeamListResult> createLoadMoreCall() {
        // Example: after a refresh sends page 1, load-more sends 2 and then 3. If page 3 fails,
        // pageIndex drops back to 2 and the next load-more sends 3 again.
        pageIndex ++ ;
        String appSignKey = SP.getInstance().getMobile()+"-"+DensityUtil.sign(SP.getInstance().getMobile());
        return RequestManager.getInstance().request(this,
                AppCBSApi.class, "getUserbyTeamList",new String[]{appSignKey,"android",String.valueOf(pageIndex),"10"});
    }

    /**
     * Holds the avatar, team title, patient count and chat area of one row. The views are found
     * once in the constructor.
     */
    public class DoctorItemHolder extends BaseSimpleFragment.BaseViewHolder{
           public SimpleDraweeView avatarImage;
           public TextView nameText,patientCountText;
           public RelativeLayout chatLayout;

        public DoctorItemHolder(FragmentHost host, View view) {
            super(view);
            avatarImage = (SimpleDraweeView) view.findViewById(R.id.avatar_image);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            patientCountText = (TextView) view.findViewById(R.id.tv_name_mess);
            chatLayout = (RelativeLayout) view.findViewById(R.id.rl_goChatDetails);

        }

        public void bind(final DocTeamResult team){
           if(null!=team){//team_id, pic, title, description, is_attention

               // The avatar comes from getLogo(), while the detail screen below receives getPic().
               RequestManager.getInstance().loadImage(avatarImage, team.getLogo());
               nameText.setText(team.getTitle());
               // Example: a team with 12 patients shows 服务患者数：12人.
               patientCountText.setText("服务患者数："+team.getPatient_num()+"人");
               // The listener is replaced on every bind. team is final, so the listener uses the
               // row's current team.
               chatLayout.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Bundle args = new Bundle();
                       // id and is_attention are turned into strings with + "", so the detail
                       // screen reads all five keys as strings.
                       args.putString("id", team.getTeam_id() + "");
                       args.putString("pic", team.getPic());
                       args.putString("title", team.getTitle());
                       args.putString("desc", team.getDescription());
                       args.putString("is_attention", team.getIs_attention() + "");
                       startFragment(DoctorTeamDetailFragment.class, args);
                   }

               });

             }
         }

    }


}
