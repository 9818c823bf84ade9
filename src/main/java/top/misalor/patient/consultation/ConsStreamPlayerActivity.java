/*
 * Plays a live stream in one container while a web page with a transparent background runs in the
 * other container. Both are filled in onCreate: the stream from the "Streaming" extra and the page
 * from the "Room" extra. The page can swap the stream through the "startstreaming" bridge handler,
 * which rebuilds the player view. It can also ask for a "refresh_last_page" local broadcast. The
 * back key is forwarded to the page instead of closing the screen. The player is started, paused
 * and stopped along with the activity's lifecycle, and its listener callbacks only log.
 */
package top.misalor.patient.consultation;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.PLOnVideoSizeChangedListener;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.dalritec.core.base.BaseActivity;

import org.json.JSONObject;

import top.misalor.patient.R;
import top.misalor.patient.base.PatientSimpleWebFragment;

import unnamed.AppLogger;
import unnamed.WebBridge;
import unnamed.WebFragmentConfig;

public class ConsStreamPlayerActivity extends BaseActivity<WebFragmentConfig>
        implements PLOnPreparedListener, PLOnInfoListener, PLOnCompletionListener, PLOnVideoSizeChangedListener, PLOnErrorListener {

    public static class IMFragment extends PatientSimpleWebFragment {
        @Override
        public void onViewCreated(View rootView, Bundle savedInstanceState) {
            super.onViewCreated(rootView, savedInstanceState);
            // With a transparent web view background, the web view does not paint an opaque
            // backdrop of its own.
            webView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Taken from the fragment in onCreate; until then it is null, which onBackPressed checks.
     */
    public WebBridge webBridge;

    /**
     * Replaced by a new view on every startPlayer call; null until the first call.
     */
    public PLVideoTextureView playerView;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        AppLogger.log("PLVideoTextureView", "onPointerCaptureChanged: " + hasCapture);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarType(ToolbarType.HIDE);
        // The layout must be set before startPlayer, which looks up ply_container in it.
        setContentView(R.layout.activity_stream_player);

        Intent intent = getIntent();
        startPlayer(intent.getStringExtra("Streaming"));

        String url = intent.getStringExtra("Room");
        Bundle bundle = new Bundle();
        bundle.putString("BaseWebFragment.LoadUrl", url);
        IMFragment imFragment = new IMFragment();
        imFragment.setArguments(bundle);

        webBridge = imFragment.getWebBridge();
        webBridge.registerHandler("startstreaming", (action, data) -> onStartStreaming(action, data));
        webBridge.registerHandler("refreshLastPage", (action, data) -> onRefreshLastPage(action, data));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.web_container, imFragment, "IMFragment");
        fragmentTransaction.commit();
    }

    /**
     * Expects data such as {"streaming":"<url>"}. A missing key gives an empty path, and unlike in
     * onCreate, playback is started at once. Malformed or null data throws inside the try and
     * leaves the current player untouched.
     */
    private void onStartStreaming(String handlerName, String data) {
        try {
            JSONObject jso = new JSONObject(data);
            startPlayer(jso.optString("streaming", ""));
            if (playerView != null) {
                playerView.start();
            }
        } catch (Exception e) {
            // malformed data is ignored
        }
    }

    private void onRefreshLastPage(String event, String data) {
        // The page's data is ignored; the broadcast carries no payload.
        sendLocalBroadcast("refresh_last_page", null);
    }

    /**
     * Builds a new player view for each path instead of reusing the old one. The old player is
     * stopped before removeAllViews takes it out of the container, and the view is only prepared
     * here, not started.
     */
    public final void startPlayer(String path) {
        if (playerView != null) {
            playerView.pause();
            playerView.stopPlayback();
        }
        FrameLayout ply_container = findViewById(R.id.ply_container);
        ply_container.removeAllViews();
        playerView = new PLVideoTextureView(this);
        ply_container.addView(playerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playerView.setOnPreparedListener(this);
        playerView.setOnInfoListener(this);
        playerView.setOnCompletionListener(this);
        playerView.setOnVideoSizeChangedListener(this);
        playerView.setOnErrorListener(this);
        playerView.setDisplayAspectRatio(2);

        // Both options are read from the launching intent on every call, so a later stream gets
        // the same codec and log settings. "disable-log" selects log level 5 over 0, and
        // "mediaCodec" is passed through as given, defaulting to 0.
        boolean disableLog = getIntent().getBooleanExtra("disable-log", false);
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 1);
        options.setInteger("mediacodec", codec);
        options.setInteger("log-level", disableLog ? 5 : 0);
        playerView.setAVOptions(options);

        playerView.setVideoPath(path);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the back key by itself never finishes the activity; the page
        // gets a "goback" event and decides what to do.
        if (webBridge != null) {
            webBridge.sendEvent("goback", "");
        }
    }

    /**
     * The BaseActivity resume hook; it starts whichever player view is current, including the one
     * prepared in onCreate.
     */
    @Override
    public void onResume(Bundle savedInstanceState) {
        super.onResume(savedInstanceState);
        if (playerView != null) {
            playerView.start();
        }
    }

    /**
     * Pauses the current player to match the resume hook above.
     */
    @Override
    public void onPause(Bundle savedInstanceState) {
        super.onPause(savedInstanceState);
        if (playerView != null) {
            playerView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops whichever player the last startPlayer call created; earlier ones were already
        // stopped there.
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    /**
     * This listener callback and the others below it only write to AppLogger; none of them changes
     * playback.
     */
    @Override
    public void onPrepared(int preparedTime) {
        AppLogger.log("PLVideoTextureView", "onPrepared: " + preparedTime);
    }

    @Override
    public void onInfo(int what, int extra) {
        AppLogger.log("PLVideoTextureView", "onInfo: " + what + ", " + extra);
    }

    @Override
    public void onCompletion() {
        AppLogger.log("PLVideoTextureView", "onCompletion");
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        AppLogger.log("PLVideoTextureView", "onVideoSizeChanged: " + width + ", " + height);
    }

    @Override
    public boolean onError(int errorCode) {
        AppLogger.log("PLVideoTextureView", "onError: " + errorCode);
        return false;
    }

}
