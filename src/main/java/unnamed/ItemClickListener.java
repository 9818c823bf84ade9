package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A click listener whose callback also takes a position. Listeners set straight on a view get
 * no position: it is -1 (RecyclerView.NO_POSITION).
 */
public abstract class ItemClickListener implements View.OnClickListener {

    public abstract void onItemClick(View view, int position);

    @Override
    public void onClick(View view) {
        onItemClick(view, RecyclerView.NO_POSITION);
    }
}
