package top.misalor.patient.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The image slideshow of the home and channel pages.
 */
public class Banner extends ImageSlideshow {

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addImage(String url) {
        addImageUrl(url);
    }

    public void start() {
        commit();
    }
}
