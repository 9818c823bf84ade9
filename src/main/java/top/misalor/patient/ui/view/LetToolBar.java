/*
 * Builds in code a horizontal row with a 48 dp circular avatar and, 12 dp to its right, a bold 16
 * sp name above a grey 12 sp description. The setters only load the avatar URL through ImageLoader
 * or set the two texts.
 */
package top.misalor.patient.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import unnamed.DensityUtil;
import unnamed.ImageLoader;

/**
 * The doctor header of the service pages: a round avatar beside the doctor's name and, under it,
 * hospital, department and title. It builds its own views.
 */
public class LetToolBar extends LinearLayout {
    private final SimpleDraweeView avatar;
    private final TextView name;
    private final TextView description;

    public LetToolBar(Context context) {
        this(context, null);
    }

    public LetToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DensityUtil.dip2px(context, 48);
        int gap = DensityUtil.dip2px(context, 12);
        avatar = new SimpleDraweeView(context);
        // RoundingParams.asCircle makes the drawee crop whatever image it loads to a circle.
        avatar.getHierarchy().setRoundingParams(RoundingParams.asCircle());
        addView(avatar, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(gap, 0, 0, 0);
        name = new TextView(context);
        name.setTextColor(Color.BLACK);
        // setTextSize without a unit takes sp, so both texts follow the user's font scale.
        name.setTextSize(16);
        name.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(name);
        description = new TextView(context);
        description.setTextColor(Color.GRAY);
        description.setTextSize(12);
        texts.addView(description);
        // Width 0 with weight 1 gives the text column all the width left after the avatar, so long
        // text wraps instead of pushing the avatar aside.
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setAvatarImage(String url) {
        ImageLoader.getInstance().loadImage(avatar, url);
    }

    public void setTvName(String text) {
        name.setText(text);
    }

    public void setTvNameDes(String text) {
        description.setText(text);
    }
}
