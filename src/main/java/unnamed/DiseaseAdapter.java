package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.result.Disease;

/**
 * Grid of diseases, each its picture over its name. A click hands the item view, tagged with its
 * Disease, to the listener.
 */
public class DiseaseAdapter extends RecyclerView.Adapter<DiseaseAdapter.DiseaseHolder> {
    private final List<Disease> diseases = new ArrayList<>();
    private View.OnClickListener itemClickListener;

    public DiseaseAdapter(Context context) {
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Replaces the rows; a null list leaves them as they are. */
    public void setData(List<Disease> data, int type) {
        if (data == null) return;
        diseases.clear();
        diseases.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public DiseaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int size = DensityUtil.dip2px(context, 44);
        SimpleDraweeView picture = new SimpleDraweeView(context);
        item.addView(picture, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(12);
        name.setSingleLine(true);
        item.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DiseaseHolder(item, picture, name);
    }

    @Override
    public void onBindViewHolder(@NonNull DiseaseHolder holder, int position) {
        Disease disease = diseases.get(position);
        ImageLoader.getInstance().loadImage(holder.picture, disease.getCatapic());
        holder.name.setText(disease.getClassname());
        holder.itemView.setTag(disease);
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onClick(v);
        });
    }

    @Override
    public int getItemCount() {
        return diseases.size();
    }

    public static class DiseaseHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;
        final TextView name;

        DiseaseHolder(View itemView, SimpleDraweeView picture, TextView name) {
            super(itemView);
            this.picture = picture;
            this.name = name;
        }
    }
}
