/*
 * Shows a list of image URLs in a ViewPager with a row of dots pinned to its bottom, and advances
 * one page every delay ms while attached. URLs are collected with addImageUrl and reach the pager
 * only when commit builds a new adapter from a copy, plus one dot per image. Any page change, by
 * swipe or by timer, repaints the dots through selectDot. The timer is the single Runnable next on
 * a main-thread handler: commit and onAttachedToWindow remove it before posting, showNext re-posts
 * itself, and clearImages and onDetachedFromWindow remove it.
 */
package top.misalor.patient.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

/**
 * Pages through a list of image URLs, with a row of dots under them, turning to the next page
 * every delay while it is on screen. Add the images, set the dots and delay, then commit.
 */
public class ImageSlideshow extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final List<String> imageUrls = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout dots;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks(next) cancels any pending turn and at most one turn
     * is queued at a time.
     */
    private final Runnable next = this::showNext;
    private OnItemClickListener onItemClickListener;
    /**
     * Dot width, height and spacing are read only when commit builds the dots, so they must be set
     * before commit.
     */
    private int dotWidth = 8;
    private int dotHeight = 8;
    private int dotSpace = 8;
    private int delay = 3000;

    public ImageSlideshow(Context context) {
        this(context, null);
    }

    public ImageSlideshow(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        dots.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        // Takes dotSpace as it is at construction, 8; later setDotSpace calls change only the gaps
        // between dots.
        dotsParams.bottomMargin = dotSpace;
        addView(dots, dotsParams);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    public void clearImages() {
        handler.removeCallbacks(next);
        // The pager keeps showing the committed images until the next commit.
        imageUrls.clear();
    }

    public void addImageUrl(String url) {
        imageUrls.add(url);
    }

    /** Dot width in px. */
    public void setWidtch(int width) {
        dotWidth = width;
    }

    /** Dot height in px. */
    public void setHeight(int height) {
        dotHeight = height;
    }

    /** Gap between dots in px. */
    public void setDotSpace(int space) {
        dotSpace = space;
    }

    /** Time each image stays, in ms. */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the images added so far from the first one and starts turning the pages. */
    public void commit() {
        // The adapter gets its own copy, so URLs added after commit don't change the pages until
        // commit runs again.
        pager.setAdapter(new ImageAdapter(new ArrayList<>(imageUrls)));
        dots.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotHeight);
            // Half the gap on each side puts dotSpace between neighbours: with 8, each dot has 4
            // px on the left and 4 px on the right.
            params.leftMargin = dotSpace / 2;
            params.rightMargin = dotSpace / 2;
            dots.addView(dot, params);
        }
        selectDot(0);
        handler.removeCallbacks(next);
        // With a single image or none the timer never starts.
        if (imageUrls.size() > 1) handler.postDelayed(next, delay);
    }

    private void showNext() {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null || adapter.getCount() < 2) return;
        // Wraps to the first page: with 3 images, page 2 moves to (2 + 1) % 3 = 0.
        pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount());
        handler.postDelayed(next, delay);
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            // A corner radius of half the height rounds the ends, so a dot as wide as it is high
            // becomes a circle.
            shape.setCornerRadius(dotHeight / 2f);
            // The selected page's dot is opaque white and the others translucent white; each dot
            // gets its own new drawable.
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(next);
        // Restarts the timer on return to the screen, but only when a committed adapter has at
        // least two pages.
        if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) handler.postDelayed(next, delay);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    private class ImageAdapter extends PagerAdapter {
        private final List<String> urls;

        ImageAdapter(List<String> urls) {
            this.urls = urls;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the view itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            SimpleDraweeView image = new SimpleDraweeView(container.getContext());
            ImageLoader.getInstance().loadImage(image, urls.get(position));
            // position is captured per page and the listener is read at tap time, so a listener
            // set after commit still receives clicks.
            image.setOnClickListener(v -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, position);
            });
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
