/*
 * A fragment that lets the user take a photo or pick album images, then hands them to an
 * ImageSelectListener as Uris. The camera and album buttons check permissions first. When a grant
 * is missing, pendingAction records the wanted action so onPermissionResult can resume it. The
 * album activity and camera app return as requests 423 and 424, and onActivityResult turns either
 * result into the JSON array in selectedImagesJson. parseSelectedImages then converts that array
 * for the listener, and the fragment dismisses itself.
 */
package top.misalor.patient.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import top.misalor.patient.R;
import top.misalor.patient.base.SP;
import top.misalor.patient.main.ClassPhotoActivity;

import unnamed.FragmentHost;
import unnamed.PermissionRequest;
import unnamed.PermissionUtils;
import unnamed.WebFragmentConfig;

/**
 * 图片选择器Fragment
 */

public class ImageSelector extends FragmentHost<WebFragmentConfig> {
	/**
	 * Static, so the path chosen by openCamera stays on the class and is read when result 424
	 * arrives.
	 */
	public static String cameraImagePath;

	// 等待权限授予后要执行的操作
	public int pendingAction = 0;
	/**
	 * 3 means waiting to open the camera and 4 means waiting to open the album. onPermissionResult
	 * also handles 1 and 2 by checking again, and 3 on a storage grant by checking the camera again.
	 */
	public String selectedImagesJson = "[]";
	public ArrayList<String> selectedImages = new ArrayList<>();
	public ImageSelectListener selectListener;

