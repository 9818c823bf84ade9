package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A popup that drops below an anchor. Either it shows a given content view (the filter
 * buttons), or, made with a context alone, a list of strings to pick from.
 */
public class DropdownPopup extends PopupWindow {
    private View anchor;
    private ListView listView;

    public DropdownPopup(Context context, View content, OnDismissListener listener) {
        super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(listener);
    }

    public DropdownPopup(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView = new ListView(context);
        setContentView(listView);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public void setItems(String[] items) {
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setAnchorView(View anchor) {
        this.anchor = anchor;
    }

    public void attach(View anchor) {
        setAnchorView(anchor);
    }

    /** Drops below the view given to setAnchorView. */
    public void show() {
        showAsDropDown(anchor);
    }

    /** Drops below the given view, as wide as it. */
    public void show(View anchor) {
        setWidth(anchor.getWidth());
        showAsDropDown(anchor);
    }
}
