/*
 * Robolectric tests for the share screen: opening it with a resized image saves a copy under
 * Pictures/PhotoGlitch and has it scanned when storage permission is granted, and the share
 * buttons send that copy, or the unsaved image after a denial, through the app's FileProvider to a
 * chooser or to one named app.
 */
package com.priterix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.priterix.photoglitch.R;
import com.priterix.share.ShareActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * The one permission the screen asks for before saving.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    private File resized;

    /** Puts Pictures/ under external storage as on a device; drops FileProvider's static roots. */
    @Before
    @After
    public void layOutStorage() throws Exception {
        // Running both before and after each test means no test inherits another's storage layout.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its roots in a static cache per authority while each test gets new
        // folders, so stale roots would map Uris to an earlier test's files.
        TestSupport.forgetFileProviderRoots();
    }

    private ShareActivity open() throws IOException {
        // Snackbars from earlier tests are forgotten so TestSupport.snackbar reads only this
        // screen's.
        TestSupport.forgetEarlierSnackbars();
        // A 600 by 400 JPEG in the external cache's session folder is the image handed over;
        // setup() runs the full start, so saving has happened by the time open returns.
        resized = TestSupport.jpeg(new File(app.getExternalCacheDir(), "session/resized.jpg"), 600, 400);
        Intent intent = new Intent(app, ShareActivity.class)
                .putExtra("resized_image", resized.getAbsolutePath()).putExtra("selected_style", 3);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private static File[] saved() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "PhotoGlitch").listFiles();
        // listFiles gives null when the folder is missing, which counts as nothing saved.
        return files == null ? new File[0] : files;
    }

    private List<Intent> scans() {
        // Only media-scanner broadcasts count.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()))
                .collect(Collectors.toList());
    }

    /** Installs the app as one that takes a shared JPEG. */
    private void install(String pkg) throws Exception {
        ComponentName target = new ComponentName(pkg, "Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/jpeg");
        // Implicit activity starts add CATEGORY_DEFAULT, so the filter needs it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(target);
        packages.addIntentFilterForActivity(target, filter);
    }

    /** Checks that the intent sends the file through the app's provider, which it resolves. */
    private void assertSends(Intent send, File file) throws IOException {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The receiving app must be granted read access to the content Uri.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.priterix.photoglitch.fileprovider", uri.getAuthority());
        try (Cursor row = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst()); // the provider finds the file behind the Uri
            // FileProvider answers with the file's display name and size, which must match the
            // expected file.
            assertEquals(file.getName(), row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void savesACopyIntoPicturesAndHasItScanned() throws Exception {
        // With permission granted up front, opening the screen alone saves the image.
        shadowOf(app).grantPermissions(STORAGE);
        ShareActivity activity = open();
        File[] saved = saved();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // The saved copy is byte for byte the resized file, and exactly one scan names its file
        // Uri.
        assertArrayEquals(Files.readAllBytes(resized.toPath()), Files.readAllBytes(saved[0].toPath()));
        assertEquals(1, scans().size());
        assertEquals(Uri.fromFile(saved[0]), scans().get(0).getData());
        assertEquals(activity.getString(R.string.image_saved), TestSupport.snackbar(activity));
    }

    @Test
    public void eachButtonSharesTheSavedCopyOrTellsTheAppIsMissing() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ShareActivity activity = open();
        File saved = saved()[0];
        // The generic share button wraps a SEND of the saved copy in a chooser.
        TestSupport.click(activity, R.id.share_button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertSends(chooser.getParcelableExtra(Intent.EXTRA_INTENT), saved);

        shadowOf(app).checkActivities(true); // an unresolvable start throws, as on a device
        // No app for this button is installed yet, so the start fails, nothing is recorded and the
        // share error snackbar shows.
        TestSupport.click(activity, R.id.whatsapp_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.image_share_error), TestSupport.snackbar(activity));

        int[] buttons = {R.id.facebook_button, R.id.instagram_button, R.id.whatsapp_button};
        String[] apps = {"com.facebook.katana", "com.instagram.android", "com.whatsapp"};
        // Each app is installed before its button is pressed; the send then names that package and
        // carries the saved copy.
        for (int i = 0; i < buttons.length; i++) {
            install(apps[i]);
            TestSupport.click(activity, buttons[i]);
            Intent send = shadowOf(activity).getNextStartedActivity();
            assertEquals(apps[i], send.getPackage());
            assertSends(send, saved);
        }
    }

    @Test
    public void deniedPermissionSavesNothingAndSharesTheUnsavedImage() throws Exception {
        // With permission denied the screen asks for it on open; the denial is then delivered by
        // hand with request code 1.
        shadowOf(app).denyPermissions(STORAGE);
        ShareActivity activity = open();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.image_save_error), TestSupport.snackbar(activity));
        // A denial saves no file and broadcasts no scan.
        assertEquals(0, saved().length);
        assertEquals(0, scans().size());

        shadowOf(activity).clearNextStartedActivities(); // the permission request
        TestSupport.click(activity, R.id.share_button);
        // Sharing still works, sending the resized image itself through the provider.
        assertSends(shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT), resized);
    }
}
