/*
 * RecyclerView adapter that shows team members, each row with an avatar, a name, a leader badge
 * and a position text. setMembers refills the backing list and redraws every row. onBindViewHolder
 * fills one row from the member at that position and stores the member in the row's tag. That lets
 * the single click listener given to setOnItemClickListener read back which member was clicked
 * from the view passed to it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.result.DocMembersUserResult;

public class DoctorMemberAdapter extends RecyclerView.Adapter<DoctorMemberAdapter.MemberViewHolder> {

    /**
     * The same list instance is kept for the adapter's life; setMembers empties and refills it
     * rather than replacing it.
     */
    public final List<DocMembersUserResult> members = new ArrayList<>();
    /**
     * Must be set before any row is clicked, since onItemClick calls it directly.
     */
    public View.OnClickListener itemClickListener;

    /**
     * The context argument is not stored.
     */
    public DoctorMemberAdapter(Context context) {
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_team_item_member, parent, false));
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, int position) {
        DocMembersUserResult member = members.get(position);
        if (member != null) {
            // The URL is a fixed prefix joined directly to the avatar path, with no separator
            // added between them.
            ImageLoadHelper.getInstance().displayImage(holder.getAvatarView(), "https://cdn.example/" + member.getUsre().getAvatar());
            holder.getNameView().setText(member.getUsre().getUname());
            // The badge shows only when is_teamleader equals 1. Both branches set visibility, so a
            // recycled row never keeps the previous member's badge state.
            if (member.getIs_teamleader()==1)
                holder.getUserTypeView().setVisibility(View.VISIBLE);
            else
                holder.getUserTypeView().setVisibility(View.GONE);
            holder.getPositionView().setText(member.getUsre().getZhicheng());
            // The tag carries the member so the shared listener can tell which row fired.
            holder.getRootView().setTag(member);
            holder.getRootView().setOnClickListener(v -> onItemClick(v));
        }
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    private void onItemClick(View v) {
        itemClickListener.onClick(v);
    }


    /**
     * A null list is ignored and leaves the current rows in place; an empty list clears them.
     */
    public void setMembers(List<DocMembersUserResult> contacts, int type) {
        if (contacts==null)
            return;
        this.members.clear();
        members.addAll(contacts);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }


    /**
     * Looks up the row's child views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    public static class MemberViewHolder extends RecyclerView.ViewHolder {

        public final View rootView;
        public final SimpleDraweeView avatarView;
        public final TextView nameView;
        public final TextView userTypeView; // userType
        public final TextView positionView;

        public MemberViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            avatarView = itemView.findViewById(R.id.avatar_image_circle);
            nameView = itemView.findViewById(R.id.iv_name);
            userTypeView=itemView.findViewById(R.id.tv_userType);
            positionView = itemView.findViewById(R.id.tv_zhiwei);
        }

        public SimpleDraweeView getAvatarView() {
            return avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getUserTypeView() {
            return userTypeView;
        }

        public TextView getPositionView() {
            return positionView;
        }

        public View getRootView() {
            return rootView;
        }
    }
}
