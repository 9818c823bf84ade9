package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

/**
 * Shares a web page to a WeChat chat or to the WeChat timeline, with the app's share icon as the
 * thumbnail; an empty title or description falls back to the app's share texts.
 */
public class ShareDialogFragment extends DialogFragment {
    private String title;
    private String description;
    private String url;

    public void setShareInfo(String title, String description, String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(option("微信好友", SendMessageToWX.Req.WXSceneSession), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(option("朋友圈", SendMessageToWX.Req.WXSceneTimeline), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return root;
    }

    private TextView option(String text, int scene) {
        TextView option = new TextView(requireContext());
        int padding = DensityUtil.dip2px(requireContext(), 20);
        option.setPadding(padding, padding, padding, padding);
        option.setGravity(Gravity.CENTER);
        option.setTextColor(Color.DKGRAY);
        option.setText(text);
        option.setOnClickListener(v -> {
            share(scene);
            dismiss();
        });
        return option;
    }

    private void share(int scene) {
        AppServiceLocator locator = AppServiceLocator.getInstance();
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = TextUtils.isEmpty(title) ? locator.getShareTitle() : title;
        message.description = TextUtils.isEmpty(description) ? locator.getShareDescription() : description;
        Bitmap icon = BitmapFactory.decodeResource(getResources(), locator.getShareIcon());
        if (icon != null) message.setThumbImage(icon);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        locator.sendWeChatMessage(req);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
