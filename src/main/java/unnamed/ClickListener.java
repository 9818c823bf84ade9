package unnamed;

import android.view.View;

/**
 * ItemClickListener whose callback is named onClick.
 */
public abstract class ClickListener extends ItemClickListener {

    public abstract void onClick(View view, int position);

    @Override
    public final void onItemClick(View view, int position) {
        onClick(view, position);
    }
}
