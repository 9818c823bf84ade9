/*
 * Lets a signed-in patient edit their avatar, display name and gender. Each change ends in one
 * UpdateUser request that sends the mobile-based id, avatar path, name and gender together.
 * onContentViewCreated fills the fields from the fragment arguments, wires the listeners and
 * starts fetching an upload token. Picking an avatar runs chooseAvatar, then prepareAvatarUpload
 * compresses the image, refreshAvatar shows the local file, and uploadAvatarFile posts it to
 * Qiniu; the returned key becomes avatarUrl before updateUserInfo runs. Name edits are debounced
 * through saveTimer, a gender pick saves at once, and the exit button fires delClient before
 * logging out.
 */
package top.misalor.patient.uc;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalritec.core.base.BaseActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import top.misalor.patient.PatientApplication;
import top.misalor.patient.R;
import top.misalor.patient.api.AppCBSApi;
import top.misalor.patient.api.FileApi;
import top.misalor.patient.base.PatientBaseFragment;
import top.misalor.patient.base.SP;
import top.misalor.patient.result.ContactResult;
import top.misalor.patient.result.ContactResults;
import top.misalor.patient.result.QiniuTokenResult;
import top.misalor.patient.ui.adapter.ImageSelector;

import unnamed.ApiCall;
import unnamed.TaskRunner;
import unnamed.CompressCallback;
import unnamed.DensityUtil;
import unnamed.ImageSize;
import unnamed.Option;
import unnamed.OptionAdapter;
import unnamed.OptionPopup;
import unnamed.Questioner;
import unnamed.RequestManager;
import unnamed.ResponseCallback;
import unnamed.RetrofitClient;
import unnamed.SimpleOption;

public class PersonalInformationFragment extends PatientBaseFragment {

    public SimpleDraweeView avatarView;
    public EditText nameEdit;
    public TextView genderView;

    /**
     * refreshAvatar redraws the preview only while this is 0; nothing in this class changes it.
     */
    public int avatarMode = 0;
    /**
     * Avatar value sent to UpdateUser: it starts from the avatar_image argument and becomes "/"
     * plus the storage key after a successful upload.
     */
    public String avatarUrl;
    /**
     * Local file of the chosen avatar; replaced by the compressed file's path when compression
     * returns a non-empty one.
     */
    public String avatarPath;
    /**
     * Upload token for uploadAvatarFile; null until fetchQiniuToken gets a successful reply.
     */
    public String qiniuToken;
    public OptionAdapter genderAdapter;
    public RelativeLayout accountLayout;
    /**
     * Name sent to UpdateUser; set from the arguments and overwritten by each debounced name edit.
     */
    public String username;
    public String nickname;
    /**
     * Gender code sent to UpdateUser: "1" pairs with 男 and "2" with 女.
     */
    public String gender;

