/*
 * Drives the profile page under Robolectric: setUp seeds a media-store provider with two generated
 * JPEGs, and each test opens PersonalInformationFragment in its own activity and clicks through
 * it. Changes to gender, name and avatar are checked against the profile the server returns
 * through Uc.me(), polled with Uc.waitFor. An avatar pick runs from the avatar view to the
 * ImageSelector sheet, then to the album activity started for a result, then a grid tap, and
 * finally the result is handed back to the host. Other tests cover the album's selection limit,
 * backing out of the picker, a missing upload token and a storage grant that arrives after the
 * camera tap.
 */
package top.misalor.patient.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import top.misalor.patient.R;
import top.misalor.patient.main.ClassPhotoActivity;
import top.misalor.patient.ui.adapter.ImageSelector;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationTest {
    /** The device's media store: the photos put in it. */
    public static class Photos extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates and the tests share one list; setUp
         * clears and refills it, as a static list would otherwise carry paths over from the
         * previous test.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query answers with all stored paths in order, ignoring selection, arguments
            // and sort order; each row holds one value, so it fits a one-column projection.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public final Uc uc = new Uc();

    @Before
    public void setUp() throws Exception {
        // Registering under the authority media, which MediaStore uses, sends the app's media
        // queries to Photos.
        Robolectric.buildContentProvider(Photos.class).create("media");
        Photos.paths.clear();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
            photo.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // Writes a real 40×30 JPEG so any code that decodes the file gets a valid image
                // rather than an empty file.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Photos.paths.add(photo.getAbsolutePath());
        }
        // Storage write access is granted up front so the album path needs no permission prompt;
        // the camera test revokes it to reach the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps the storage root it read first; each test has its own
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The username argument carries a prefix ending in a full-width colon that the page drops, and
     * gender 2 shows as 女; the first test asserts both.
     */
    private static PersonalInformationFragment openProfile() {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("username", "用户：赵敏");
        args.putString("avatar_image", "");
        args.putString("gender", "2");
        return Uc.open(PersonalInformationFragment.class, args);
    }

    private static ImageSelector selector(FragmentActivity host) {
        return (ImageSelector) host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImageSelector).findFirst().orElse(null);
    }

    private static ClassPhotoActivity album(Intent intent) {
        // Album photos arrive after the activity is set up, so it waits until the grid holds one
        // item per seeded path before anything clicks it.
        ClassPhotoActivity album = Robolectric.buildActivity(ClassPhotoActivity.class, intent).setup().get();
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        Uc.waitFor(() -> grid.getAdapter().getCount() == Photos.paths.size());
        return album;
    }

    /**
     * Depth-first search from the given view, itself included, returning the first match or null;
     * for a non-ViewGroup the loop condition fails at once.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Picks the album's second photo as the new avatar. */
    private static void pickFromAlbum(PersonalInformationFragment page) {
        FragmentActivity host = page.getActivity();
        page.avatarView.performClick();
        selector(host).getView().findViewById(R.id.album).performClick();
        // The album was started for a result and must carry SelectOnce, so that the single grid
        // tap below both picks and finishes it.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("SelectOnce", false));
        ClassPhotoActivity album = album(pick.intent);
        // Position 1 is the second seeded photo; the finished album's result code and intent are
        // then handed to the host by hand through receiveResult.
        shadowOf(find(album.getWindow().getDecorView(), GridView.class)).performItemClick(1);
        assertTrue(album.isFinishing());
        shadowOf(host).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /**
     * Prefix match because the stored value may be longer than what was sent, as the avatar path
     * shows; the checked exception is wrapped so the call fits waitFor's lambdas.
     */
    private static boolean saved(String key, String value) {
        try {
            return Uc.me().get(key).getAsString().startsWith(value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void profileSavesGenderNameAndAnAvatarFromTheAlbum() throws Exception {
        Uc.login("13800000002", "654321");
        PersonalInformationFragment page = openProfile();
        FragmentActivity host = page.getActivity();
        assertEquals("赵敏", page.nameEdit.getText().toString());
        assertEquals("女", page.genderView.getText().toString());

        // The gender view opens a popup list; item 0 shows 男 and is stored as 1, replacing the 2
        // passed in.
        page.genderView.performClick();
        ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(options).performItemClick(0);
        Uc.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved("gender", "1"));
        assertEquals("男", page.genderView.getText().toString());

        // No save button is pressed: editing the name alone ends up on the server, so the test
        // polls for it.
        page.nameEdit.setText("小赵");
        Uc.waitFor(() -> saved("nickname", "小赵"));

        pickFromAlbum(page);
        Uc.waitFor(() -> saved("head_image", "/public/uploads/weixin/avatar/AndroidHeadImage"));
        // The stored path starts with a slash and baseUrl is joined straight to relative paths, so
        // the slash is dropped: /public/x becomes public/x.
        String key = Uc.me().get("head_image").getAsString().substring(1);
        // A 200 from the server for that path shows the picked image was really uploaded, not just
        // recorded.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL(Uc.server.baseUrl() + key).openConnection()).getResponseCode());
        assertEquals(null, selector(host));
        assertFalse(host.isFinishing());
    }

    @Test
    public void albumReturnsItsPicksAsJsonWithinTheLimit() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassPhotoActivity.class)
                .putExtra("SelectMaxCount", 1)
                .putStringArrayListExtra("SelectedImages", new ArrayList<>(Arrays.asList(Photos.paths.get(0))));
        ClassPhotoActivity album = album(intent);
        GridView grid = find(album.getWindow().getDecorView(), GridView.class);
        // Tapping the second photo at the limit is refused with a toast; tapping the first
        // deselects it, freeing room for the second.
        shadowOf(grid).performItemClick(1);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        shadowOf(grid).performItemClick(0);
        shadowOf(grid).performItemClick(1);
        // The first Button found confirms; the result is a JSON array string of the chosen paths,
        // here just the second.
        find(album.getWindow().getDecorView(), Button.class).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(new JSONArray(Arrays.asList(Photos.paths.get(1))).toString(),
                shadowOf(album).getResultIntent().getStringExtra("SelectedImages"));
    }

    @Test
    public void leavingThePickerKeepsTheProfilePage() {
        PersonalInformationFragment page = openProfile();
        FragmentActivity host = page.getActivity();
        page.avatarView.performClick();
        // Cancel removes the sheet; a cancelled album result with no data must also remove it and
        // leave the profile page open.
        selector(host).getView().findViewById(R.id.cancel).performClick();
        assertEquals(null, selector(host));

        page.avatarView.performClick();
        selector(host).getView().findViewById(R.id.album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(null, selector(host));
        assertFalse(host.isFinishing());
    }

    @Test
    public void anAvatarPickedWithoutAnUploadTokenAsksForItAgain() throws Exception {
        // The page opens before login and gets half a second for its start-up requests, so it
        // holds no upload token when the user logs in.
        PersonalInformationFragment page = openProfile();
        Uc.idle(500);
        Uc.login("13800000002", "654321");
        // The first pick fails with a network error toast and makes the page fetch a token; the
        // second pick then uploads.
        pickFromAlbum(page);
        Uc.waitFor(() -> "Network error. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        Uc.waitFor(() -> page.qiniuToken != null);
        pickFromAlbum(page);
        Uc.waitFor(() -> saved("head_image", "/public/uploads/weixin/avatar/AndroidHeadImage"));
    }

    @Test
    public void grantingStorageAfterTheCameraTapOpensTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity host = openProfile().getActivity();
        host.findViewById(R.id.avatar_image).performClick();
        ImageSelector selector = selector(host);
        selector.getView().findViewById(R.id.camera).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(host).getNextStartedActivityForResult().intent.getAction());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The system's answer is replayed by calling onRequestPermissionsResult directly; once
        // storage is granted the camera capture intent follows.
        selector.onRequestPermissionsResult(0x3A, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(host).getNextStartedActivityForResult().intent.getAction());
    }
}
