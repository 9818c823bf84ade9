/*
 * Adapts a list of Option to a ListView. Each row is a TextView showing getName(), with 12dp
 * padding above and below and 24dp at the sides.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of an OptionPopup: one line of text per option, its name.
 */
public class OptionAdapter extends BaseAdapter {
    private final Context context;
    private List<Option> options = new ArrayList<>();

    public OptionAdapter(Context context) {
        this.context = context;
    }

    public void setOptions(List<Option> options) {
        // A null list becomes an empty one so that getCount always works. The given list is kept
        // as it is, not copied, and this method doesn't call notifyDataSetChanged.
        this.options = options == null ? new ArrayList<>() : options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView. The padding is set again each time.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = DensityUtil.dp2px(context, 12);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setText(options.get(position).getName());
        return view;
    }
}
