// Stand-in for the AMap map SDK's internal listener types (obfuscated, not served): types only, as MapController names them.
package unnamed;

/**
 * The listener types a map controller takes. MapController only names them.
 */
public final class MapCallbacks {
    private MapCallbacks() {
    }

    public interface OverlayCallback {
    }

    public interface ScreenShotListener {
    }

    public interface CacheRemoveListener {
    }

    public interface InfoWindowProvider {
    }

    public interface CameraChangeListener {
    }

    public interface InfoWindowClickListener {
    }

    public interface MapClickListener {
    }

    public interface MapLongClickListener {
    }

    public interface MapTouchListener {
    }

    public interface MapLoadedListener {
    }

    public interface MarkerClickListener {
    }

    public interface MarkerDragListener {
    }

    public interface MyLocationChangeListener {
    }
}
