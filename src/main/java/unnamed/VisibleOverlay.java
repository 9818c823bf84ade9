package unnamed;

import android.graphics.Rect;

/**
 * A map layer that adds visibility, bounds, clickability and selection state.
 */
public interface VisibleOverlay extends MapLayer {

    /**
     * 设置是否可见
     */
    void setVisible(boolean visible);

    /**
     * 获取外包围盒
     */
    Rect getBounds();

    /**
     * 获取是否可点击
     */
    boolean isClickable();

    /**
     * 获取是否选中
     */
    boolean isSelected();
}
