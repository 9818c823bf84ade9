/*
 * Draws up to three coloured circles side by side and grows them in turn, each over 600 ms.
 * Attaching resets to the first circle, reports onAnimationStart(true) and calls playStep.
 * playStep builds a fresh ValueAnimator whose end reports onAnimationChanged(index, end) and
 * starts the next step until the third, while onDraw reads index and progress. A listener must be
 * set before attach to hear the start.
 */
package top.msuper.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The intro animation: three coloured circles grow one after another. It starts when the view
 * is attached and tells its listener when it starts, when each step ends, and which step is
 * the last.
 */
public class UIAnimationGuideView extends View {

    public interface OnAnimationChangeListener {
        void onAnimationChanged(int index, boolean end);

        void onAnimationStart(boolean start);
    }

    private static final int[] COLORS = {0xFFFD52A0, 0xFF0071D1, 0xFF2BB673};
    private static final long STEP_MS = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAnimationChangeListener listener;
    private ValueAnimator animator;
    private int index;
    private float progress;

    public UIAnimationGuideView(Context context) {
        super(context);
    }

    public UIAnimationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationChangeListener(OnAnimationChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        index = 0;
        if (listener != null) listener.onAnimationStart(true);
        playStep();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            // Listeners are removed first because cancel fires onAnimationEnd, which would
            // otherwise report a step and start the next one on a detached view.
            animator.removeAllListeners();
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    private void playStep() {
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(STEP_MS);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last step is index 2; its end reports true and starts nothing more.
                boolean end = index == COLORS.length - 1;
                if (listener != null) listener.onAnimationChanged(index, end);
                if (!end) {
                    index++;
                    playStep();
                }
            }
        });
        progress = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = getWidth() / (float) COLORS.length;
        // Example: a 300 by 200 px view gives cells 100 px wide, circle centres at 50, 150 and
        // 250, and a radius of 35 px.
        float radius = Math.min(cell, getHeight()) * 0.35f;
        for (int i = 0; i <= index && i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            // Circles before the current one stay full size; the current one grows with progress
            // from 0 to 1.
            float scale = i < index ? 1f : progress;
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, radius * scale, paint);
        }
    }
}
