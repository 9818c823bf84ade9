package unnamed;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * ImageLoader under the name DoctorMemberAdapter uses, with loadImage spelled displayImage.
 */
public class ImageLoadHelper extends ImageLoader {
    private static final ImageLoadHelper INSTANCE = new ImageLoadHelper();

    public static ImageLoadHelper getInstance() {
        return INSTANCE;
    }

    public void displayImage(SimpleDraweeView view, String url) {
        loadImage(view, url);
    }
}
