/*
 * Fragment that saves the image at the "ImageUrl" argument into the app's image directory. Tapping
 * the album button runs a permission check and starts the download when it reports a grant.
 * onPermissionResult repeats that check once write-storage permission is granted while the
 * fragment is visible. While the download runs, a loading indicator shows. On success the media
 * scanner is asked to index the file, and a confirmation dialog then dismisses the fragment. On
 * failure a toast appears and the fragment stays open.
 */
package top.msuper.common;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalritec.core.base.BaseActivity;
import com.dalritec.core.base.NUtils;

import java.io.File;

import okhttp3.ResponseBody;

import unnamed.ApiCall;
import unnamed.AppServiceLocator;
import unnamed.DownloadListener;
import unnamed.FragmentHost;
import unnamed.PermissionChecker;
import unnamed.PermissionRequest;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.WebFragmentConfig;

public class SaveImageFragment extends FragmentHost<WebFragmentConfig> {

    /**
     * Null when no arguments bundle was given and empty when the bundle lacks "ImageUrl";
     * downloadImage returns early in both cases.
     */
    public String imageUrl;

    @Override
    public void onPermissionResult(String permission, boolean granted) {
        super.onPermissionResult(permission, granted);
        // A grant is acted on only for write storage and only while visible. Any denial, of
        // whatever permission, shows the no-permission toast.
        if (granted && this.isVisible() && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            checkPermissionAndSave();
        }
        if (!granted) {
            showToast(getResString(R.string.no_permission));
        }
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Defaults to an empty string, which downloadImage treats as nothing to save.
            imageUrl = args.getString("ImageUrl", "");
        }

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndSave();
            }
        });
    }

    public final void downloadImage(String url) {
        if (TextUtils.isEmpty(url)) return;
        // Target path is the locator's image directory plus NUtils.hashName(url) with a .jpg
        // suffix, and the same path is handed to the media scanner later.
        final String filePath = AppServiceLocator.getInstance().getImageDir() +
                File.separator + NUtils.hashName(url) + ".jpg";
        RequestManager.instance().download(this, url, filePath,
                new ResponseCallback<ResponseBody>() {
                    @Override
                    public void onRequest(ApiCall<ResponseBody> call) {
                        showLoading();
                    }

                    @Override
                    public void onWaiting(ApiCall<ResponseBody> call) {
                        showLoading();
                    }

                    @Override
                    public void onResponse(ApiCall<ResponseBody> call, ResponseBody body) {
                        BaseActivity activity = (BaseActivity) getActivity();
                        // A null body or a fragment no longer attached to an activity hides the
                        // loading indicator and dismisses the fragment without any message.
                        if (body != null && activity != null) {
                            // The scan-file broadcast asks the media scanner to add the saved file
                            // to the media store.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri uri = Uri.fromFile(new File(filePath));
                            intent.setData(uri);
                            activity.sendBroadcast(intent);
                            hideLoading();
                            // Closing the confirmation dialog also dismisses this fragment.
                            showDialog(getResString(R.string.dialog_text_2), new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        } else {
                            hideLoading();
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(ApiCall<ResponseBody> call, Throwable t) {
                        // Failure and no-network give the same toast without dismissing, so the
                        // album button can be tapped again.
                        hideLoading();
                        showToast(getResString(R.string.dialog_text_3));
                    }

                    @Override
                    public void onNoNetwork(ApiCall<ResponseBody> call) {
                        hideLoading();
                        showToast(getResString(R.string.dialog_text_3));
                    }
                }, new DownloadListener() {
                    @Override
                    public void onStart(String url) {
                    }

                    @Override
                    public void onProgress(String url, long progress, long total) {
                    }

                    @Override
                    public void onComplete(String url) {
                    }

                    @Override
                    public void onError(String url, Exception e) {
                    }
                });
    }

    /**
     * When the check does not report a grant, nothing more happens here; a later grant comes back
     * through onPermissionResult, which calls this method again.
     */
    public final void checkPermissionAndSave() {
        PermissionRequest pr = new PermissionRequest(this);
        boolean granted = PermissionChecker.check(pr);
        if (granted) {
            downloadImage(imageUrl);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_save_image, container, false);
    }
}
