/*
 * Robolectric tests for the launcher screen and its presenter: the visible buttons, importing from
 * a gallery and capturing with a camera through activity results, the storage-permission round
 * trip, turning and resizing the chosen image into a session copy handed to EditActivity, and the
 * errors for unreadable images, denied permission and a camera result reaching a recreated screen.
 */
package com.priterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.media.ExifInterface;
import android.view.View;

import com.priterix.edit.EditActivity;
import com.priterix.photoglitch.R;
import com.priterix.start.StartActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The permission requested before the gallery import.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private StartActivity start() {
        // Each screen starts without snackbars or FileProvider roots left over from another test.
        TestSupport.forgetEarlierSnackbars();
        TestSupport.forgetFileProviderRoots();
        // The screen is started through the manifest's launcher intent, which must name
        // StartActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.priterix.photoglitch");
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    /** Installs an app that answers the action, as the gallery or the camera would. */
    private static void installAppFor(String action, String type) throws Exception {
        // Each action gets its own package, so a gallery and a camera can both be installed.
        ComponentName app = new ComponentName("app.for." + action, "Main");
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The camera intent carries no type, and a filter with a data type would not match an
        // untyped intent, so none is added then.
        if (type != null) filter.addDataType(type);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(app);
        packages.addIntentFilterForActivity(app, filter);
    }

    private static File resizedImageOf(Intent editor) {
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // The editor's input_image extra is the path of the resized copy, which must sit in a
        // folder named session.
        File resized = new File(editor.getStringExtra("input_image"));
        assertEquals("session", resized.getParentFile().getName());
        return resized;
    }

    @Test
    public void startScreenShowsTheImageButtons() {
        StartActivity activity = start(); // its presenter refuses to start without the injected fields
        assertTrue(activity.getApplication() instanceof NeuralEffectsApplication);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_import_image).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_camera_image).getVisibility());
        // Only the image buttons show; the plain import and camera buttons and the icon are GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.button_import).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.button_camera).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.icon_image).getVisibility());
    }

    @Test
    public void importAsksPermissionThenOpensTheEditorWithAResizedCopy() throws Exception {
        // Permission starts denied, so the first import tap asks for it instead of opening the
        // gallery.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        installAppFor(Intent.ACTION_GET_CONTENT, "image/*");
        StartActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        TestSupport.click(activity, R.id.button_import_image);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity, so it is cleared
        // before the gallery request is read.
        shadow.clearNextStartedActivities();

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        assertEquals("image/*", request.intent.getType());

        // A 4000 by 3000 photo is served from a content Uri, as a gallery app would return it.
        File photo = TestSupport.jpeg(new File(activity.getCacheDir(), "photo.jpg"), 4000, 3000);
        Uri uri = Uri.parse("content://gallery/images/1");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));

        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resizedImageOf(shadow.getNextStartedActivity()).getPath(), size);
        // The editor receives a smaller copy in the same 4:3 shape, 1154 by 865 pixels.
        assertEquals(1154, size.outWidth);
        assertEquals(865, size.outHeight);
    }

    @Test
    public void unreadableImageDeniedPermissionAndACameraResultAfterRestartShowTheirErrors() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        installAppFor(Intent.ACTION_GET_CONTENT, "image/*");
        StartActivity activity = start();
        TestSupport.click(activity, R.id.button_import_image);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://gallery/images/broken");
        // A stream that throws on its first read makes the picked image unreadable.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("broken image");
            }
        });
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(activity.getString(R.string.error_selecting_image), TestSupport.snackbar(activity));
        // Every recorded start is checked, not just the next one.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(null, next.getComponent()); // the gallery's, and no editor
        }

        StartActivity denied = start();
        // Delivering a denial with request code 1 shows the no-permission error.
        denied.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(denied.getString(R.string.error_no_permission_to_read), TestSupport.snackbar(denied));

        // The start screen is made again while the camera is open; its new presenter gets the photo.
        installAppFor(MediaStore.ACTION_IMAGE_CAPTURE, null);
        TestSupport.click(denied, R.id.button_camera_image);
        request = shadowOf(denied).getNextStartedActivityForResult();
        // Starts left by the denied screen are cleared before the camera result is tried
        // elsewhere.
        shadowOf(denied).clearNextStartedActivities();
        StartActivity again = start();
        // The camera result reaches a freshly built screen with null data; it shows the selection
        // error and starts no editor.
        shadowOf(again).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(again.getString(R.string.error_selecting_image), TestSupport.snackbar(again));
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void cameraPhotoOpensTheEditorWithAResizedCopy() throws Exception {
        installAppFor(MediaStore.ACTION_IMAGE_CAPTURE, null);
        StartActivity activity = start();
        TestSupport.click(activity, R.id.button_camera_image);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The output is a Uri in the app's FileProvider authority passed as EXTRA_OUTPUT, so the
        // camera writes where the presenter later reads.
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.priterix.photoglitch.fileprovider", output.getAuthority());

        // The provider maps the session/ path of the Uri to the external cache's session folder.
        TestSupport.jpeg(new File(activity.getExternalCacheDir(), output.getPath()), 2000, 1500);
        // A camera returns no data intent, so the presenter reads the file it named itself.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        File resized = resizedImageOf(shadowOf(activity).getNextStartedActivity());
        // The copy is non-empty and decodes as an image.
        assertTrue(resized.length() > 0);
        assertNotNull(BitmapFactory.decodeFile(resized.getPath()));
    }

    @Test
    public void smallTurnedCameraPhotoIsTurnedOnceAndAFileThatIsNoImageIsNotResized() throws Exception {
        installAppFor(MediaStore.ACTION_IMAGE_CAPTURE, null);
        StartActivity activity = start();
        TestSupport.click(activity, R.id.button_camera_image);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A small 400 by 300 photo, tagged ROTATE_90 in its EXIF data below.
        File photo = TestSupport.jpeg(new File(activity.getExternalCacheDir(), output.getPath()), 400, 300);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(resizedImageOf(shadowOf(activity).getNextStartedActivity()).getPath(), size);
        assertEquals(300, size.outWidth);
        // The copy comes out 300 by 400: turned a quarter turn once and, being small, not scaled.
        assertEquals(400, size.outHeight);

        TestSupport.click(activity, R.id.button_camera_image);
        request = shadowOf(activity).getNextStartedActivityForResult();
        output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plain text stands where the photo should be.
        Files.write(new File(activity.getExternalCacheDir(), output.getPath()).toPath(), "no image".getBytes("UTF-8"));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // The editor still opens, but the copy it receives is empty.
        assertEquals(0, resizedImageOf(shadowOf(activity).getNextStartedActivity()).length());
    }
}