	public boolean selectOnce = false;
	/**
	 * Stays 1 without arguments, but becomes 9 when arguments exist without a SelectMaxCount
	 * entry.
	 */
	public int selectMaxCount = 1;

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_image_selector, container, false);
	}

	@Override
	public void onContentViewCreated(View view, Bundle savedInstanceState) {
		super.onContentViewCreated(view, savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			selectOnce = arguments.getBoolean("SelectOnce", false);
			selectMaxCount = arguments.getInt("SelectMaxCount", 9);
		}

		View tvCancel = view.findViewById(R.id.cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		View tvCamera = view.findViewById(R.id.camera);
		tvCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestCameraPermission();
			}
		});

		View tvAlbum = view.findViewById(R.id.album);
		tvAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestAlbumPermission();
			}
		});
	}

	@Override
	public void onPermissionResult(String permission, boolean granted) {
		super.onPermissionResult(permission, granted);
		// Grants arriving while the fragment is not visible are ignored and leave pendingAction
		// unchanged. For action 3, a camera grant opens the camera at once, while a storage grant
		// re-runs requestCameraPermission so the camera is checked too.
		if (granted && isVisible()) {
			// 是否处于等待打开相机的状态，同时具有相机权限
			if (Manifest.permission.CAMERA.equals(permission)) {
				if (pendingAction == 1) {
					requestCameraPermission();
				} else if (pendingAction == 3) {
					openCamera();
				}
			}
			// 是否处于等待打开相册的状态，同时具有读写权限
			else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
				if (pendingAction == 2) {
					requestAlbumPermission();
				} else if (pendingAction == 4) {
					openAlbum();
				} else if (pendingAction == 3) {
					requestCameraPermission();
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 423 is the album result and 424 the camera result. dismiss() runs for any code and
		// result, cancel included.
		switch (requestCode) {
			case 423:
				if (resultCode == Activity.RESULT_OK && data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The returned string replaces any earlier selection. A null value is
						// reset to "[]" by parseSelectedImages, and the listener is not called.
						selectedImagesJson = extras.getString("SelectedImages");
						parseSelectedImages();
					}
				}
				break;
			case 424:
				if (resultCode == Activity.RESULT_OK) {
					// The photo path is appended to the current array, and an unparseable value is
					// replaced by a one-element array. Example: ["/a.jpg"] plus /b.jpg becomes
					// ["/a.jpg","/b.jpg"], and the listener receives two Uris.
					JSONArray selectedImagesArray;
					try {
						selectedImagesArray = new JSONArray(selectedImagesJson);
					} catch (JSONException e) {
						selectedImagesArray = new JSONArray();
					}
					selectedImagesArray.put(cameraImagePath);
					selectedImagesJson = selectedImagesArray.toString();
					parseSelectedImages();
				}
				break;
		}
		dismiss();
	}

	public final void requestCameraPermission() {
		// The camera opens only when both camera and storage permissions are held. Otherwise
		// pendingAction 3 lets a later camera or storage grant open it.
		if (PermissionUtils.checkCameraPermission(new PermissionRequest())
				&& PermissionUtils.checkStoragePermission(new PermissionRequest())) {
			openCamera();
		} else if (!PermissionUtils.checkCameraPermission(new PermissionRequest(this))) {
			// 请求获得相机权限
			pendingAction = 3;
		} else if (!PermissionUtils.checkStoragePermission(new PermissionRequest(this))) {
			// 请求获得读写权限
			pendingAction = 3;
		}
	}

	public final void requestAlbumPermission() {
		// The album needs only storage permission, and a storage grant resumes pendingAction 4.
		boolean result = PermissionUtils.checkStoragePermission(new PermissionRequest(this));
		if (result) {
			// 有读写权限
			openAlbum();
		} else {
			// 请求获得读写权限
			pendingAction = 4;
		}
	}

	public final void parseSelectedImages() {
		// A null or empty string is reset without calling the listener, whereas "[]" reaches the
		// listener as an empty list.
		if (TextUtils.isEmpty(selectedImagesJson)) {
			selectedImagesJson = "[]";
			return;
		}
		try {
			List<Uri> images = new ArrayList<>();
			JSONArray selectedImagesArray = new JSONArray(selectedImagesJson);
			for (int i = 0; i < selectedImagesArray.length(); ++i) {
				String imagePath = selectedImagesArray.getString(i);
				Uri contentUri;
				try {
					// Each path becomes a FileProvider content Uri under the app's authority. A
					// plain file Uri is used instead when no activity is attached or when
					// getUriForFile throws, such as for a file outside the provider's configured
					// paths.
					FragmentActivity activity = getActivity();
					if (activity == null) {
						contentUri = Uri.fromFile(new File(imagePath));
					} else {
						contentUri = FileProvider.getUriForFile(activity, "top.misalor.patient.FileProvider", new File(imagePath));
					}
				} catch (Exception e) {
					contentUri = Uri.fromFile(new File(imagePath));
				}
				images.add(contentUri);
			}
			// Without a listener the converted Uris are dropped.
			if (selectListener != null) {
				selectListener.onImagesSelected(images);
			}
		} catch (JSONException e) {
			// 数据格式错误时忽略
		}
	}

	public final void openAlbum() {
		Intent intent = new Intent(getContext(), ClassPhotoActivity.class);
		intent.putExtra("SelectOnce", selectOnce);
		intent.putExtra("SelectMaxCount", selectMaxCount);
		intent.putStringArrayListExtra("SelectedImages", selectedImages);
		startActivityForResult(intent, 423);
	}

	public final void openCamera() {
		// The timestamped name in the SP image directory is stored before launch, and any existing
		// file there is removed first.
		cameraImagePath = SP.getInstance().getImageDir() + "/app_camera_" + System.currentTimeMillis() + ".jpg";
		File file = new File(cameraImagePath);
		if (file.exists()) { file.delete(); }
		Uri uri;
		try {
			FragmentActivity activity = getActivity();
			if (activity == null) {
				uri = Uri.fromFile(file);
			} else {
				uri = FileProvider.getUriForFile(activity, "top.misalor.patient.FileProvider", file);
			}
		} catch (Exception e) {
			uri = Uri.fromFile(file);
		}
		Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the image to this Uri instead of returning it in the
		// result Intent, so result 424 uses cameraImagePath rather than data.
		camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivityForResult(camera, 424);
	}

	public interface ImageSelectListener {
		void onImagesSelected(List<Uri> images);
	}

	public void setOnImageSelectListener(ImageSelectListener listener) {
		selectListener = listener;
	}

}
