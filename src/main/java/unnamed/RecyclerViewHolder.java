/*
 * Caches the item's child views by id in a SparseArray, so each id is found with findViewById once
 * per holder. The setters cast the cached view to the type they need.
 */
package unnamed;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Holder that finds its item's child views by id once and sets them by id.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        // A missing id stores null, and a stored null reads as absent, so that id is looked up
        // again on every call.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, String text) {
        ((TextView) getView(id)).setText(text);
    }

    public void setImageUrl(int id, String url) {
        // The view must be a SimpleDraweeView. The URL goes through ImageLoader, and so through
        // RequestManager's server override.
        ImageLoader.getInstance().loadImage((SimpleDraweeView) getView(id), url);
    }

    public void show(int id) {
        getView(id).setVisibility(View.VISIBLE);
    }

    public void hide(int id) {
        getView(id).setVisibility(View.GONE);
    }

    public void setTag(int id, Object tag) {
        getView(id).setTag(tag);
    }

    public Object getTag(int id) {
        return getView(id).getTag();
    }
}
