/*
 * Subclasses implement onViewClick, and the final onItemClick forwards each click to it unchanged.
 */
package unnamed;

import android.view.View;

/**
 * ItemClickListener whose callback is named onViewClick.
 */
public abstract class BaseClickListener extends ItemClickListener {

    public abstract void onViewClick(View view, int position);

    @Override
    public final void onItemClick(View view, int position) {
        onViewClick(view, position);
    }
}
