/*
 * Robolectric tests that open EditActivity through TestSupport against the styles server and check
 * the style list, its reload after a failed load, the preview and its intensity seekbar, sharing
 * the composed image, closing, the watermark's timed turn, and a compose call that cannot write
 * its output.
 */
package com.priterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.priterix.di.ImageProcessor;
import com.priterix.edit.EditActivity;
import com.priterix.photoglitch.R;
import com.priterix.share.ShareActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A wide screen, so that the whole style list is laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1400dp-h800dp")
public class EditActivityTest {

    /**
     * Returns the visibility of the child with this id inside one list row.
     */
    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    @Test
    public void styleListShowsTheAvailableStylesWithLocks() throws Exception {
        EditActivity activity = TestSupport.openEditor();
        // The data file has 12 styles; "Swap Red Blue" is disabled and left out.
        String[] names = {"Invert", "Grayscale", "Sepia", "Posterize", "Channel Shift", "Pixelate",
                "Threshold", "Red Only", "Brighten", "Darken", "Solarize"};
        for (int i = 0; i < names.length; i++) {
            View row = TestSupport.row(activity, i);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.item_title)).getText().toString());
            // Row i must show names[i]; only indices 7, 9 and 10 (Red Only, Darken, Solarize) show
            // the lock icon, and every other row hides it with GONE.
            boolean locked = i == 7 || i == 9 || i == 10;
            assertEquals(names[i], locked ? View.VISIBLE : View.GONE, visibility(row, R.id.item_lock_icon));
        }
        // No row exists at index 11, so the list holds exactly these eleven.
        assertEquals(null, TestSupport.row(activity, names.length));
    }

    @Test
    public void noServerShowsNoStylesAndRefreshLoadsAgain() throws Exception {
        // With the server stopped, the editor's style load fails and leaves the list empty.
        TestSupport.stopServer();
        EditActivity activity;
        try {
            activity = TestSupport.editor();
            TestSupport.waitFor(() -> TestSupport.snackbar(activity) != null);
            assertEquals(activity.getString(R.string.error_no_styles_available), TestSupport.snackbar(activity));
            assertEquals(null, TestSupport.row(activity, 0));
        } finally {
            // Restarting in finally keeps the server up for later tests even when an assertion
            // above fails.
            TestSupport.startServer();
        }
        // The snackbar's action loads the styles again; the wait ends only once the first row
        // appears and the snackbar has gone.
        TestSupport.click(activity, android.support.design.R.id.snackbar_action);
        TestSupport.waitFor(() -> TestSupport.row(activity, 0) != null && TestSupport.snackbar(activity) == null);
    }

    @Test
    public void styleShowsProgressThenThePreviewAndTheSeekbarSetsItsAlpha() throws Exception {
        EditActivity activity = TestSupport.openEditor();
        ImageView preview = activity.findViewById(R.id.panel_image);
        // Row 2 (Sepia) is picked; the progress bar shows at once, before the preview arrives.
        TestSupport.row(activity, 2).performClick();
        assertEquals(View.VISIBLE, ((ProgressBar) activity.findViewById(R.id.panel_progress)).getVisibility());
        TestSupport.waitFor(() -> preview.getVisibility() == View.VISIBLE);
        // The preview starts fully opaque, matching the seekbar's full value of 255.
        assertEquals(1f, preview.getAlpha(), 0.001f);
        SeekBar seekbar = activity.findViewById(R.id.seekbar_intensity);
        assertEquals(255, seekbar.getProgress());

        // Alpha follows progress divided by 255: 128 gives about 0.502.
        seekbar.setProgress(128);
        assertEquals(128 / 255f, preview.getAlpha(), 0.001f);
    }

    @Test
    public void shareNeedsAStyleThenOpensTheShareScreenWithTheComposedImage() throws Exception {
        EditActivity activity = TestSupport.openEditor();
        // Sharing with no style chosen only shows an error and opens nothing.
        TestSupport.click(activity, R.id.share_button);
        assertEquals(activity.getString(R.string.error_no_effect_to_share), TestSupport.snackbar(activity));

        TestSupport.row(activity, 0).performClick();
        TestSupport.waitFor(() -> activity.findViewById(R.id.panel_image).getVisibility() == View.VISIBLE);
        TestSupport.click(activity, R.id.share_button);
        // A one-slot array lets the lambda keep the started intent, since captured locals must be
        // effectively final; waitFor polls until a start is recorded.
        Intent[] share = new Intent[1];
        TestSupport.waitFor(() -> (share[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(1, share[0].getIntExtra("selected_style", -1));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the bounds are decoded: picking row 0 sends style id 1, and the composed file
        // measures 120 by 90 pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(share[0].getStringExtra("resized_image"), size);
        assertEquals(120, size.outWidth);
        assertEquals(90, size.outHeight);
    }

    @Test
    public void closeButtonEndsTheEditor() throws Exception {
        EditActivity activity = TestSupport.openEditor();
        TestSupport.click(activity, R.id.close_button);

        // The close button makes the activity finish.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void watermarkTurnsToItsBackAfterElevenSecondsUntilTheEditorCloses() throws Exception {
        TestSupport.startServer();
        // The controller is kept so the test can pause, stop and destroy this editor itself later.
        ActivityController<EditActivity> editor = TestSupport.editorController();
        ImageView watermark = editor.get().findViewById(R.id.watermark_view);
        assertEquals(R.drawable.watermark, shadowOf(watermark.getDrawable()).getCreatedFromResId());
        TestSupport.frames();
        // After TestSupport.frames(), idling the main looper for 11 seconds brings the first swap
        // from watermark to watermark_back.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertEquals(R.drawable.watermark_back, shadowOf(watermark.getDrawable()).getCreatedFromResId());

        // After destroy, idling one second at a time for 20 seconds spans the next turn, yet the
        // drawable stays on watermark_back, so no turn runs once the editor is gone.
        editor.pause().stop().destroy();
        for (int second = 0; second < 20; second++) { // the next turn is due within them
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            assertEquals(R.drawable.watermark_back, shadowOf(watermark.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void composingReportsAnOutputItCannotWrite() throws Exception {
        // A 120 by 90 JPEG serves as both images; the output path lies in a folder that does not
        // exist under the cache directory.
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        File photo = TestSupport.jpeg(new File(cache, "in.jpg"), 120, 90);
        // composeEffect reports the unwritable output by returning false; the second constructor
        // argument and the fourth parameter are null here.
        assertFalse(new ImageProcessor(RuntimeEnvironment.getApplication(), null)
                .composeEffect(photo, photo, 0.5f, null, new File(cache, "missing/out.jpg")));
    }
}
