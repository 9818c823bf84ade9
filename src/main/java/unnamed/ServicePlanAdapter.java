/*
 * Shows ServicePlanResult rows as views built in code, each a vertical LinearLayout with a name
 * line and a price line. setData fills the row list, onBindViewHolder draws each row's frame from
 * the plan's chosen flag and tags the row with its plan, and a tap calls the outside listener with
 * that row before every row is redrawn. The adapter never changes the chosen flags itself.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import top.misalor.patient.result.ServicePlanResult;

/**
 * Grid of monthly plans: name, months and price, the chosen one outlined. A click hands the item
 * view, tagged with its plan, to the listener, then redraws the choice the listener made.
 */
public class ServicePlanAdapter extends RecyclerView.Adapter<ServicePlanAdapter.PlanHolder> {
    /**
     * Rows on screen, owned by the adapter and replaced as a whole by setData.
     */
    private final List<ServicePlanResult> plans = new ArrayList<>();
    /**
     * May be null; a tap then only redraws the rows.
     */
    private View.OnClickListener itemClickListener;

    public ServicePlanAdapter(Context context) {
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Replaces the rows; a null list leaves them as they are. */
    public void setData(List<ServicePlanResult> data, int type) {
        // A null list keeps the current rows and skips the redraw, while an empty list does clear
        // them.
        if (data == null) return;
        plans.clear();
        plans.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlanHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // 6 dp of padding turned into pixels for the device's density.
        int padding = DensityUtil.dip2px(context, 6);
        item.setPadding(padding, padding, padding, padding);
        // RecyclerView.LayoutParams, because the parent is the RecyclerView; the width fills the
        // grid cell.
        item.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.BLACK);
        item.addView(name);
        TextView price = new TextView(context);
        price.setGravity(Gravity.CENTER);
        // The same pink as the outline of a chosen plan.
        price.setTextColor(0xFFFD52A0);
        item.addView(price);
        return new PlanHolder(item, name, price);
    }

    @Override
    public void onBindViewHolder(@NonNull PlanHolder holder, int position) {
        ServicePlanResult plan = plans.get(position);
        holder.name.setText(plan.getName());
        // Joins price and months, e.g. price 30 and month 3 give "¥30/3月".
        holder.price.setText("¥" + plan.getPrice() + "/" + plan.getMonth() + "月");
        // A new drawable on each bind, so recycled rows never share one background.
        GradientDrawable frame = new GradientDrawable();
        frame.setCornerRadius(DensityUtil.dip2px(holder.itemView.getContext(), 4));
        frame.setColor(plan.isChose() ? 0xFFFFEEF6 : Color.WHITE);
        frame.setStroke(DensityUtil.dip2px(holder.itemView.getContext(), 1), plan.isChose() ? 0xFFFD52A0 : 0xFFDDDDDD);
        holder.itemView.setBackground(frame);
        // The selected state follows isChose, matching the frame just drawn.
        holder.itemView.setSelected(plan.isChose());
        // The tag is how the listener learns which plan was tapped, through v.getTag().
        holder.itemView.setTag(plan);
        // Set again on every bind, so a recycled view always reports the plan it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) itemClickListener.onClick(v);
            // Redraws all rows after the listener runs, since the listener may turn one plan on
            // and others off.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    /**
     * Keeps the two text views made in onCreateViewHolder, so binding needs no lookups.
     */
    public static class PlanHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView price;

        PlanHolder(View itemView, TextView name, TextView price) {
            super(itemView);
            this.name = name;
            this.price = price;
        }
    }
}
