/*
 * Share sheet with four share targets and a cancel button. The title comes from the "FrameTitle"
 * argument or, when that is missing or empty, from the locator's default share title. Callers
 * install one Runnable per target through the setters or the public fields. Each target button
 * dismisses the sheet first and then runs its action if one is set.
 */
package top.msuper.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.AppServiceLocator;
import unnamed.FragmentHost;
import unnamed.WebFragmentConfig;

public class ShareActionsFragment extends FragmentHost<WebFragmentConfig> {

    /**
     * Any of these may be null, in which case its button only dismisses the sheet.
     */
    public Runnable wxAction;
    public Runnable timelineAction;
    public Runnable qqAction;
    public Runnable copyAction;

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        String title = "";
        if (args != null) {
            title = args.getString("FrameTitle", "");
        }
        // A missing arguments bundle and an empty "FrameTitle" both lead to the default title.
        if (TextUtils.isEmpty(title)) {
            // The null check lets the layout lack a title view without failing.
            TextView tv = view.findViewById(R.id.share_title);
            if (tv != null) {
                tv.setText(AppServiceLocator.getInstance().defaultShareTitle(view.getContext()));
            }
        } else {
            TextView tv = view.findViewById(R.id.share_title);
            if (tv != null) {
                tv.setText(title);
            }
        }

        view.findViewById(R.id.share_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the action runs, and it happens even when no action is
                // set.
                dismiss();
                if (wxAction != null) {
                    wxAction.run();
                }
            }
        });

        view.findViewById(R.id.share_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (timelineAction != null) {
                    timelineAction.run();
                }
            }
        });

        view.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (qqAction != null) {
                    qqAction.run();
                }
            }
        });

        view.findViewById(R.id.share_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (copyAction != null) {
                    copyAction.run();
                }
            }
        });

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ws_share_actions, container, false);
    }

    /**
     * The listeners read the fields at click time, so setting an action after the view is created
     * still takes effect.
     */
    public void setWxAction(Runnable wxAction) {
        this.wxAction = wxAction;
    }

    public void setTimelineAction(Runnable timelineAction) {
        this.timelineAction = timelineAction;
    }

    public void setQqAction(Runnable qqAction) {
        this.qqAction = qqAction;
    }

    public void setCopyAction(Runnable copyAction) {
        this.copyAction = copyAction;
    }
}
