/*
 * Shows a share sheet for a link that setShareInfo stores; the fields are read only when a button
 * is tapped, so they must be set before then. onViewCreated sets the heading from
 * AppServiceLocator and wires the rows: both WeChat rows go through shareToWeChat with a different
 * scene, the QQ row is hidden, and copy puts the link on the clipboard. Each action ends by
 * dismissing the sheet.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import top.misalor.patient.R;

/**
 * Share sheet for a link (an article): to a WeChat chat or moments through the app's WeChat
 * hook, or copied to the clipboard.
 */
public class ShareDialogFragment extends BaseDialogFragment {
    /**
     * Null until setShareInfo runs; an empty title or description falls back to the locator's
     * defaults.
     */
    private String title;
    private String description;
    private String url;

    /**
     * Only stores the values; nothing on screen changes.
     */
    public void setShareInfo(String title, String description, String url) {
        this.title = title;
        this.description = description;
        this.url = url;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_ws_share_actions, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.share_title))
                .setText(AppServiceLocator.getInstance().defaultShareTitle(view.getContext()));
        // The scene constant alone decides chat or moments.
        view.findViewById(R.id.share_wx).setOnClickListener(v -> shareToWeChat(SendMessageToWX.Req.WXSceneSession));
        view.findViewById(R.id.share_timeline).setOnClickListener(v -> shareToWeChat(SendMessageToWX.Req.WXSceneTimeline));
        // Hidden, so the sheet offers no QQ option.
        view.findViewById(R.id.share_qq).setVisibility(View.GONE);
        view.findViewById(R.id.share_copy).setOnClickListener(v -> copyLink());
        view.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }

    /** Sends the link as a web page message to a WeChat scene (chat or moments). */
    public void shareToWeChat(int scene) {
        AppServiceLocator locator = AppServiceLocator.getInstance();
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(page);
        // TextUtils.isEmpty counts null and "" alike, so either one gives the locator's default
        // title.
        message.title = TextUtils.isEmpty(title) ? locator.getShareTitle() : title;
        message.description = TextUtils.isEmpty(description) ? locator.getShareDescription() : description;
        // decodeResource returns null when the resource cannot be decoded; the message is then
        // sent without a thumbnail.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), locator.getShareIcon());
        if (icon != null) message.setThumbImage(icon);
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        // The current time in milliseconds makes each send's transaction name different.
        request.transaction = "webpage" + System.currentTimeMillis();
        request.message = message;
        request.scene = scene;
        // The locator does the sending; the sheet closes right away without waiting for a result.
        locator.sendWeChatMessage(request);
        dismiss();
    }

    public void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard or with an empty link nothing is copied, but the sheet still closes.
        if (clipboard != null && !TextUtils.isEmpty(url)) {
            // "share-url" is the clip's label, not its content.
            clipboard.setPrimaryClip(ClipData.newPlainText("share-url", url));
        }
        dismiss();
    }
}
