/*
 * Operations a 2D map view offers the app. They cover adding and removing overlays, markers and
 * circles, and reading the camera position, projection, zoom limits and the user's location. Other
 * calls register listeners for clicks, touches, drags, camera moves and location changes, or
 * switch traffic, indoor, compass, gestures and map type. Most calls declare RemoteException,
 * which callers must handle. setMyLocationEnabled, setMyLocation, setMapType, the layer switches,
 * onPause and destroy do not declare it.
 */
package unnamed;

import android.location.Location;
import android.os.Handler;
import android.os.RemoteException;
import android.view.View;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

public interface MapController {
    /**
     * Same as addOverlay but also takes a callback tied to that overlay.
     */
    void addOverlayWithCallback(MapOverlay overlay, MapCallbacks.OverlayCallback callback) throws RemoteException;

    void addOverlay(MapOverlay overlay) throws RemoteException;

    void clear() throws RemoteException;

    Handler getMainHandler();

    CameraPosition getCameraPosition() throws RemoteException;

    /**
     * The screenshot arrives through the listener, not as a return value.
     */
    void getMapScreenShot(MapCallbacks.ScreenShotListener listener);

    float getMaxZoomLevel();

    Location getMyLocation() throws RemoteException;

    float getMinZoomLevel();

    MapProjection getProjection() throws RemoteException;

    float getScalePerPixel();

    View getView() throws RemoteException;

    boolean isMyLocationEnabled() throws RemoteException;

    void onPause();

    void removeOverlay(MapOverlay overlay) throws RemoteException;

    /**
     * Removes a single item, where removeOverlay removes a whole overlay.
     */
    void removeOverlayItem(OverlayItem item) throws RemoteException;

    /**
     * The outcome of clearing the cache is reported through the listener.
     */
    void removecache(MapCallbacks.CacheRemoveListener listener) throws RemoteException;

    void setInfoWindowProvider(MapCallbacks.InfoWindowProvider provider) throws RemoteException;

    void setOnCameraChangeListener(MapCallbacks.CameraChangeListener listener) throws RemoteException;

    void setOnInfoWindowClickListener(MapCallbacks.InfoWindowClickListener listener) throws RemoteException;

    void setOnMapClickListener(MapCallbacks.MapClickListener listener) throws RemoteException;

    void setOnMapLongClickListener(MapCallbacks.MapLongClickListener listener) throws RemoteException;

    void setOnMapTouchListener(MapCallbacks.MapTouchListener listener) throws RemoteException;

    void setOnMaploadedListener(MapCallbacks.MapLoadedListener listener) throws RemoteException;

    void setOnMarkerClickListener(MapCallbacks.MarkerClickListener listener) throws RemoteException;

    void setOnMarkerDragListener(MapCallbacks.MarkerDragListener listener) throws RemoteException;

    void setOnMyLocationChangeListener(MapCallbacks.MyLocationChangeListener listener) throws RemoteException;

    void setRotateGesturesEnabled(boolean enabled) throws RemoteException;

    void setScrollGesturesEnabled(boolean enabled) throws RemoteException;

    /**
     * Unlike isMyLocationEnabled and getMyLocation, this setter and setMyLocation declare no
     * RemoteException.
     */
    void setMyLocationEnabled(boolean enabled);

    void setMyLocation(Location location);

    void setMyLocationStyle(MyLocationStyle style) throws RemoteException;

    void setIndoorEnabled(boolean enabled);

    void setTrafficEnabled(boolean enabled);

    void setCompassEnabled(boolean enabled);

    /**
     * Returns a boolean result for the given style string instead of throwing on it.
     */
    boolean setCustomStyle(String style) throws RemoteException;

    void setMapType(int type);

    void setLogoPosition(int position) throws RemoteException;

    void destroy();

    /**
     * Builds a marker from the options and returns its MapMarker handle; addCircle does the same
     * for circles.
     */
    MapMarker addMarker(MarkerOptions options) throws RemoteException;

    MapCircle addCircle(CircleOptions options) throws RemoteException;
}
