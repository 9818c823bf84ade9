package unnamed;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Loads a URL into a Fresco view through RequestManager.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void loadImage(SimpleDraweeView view, String url) {
        RequestManager.getInstance().loadImage(view, url);
    }
}
