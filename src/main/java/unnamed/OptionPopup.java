/*
 * Wraps a ListView backed by an OptionAdapter in a wrap-content popup with a white background.
 * show displays it as a drop-down below the anchor view passed to the constructor. Tapping a row
 * first dismisses the popup, then passes the row's position to the listener, if one is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A list of options dropped down under a view; a pick is reported and closes it.
 */
public class OptionPopup extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final View anchor;
    private OnItemClickListener listener;

    public OptionPopup(Context context, View anchor, OptionAdapter adapter) {
        super(context);
        this.anchor = anchor;
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) listener.onItemClick(position);
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable, together with the focusable and outside-touchable flags, lets a
        // touch outside the popup or the back key close it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAsDropDown(anchor);
    }
}
