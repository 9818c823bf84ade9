/*
 * Draws the hint in onDraw instead of letting the platform draw it. The constructor moves the hint
 * into hintText and clears the real one. onDraw paints hintText only while the field is empty,
 * right-aligned at the inner right edge and centered vertically.
 */
package top.misalor.patient.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import top.misalor.patient.R;

public class FixedCursorEditText extends AppCompatEditText {
    public CharSequence hintText;
    public Paint hintPaint;
    public int hintColor;

    public FixedCursorEditText(Context context) {
        this(context, null);
    }

    public FixedCursorEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public FixedCursorEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHint(context, attrs, defStyleAttr);
    }

    /**
     * Runs after the superclass has applied the XML attributes, so getHint already returns the
     * hint from the layout; hintColor is still 0 here, and onDraw replaces it from the hint color
     * list.
     */
    public final void initHint(Context context, AttributeSet attrs, int defStyleAttr) {
        hintText = getHint();
        setHint("");
        hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        hintPaint.setTextSize(getTextSize());
        hintPaint.setTextAlign(Paint.Align.RIGHT);
        hintPaint.setColor(hintColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(hintText) && TextUtils.isEmpty(getText())) {
            canvas.save();
            ColorStateList hintColorState = getHintTextColors();
            if (hintColorState != null) {
                // Picks the hint color for the current drawable state, such as focused, and
                // touches the paint only when that color changes.
                int color = hintColorState.getColorForState(getDrawableState(), 0);
                if (color != hintColor) {
                    hintColor = color;
                    hintPaint.setColor(hintColor);
                }
            }
            Paint.FontMetricsInt fontMetrics = hintPaint.getFontMetricsInt();
            // Centers the text vertically: top is negative and bottom positive, so with height
            // 100, top -30 and bottom 8, (100 - 8 - 30) / 2 = 31, and 31 + 30 gives a baseline of
            // 61.
            int top = (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // With right alignment the hint ends at this x; adding scrollX keeps it at the visible
            // right edge when the canvas is scrolled.
            canvas.drawText(hintText, 0, hintText.length(),
                    getWidth() - getPaddingRight() + getScrollX(), top, hintPaint);
            canvas.restore();
        }
    }
}
