/*
 * Draws a row of rounded bars as a position indicator, and fills the bar at currentIndex with the
 * selected paint. onMeasure sizes the view from count and the sizes set in initPaints, and stores
 * height and centerY. onDraw reads those values and lays the bars out left to right. setCount
 * re-measures, while setCurrent and setPointColor only redraw, because the width depends on count
 * alone.
 */
package top.misalor.patient.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dalritec.core.ui.BaseViewGroup;

public class UIRecommendPointsBar extends BaseViewGroup {
	public int dotWidth;
	public int selectedDotWidth;
	public int spacing;
	public int strokeWidth;
	public float radius;
	public float centerY;
	public float offsetX;
	public int count;
	public int currentIndex;
	public int totalWidth;
	public int height;

	public Paint normalPaint;
	public Paint selectedPaint;
	public Path path;
	public RectF rect;

	public UIRecommendPointsBar(Context context) {
		super(context);
	}

	public UIRecommendPointsBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIRecommendPointsBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void initPaints() {
		super.initPaints();

		// Both widths come out equal, and spacing is five radii truncated to an int. If dp2px gave
		// 3 for 1.0F and 48 for 16.0F, bars would be 48 wide, 6 high and 15 apart.
		dotWidth = dp2px(16.0F);
		selectedDotWidth = dp2px(16.0F);
		radius = dp2px(1.0F);
		spacing = (int) (radius * 5);
		strokeWidth = dp2px(1.0F);

		normalPaint = new Paint();
		normalPaint.setAntiAlias(true);
		normalPaint.setStyle(Paint.Style.FILL);
		normalPaint.setStrokeWidth(strokeWidth);
		normalPaint.setColor(0xFFCCCCCC);

		selectedPaint = new Paint();
		selectedPaint.setAntiAlias(true);
		selectedPaint.setStyle(Paint.Style.FILL);
		selectedPaint.setColor(0xFF0071D1);

		path = new Path();
		rect = new RectF();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int saveCount = canvas.save();

		// offsetX restarts every frame, so bar i begins at i*(width+spacing) while both widths
		// match.
		offsetX = 0;
		for (int i = 0; i < count; ++i) {
			path.reset();
			// 每个点由两端的半圆和中间的矩形组成
			if (i == currentIndex) {
				path.addCircle(offsetX + radius, centerY, radius, Path.Direction.CW);
				// The rectangle spans the full height between the two circle centres, so with the
				// end circles it forms one capsule.
				rect.set(offsetX + radius, 0, offsetX + selectedDotWidth - radius, height);
				path.addRect(rect, Path.Direction.CW);
				path.addCircle(offsetX + selectedDotWidth - radius, centerY, radius, Path.Direction.CW);

				offsetX += selectedDotWidth;
				offsetX += spacing;
			} else {
				path.addCircle(offsetX + radius, centerY, radius, Path.Direction.CW);
				rect.set(offsetX + radius, 0, offsetX + dotWidth - radius, height);
				path.addRect(rect, Path.Direction.CW);
				path.addCircle(offsetX + dotWidth - radius, centerY, radius, Path.Direction.CW);

				offsetX += dotWidth;
				offsetX += spacing;
			}

			path.close();
			canvas.drawPath(path, i == currentIndex ? selectedPaint : normalPaint);
		}

		canvas.restoreToCount(saveCount);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The measure specs are ignored, and with count 0 or 1 the width stays 0. Example: count
		// 3, widths 48, spacing 15 gives 48+2*48+2*15=174.
		totalWidth = 0;
		if (count > 1) {
			totalWidth = selectedDotWidth + (count - 1) * dotWidth + (count - 1) * spacing;
		}
		height = (int) (radius * 2);
		centerY = height / 2;
		setMeasuredDimension(totalWidth, height);
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
	}

	public void setCurrent(int current) {
		// Clamps to 0..count-1. With count 0 the upper clamp yields -1, and the later check lifts
		// it back to 0.
		if (current < 0) currentIndex = 0; else {
			if (current >= count) currentIndex = count - 1; else {
				currentIndex = current;
			}
		}
		if (currentIndex >= count) currentIndex = count - 1; 
		if (currentIndex < 0) currentIndex = 0;
		postInvalidate();
	}

	public void setPointColor(int normalColor, int selectedColor) {
		normalPaint.setColor(normalColor);
		selectedPaint.setColor(selectedColor);
		postInvalidate();
	}

}
