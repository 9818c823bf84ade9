package unnamed;

import android.view.View;

/**
 * ItemClickListener whose callback is named onPositionClick.
 */
public abstract class PositionClickListener extends ItemClickListener {

    public abstract void onPositionClick(View view, int position);

    @Override
    public final void onItemClick(View view, int position) {
        onPositionClick(view, position);
    }
}
