/*
 * Forwards onItemClick to onSingleClick with the same view and position. It is final so that
 * subclasses implement only onSingleClick.
 */
package unnamed;

import android.view.View;

/**
 * ItemClickListener whose callback is named onSingleClick.
 */
public abstract class OnSingleClickListener extends ItemClickListener {

    public abstract void onSingleClick(View view, int position);

    @Override
    public final void onItemClick(View view, int position) {
        onSingleClick(view, position);
    }
}
