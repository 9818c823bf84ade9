/*
 * Draws a text item that, when selected, paints a rounded accent bar centred below its text. init
 * sets the bar size from dp values and creates an anti-aliased paint in the accent colour; every
 * constructor calls it. onDraw draws the text first, then the bar on top while isSelected() is
 * true; the selected state is set on the item from outside through setSelected.
 */
package top.misalor.patient.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import top.misalor.patient.R;

import unnamed.DensityUtil;

/**
 * 可展开的 Flag 条目
 */
public class UIExpandFlagItem extends AppCompatTextView {
    public int indicatorWidth;
    public int indicatorHeight;
    public int indicatorRadius;
    public int indicatorBottomMargin;
    public Paint indicatorPaint;

    public final void init(Context context) {
        indicatorWidth = DensityUtil.dp2px(context, 20.0F);
        indicatorHeight = DensityUtil.dp2px(context, 2.0F);
        // Half the bar height, truncated to int, so each end cap is a circle as tall as the bar.
        // An odd pixel height loses half a pixel.
        indicatorRadius = (int) (indicatorHeight / 2.0f);
        indicatorBottomMargin = DensityUtil.dp2px(context, 3.0F);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(context.getResources().getColor(R.color.colorAccent));
    }

    public UIExpandFlagItem(Context context) {
        super(context);
        init(context);
    }

    public UIExpandFlagItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UIExpandFlagItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (canvas == null) {
            return;
        }

        // Example at 2 px per dp on a 100 x 60 view: the bar is 40 x 4 px, radius 2, margin 6, so
        // left = 50 - 20 = 30 and top = 60 - 6 - 4 = 50. The rect spans 30 to 70 and the caps 28
        // to 32 and 68 to 72, giving a pill 44 px wide.
        if (isSelected()) {
            int saved = canvas.save();
            float left = getWidth() / 2.0f - indicatorWidth / 2.0f;
            float top = getHeight() - indicatorBottomMargin - indicatorHeight;
            canvas.drawRect(
                    left,
                    top,
                    left + indicatorWidth,
                    top + indicatorHeight,
                    indicatorPaint);
            canvas.drawOval(
                    new RectF(
                            left - indicatorRadius, top,
                            left + indicatorRadius, top + indicatorHeight),
                    indicatorPaint);
            canvas.drawOval(
                    new RectF(
                            left + indicatorWidth - indicatorRadius, top,
                            left + indicatorWidth + indicatorRadius, top + indicatorHeight),
                    indicatorPaint);
            canvas.restoreToCount(saved);
        }
    }
}