    public TextView exitButton;
    /**
     * Replaced on every qualifying name change, because a cancelled Timer cannot schedule again.
     */
    public Timer saveTimer = new Timer();

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_information, container, false);
    }

    @Override
    public void onContentViewCreated(View view, Bundle savedInstanceState) {
        super.onContentViewCreated(view, savedInstanceState);

        showToolbar();
        setToolbarTitle("设置");

        avatarView = (SimpleDraweeView) findView(R.id.avatar_image);
        nameEdit = (EditText) findView(R.id.et_name);
        genderView = (TextView) findView(R.id.tv_gender);
        // Without arguments, username, gender and avatarUrl stay null and the views keep their
        // layout defaults.
        Bundle args = getArguments();
        if (args != null) {
            username = args.getString("username", "");
            // Strips the display prefix so only the name is edited and sent, e.g. "用户：abc" becomes
            // "abc".
            username = username.replace("用户：", "");
            SimpleDraweeView avatarImage = (SimpleDraweeView) findView(R.id.avatar_image);
            avatarUrl = args.getString("avatar_image", "");
            RequestManager.getInstance().loadImage(avatarImage, avatarUrl);
            EditText et_name = (EditText) findView(R.id.et_name);
            if (et_name != null) {
                et_name.setText(username);
            }
            gender = args.getString("gender", "");
            // Any code other than "1" or "2", including the empty default, leaves the gender text
            // as it is.
            if (gender.equals("1")) {
                genderView.setText("男");
            } else if (gender.equals("2")) {
                genderView.setText("女");
            }
        }

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAvatar();
            }
        });
        accountLayout = (RelativeLayout) findView(R.id.rl_management);
        accountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(AccountManagementFragment.class);
            }
        });
        // One adapter serves every popup; its options are rebuilt on each tap before the popup
        // shows.
        genderAdapter = new OptionAdapter(getContext());
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionPopup optionPopup = new OptionPopup(getContext(), genderView, genderAdapter);
                optionPopup.setOnItemClickListener(new OptionPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Maps the picked name back to its code and saves at once, with no
                        // debounce.
                        genderView.setText(((Option) genderAdapter.getItem(position)).getName());
                        if(((Option) genderAdapter.getItem(position)).getName().equals("男")){
                            gender = "1";
                        }else if(((Option) genderAdapter.getItem(position)).getName().equals("女")){
                            gender = "2";
                        }
                        updateUserInfo();
                    }
                });
                // Option values stay empty; only the name is read back when an item is picked.
                List<Option> options = new ArrayList<>();
                SimpleOption male = new SimpleOption();
                male.setValue("");
                male.setName("男");
                options.add(male);
                SimpleOption female = new SimpleOption();
                female.setValue("");
                female.setName("女");
                options.add(female);
                genderAdapter.setOptions(options);
                genderAdapter.notifyDataSetChanged();
                optionPopup.show();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change that leaves text cancels the pending send and schedules a new one
                // 2000 ms later on a new Timer. Clearing the field to empty schedules nothing.
                if(s.length()>=1){
                    saveTimer.cancel();
                    saveTimer = new Timer();
                    saveTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own thread; the typed text becomes both nickname
                            // and the username sent to UpdateUser.
                            nickname = s.toString();
                            username = nickname;
                            updateUserInfo();
                        }
                    }, 2000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        exitButton = (TextView) findView(R.id.exit_action);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIP flag is reset first, then delClient is fired without waiting for its
                // reply, then the session is logged out.
                SP.getInstance().setIsVip("0");
                deleteClientRecord();
                PatientApplication.logout();
                finish();
            }
        });
        // Requested up front so a token is usually ready by the time the user picks an avatar.
        fetchQiniuToken();
    }

    /**
     * The token stays null until a successful reply arrives. Failures and no-network are ignored;
     * an avatar upload before then asks for the token again instead.
     */
    public final void fetchQiniuToken() {
        String userId = SP.getInstance().getCuid();
        String mobile = SP.getInstance().getMobile();
        String encodedMobile = DensityUtil.encodeMobile(SP.getInstance().getMobile());
        // The id sent is the mobile joined by "-" to its encoded form, e.g. mobile M and encoded
        // value E give "M-E".
        request(AppCBSApi.class, "getQiniuToken", new String[]{mobile + "-" + encodedMobile, "android"}, new ResponseCallback<QiniuTokenResult>() {
            @Override
            public void onRequest(ApiCall<QiniuTokenResult> rq) {

            }

            @Override
            public void onResponse(ApiCall<QiniuTokenResult> rq, QiniuTokenResult data) {
                if (data != null
                        && data.isSuccess()
                        && data.getData() != null) {
                    qiniuToken = data.getData().getToken();
                }
            }

            @Override
            public void onFailure(ApiCall<QiniuTokenResult> rq, Throwable e) {

            }

            @Override
            public void onNoNetwork(ApiCall<QiniuTokenResult> rq) {

            }

            @Override
            public void onWaiting(ApiCall<QiniuTokenResult> rq) {

            }
        });
    }

    /**
     * With an existing file and an attached view, onCompressStarted fires and compression is
     * handed to TaskRunner. A missing file, a null view or a null context skips compression, and
     * onCompressed receives the original path unchanged.
     */
    public void compressImage(final String path, final CompressCallback callback) {
        View view = getView();
        File file = new File(path);
        if (file.exists() && view != null) {
            final Context context = view.getContext();
            if (context != null) {
                if (callback != null) {
                    callback.onCompressStarted(path);
                }

                // The task keeps the view so its result can be posted back through it.
                TaskRunner.execute(new ImageCompressTask(this ,path, context, view, callback));
            } else {
                if (callback != null) {
                    callback.onCompressed(path);
                }
            }
        } else {
            if (callback != null) {
                callback.onCompressed(path);
            }
        }
    }

    private static class ImageCompressTask implements Runnable {
        private final String path;
        private final Context context;
        private final View view;
        private final CompressCallback callback;

        public ImageCompressTask(PersonalInformationFragment fragment,final String path, final Context context, final View view, final CompressCallback callback) {
            this.path = path;
            this.context = context;
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Takes the text after the last dot, e.g. "/a/photo.png" gives "png"; with no dot,
            // lastIndexOf gives -1 and the whole path is kept.
            final String extension = path.substring(path.lastIndexOf(".") + 1);
            final ImageSize size = new ImageSize(765, 1020);
            // Writes a JPEG at quality 96, sized against 765 by 1020, into the cache directory.
            // The file name joins "compress_ua", the device id, the current millis, the device id
            // again and the extension.
            final String compressedPath = RequestManager.getInstance().compress(context, 96, size, Bitmap.CompressFormat.JPEG, this.path, SP.getInstance().getCachePath(),
                    String.format(Locale.CHINESE, "compress_ua%s%s%s.%s", SP.getInstance().getDeviceId(), System.currentTimeMillis(), SP.getInstance().getDeviceId(), extension), 10 * 1000);
            // view.post moves delivery onto the view's UI thread, so the callback may touch views.
            view.post(new CompressResultNotifier(this, compressedPath));
        }
    }

    /**
     * Reads the callback from the task, so the result reaches whoever started the compression.
     */
    private static class CompressResultNotifier implements Runnable {

        private final ImageCompressTask task;
        private final String compressedPath;

        public CompressResultNotifier(final ImageCompressTask task, final String compressedPath) {
            this.task = task;
            this.compressedPath = compressedPath;
        }

        @Override
        public void run() {
            CompressCallback callback = task.callback;
            if (callback != null) {
                callback.onCompressed(compressedPath);
            }
        }
    }

    public void chooseAvatar() {
        Bundle args = new Bundle();
        // SelectOnce asks for a single pick; only the first returned uri is used either way.
        args.putBoolean("SelectOnce", true);
        ImageSelector imagesSelector = new ImageSelector();
        imagesSelector.setArguments(args);
        imagesSelector.setOnImageSelectListener(new ImageSelector.ImageSelectListener() {
            @Override
            public void onImagesSelected(List<Uri> uris) {
                if (uris != null && uris.size() > 0) {
                    // Turns the FileProvider content uri into a file path by swapping its prefix
                    // for the external storage root, then URL-decodes it. For example,
                    // ".../youlai_images/a%20b.jpg" becomes "<root>/a b.jpg".
                    avatarPath = uris.get(0).toString().replace("content://top.misalor.patient.FileProvider/youlai_images", Environment.getExternalStorageDirectory().getAbsolutePath());
                    try {
                        // If decoding throws, the undecoded path is kept.
                        avatarPath = URLDecoder.decode(avatarPath, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // ignore
                    }
                    prepareAvatarUpload();
                }
            }
        });
        showFragment(imagesSelector);
    }

    /**
     * Loading shows when compression starts and hides when it ends; a blank result keeps the
     * uncompressed avatarPath.
     */
    public final void prepareAvatarUpload() {
        compressImage(avatarPath, new CompressCallback() {
            @Override
            public void onCompressStarted(String path) {
                showLoading();
            }

            @Override
            public void onCompressed(String path) {
                hideLoading();
                if (!TextUtils.isEmpty(path)) {
                    avatarPath = path;
                }
                refreshAvatar();
            }
        });
    }

    public void refreshAvatar() {
        if (avatarMode == 0) {
            final String path = avatarPath;
            SimpleDraweeView avatarImageView = (SimpleDraweeView) findView(R.id.avatar_image);
            if (TextUtils.isEmpty(path)) {
                RequestManager.getInstance().loadImage(avatarImageView, avatarUrl);
            } else {
                RequestManager.getInstance().loadImage(avatarImageView, "file://" + path);
            }
        }
        uploadAvatarFile(this);
    }

    /**
     * Current epoch millis as a decimal string; it makes each upload key distinct.
     */
    public String getTimestamp() {
        long timestamp = System.currentTimeMillis();
        return "" + timestamp;
    }

    public String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Does nothing when avatarPath is not an existing regular file. Without an upload token it
     * shows the network error and asks for the token again. It posts the token, key and file as
     * multipart to the Qiniu upload host.
     */
    public final void uploadAvatarFile(Questioner questioner) {
        // The uuid is appended to the part's file name, e.g. "a.jpg" becomes "a.jpg" followed by
        // the uuid text.
        String uuid = generateUuid();

        RetrofitClient retrofit = RequestManager.getInstance().createRetrofit("https://up.qiniup.com");
        File file = new File(avatarPath);
        if (file.exists() && file.isFile()) {
            if (qiniuToken == null) {
                showToast(getResString(R.string.error_network_error_tip));
                fetchQiniuToken();
                return;
            }
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body =
                    MultipartBody.Part.createFormData("file", file.getName() + uuid, requestFile);

            MediaType MEDIA_TYPE_TEXT = MediaType.parse("multipart/form-data");

            RequestBody requestToken = RequestBody.create(MEDIA_TYPE_TEXT, qiniuToken);
            // Storage key "public/uploads/weixin/avatar/AndroidHeadImage" + millis + ".jpeg"; the
            // server echoes it back as the key.
            RequestBody requestKey = RequestBody.create(MEDIA_TYPE_TEXT, "public/uploads/weixin/avatar/AndroidHeadImage" + getTimestamp() + ".jpeg");

            ApiCall<ContactResults> call = retrofit.createService(FileApi.class).uploadFiles(requestToken, requestKey, body);
            // Enqueued against the given questioner; the only caller passes this fragment.
            RequestManager.getInstance().enqueue(questioner, call, new ResponseCallback<ContactResults>() {
                @Override
                public void onRequest(ApiCall<ContactResults> rq) {
                    Log.e("onRequest: ", rq.toString());
                }

                @Override
                public void onResponse(ApiCall<ContactResults> rq, ContactResults data) {
                    Log.e("onResponse: ", "11111" + data);
                    if (data != null) {
                        data.getHash();
                        String key = data.getKey();
                        Log.e("图片路径", key);
                        // Prefixes the key with "/", e.g. "public/x.jpeg" becomes
                        // "/public/x.jpeg", matching the relative form updateUserInfo sends.
                        avatarUrl = "/" + key;
                        updateUserInfo();
                    }
                }

                @Override
                public void onFailure(ApiCall<ContactResults> rq, Throwable e) {
                    Log.e("onFailure: ", rq.toString() + e.toString());
                }

                @Override
                public void onNoNetwork(ApiCall<ContactResults> rq) {
                    Log.e("onNoNetwork: ", rq.toString());
                }

                @Override
                public void onWaiting(ApiCall<ContactResults> rq) {
                    Log.e("onWaiting: ", rq.toString());
                }
            });
        }
    }

    /**
     * Shared save step for the gender pick, the debounced name edit and a finished upload. It
     * sends the mobile-based id, "android", avatarUrl, username and gender in that order.
     */
    public final void updateUserInfo() {
        String authInfo = SP.getInstance().getUserAuthInfo();
        String userId = SP.getInstance().getMobile();
        String encodedMobile = (DensityUtil.encodeMobile(SP.getInstance().getMobile()));
        userId = userId + "-" + encodedMobile;
        // the server expects a path relative to the CDN host
        if (avatarUrl.contains("https://cdn.example")) {
            avatarUrl = avatarUrl.replace("https://cdn.example", "");
        }
        request(AppCBSApi.class, "UpdateUser", new String[]{userId, "android", avatarUrl, username, gender}, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> rq) {
                showLoading();
            }

            @Override
            public void onResponse(ApiCall<ContactResult> rq, ContactResult data) {
                hideLoading();
                // Any non-null reply counts as saved; a null reply shows the network error tip
                // through the hosting BaseActivity.
                if (data != null) {
                    showToast("保存成功");
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).toast(getResString(R.string.error_network_error_tip));
                    }
                }
            }

            @Override
            public void onFailure(ApiCall<ContactResult> rq, Throwable e) {
                hideLoading();
                FragmentActivity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).toast(getResString(R.string.error_network_error_tip));
                }
            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> rq) {
                hideLoading();
                FragmentActivity activity = getActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).toast(getResString(R.string.dialog_text_m2));
                }
            }

            @Override
            public void onWaiting(ApiCall<ContactResult> rq) {
                // Waiting shows the same loading state as a starting request.
                onRequest(rq);
            }
        });
    }

    public final void deleteClientRecord() {
        FragmentActivity activity = getActivity();
        // Returns when the fragment is detached, so logout still goes ahead without this request.
        if (activity == null) {
            return;
        }
        // The host must be a BaseActivity, or this cast throws ClassCastException.
        BaseActivity context = (BaseActivity) getActivity();
        String userId = SP.getInstance().getMobile();
        String encodedMobile = (DensityUtil.encodeMobile(SP.getInstance().getMobile()));
        userId = userId + "-" + encodedMobile;
        String cuid = SP.getInstance().getCuid();
        String registrationId = SP.getInstance().getRegistrationId();
        // Sent through the host activity's request with the mobile-based id, "android" and the
        // registration id stored in SP.
        context.request(AppCBSApi.class, "delClient", new String[]{userId, "android", registrationId}, new ResponseCallback<ContactResult>() {
            @Override
            public void onRequest(ApiCall<ContactResult> rq) {
            }

            @Override
            public void onResponse(ApiCall<ContactResult> rq, ContactResult data) {
                if (data != null) {
                    data.isSuccess();
                }
            }

            @Override
            public void onFailure(ApiCall<ContactResult> rq, Throwable e) {
            }

            @Override
            public void onNoNetwork(ApiCall<ContactResult> rq) {
            }

            @Override
            public void onWaiting(ApiCall<ContactResult> rq) {
            }
        });
    }

}
