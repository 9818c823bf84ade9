package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list, each item inflated from one layout and filled by convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    private final int layoutId;
    private List<T> data;
    private int total;

    public BaseRecyclerAdapter(@LayoutRes int layoutId, List<T> data) {
        this.layoutId = layoutId;
        this.data = data == null ? new ArrayList<>() : data;
        this.total = this.data.size();
    }

    /**
     * Fills one item. total is the size the whole list reaches once every page is loaded, as
     * given to setData; until then it is the size of the list.
     */
    public abstract void convert(RecyclerViewHolder holder, T item, List<T> data, int position, int total);

    /** Shows the list and takes the size the whole list reaches once every page is loaded. */
    public void setData(List<T> data, int total) {
        this.data = data == null ? new ArrayList<>() : data;
        this.total = total;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        convert(holder, data.get(position), data, position, total);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
