/*
 * Tests the rating prompt on style taps: index 3 applies without asking, index 4 asks, a refusal
 * leaves the stored prompt value at 0, and acceptance opens the store page, stores 1 and stops
 * further prompts even in a new editor.
 */
package com.priterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.priterix.edit.EditActivity;
import com.priterix.photoglitch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The stand-in Remote Config publishes filter_prompt_android=1. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1400dp-h800dp")
public class PromptTest {

    /**
     * Taps a row, lets queued frames run, and returns the latest dialog shown during the test, or
     * null if none was.
     */
    private static AlertDialog tapAndGetDialog(EditActivity editor, int row) {
        TestSupport.row(editor, row).performClick();
        TestSupport.frames();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rowsFourToNineAskOnceUntilTheUserAccepts() throws Exception {
        EditActivity editor = TestSupport.openEditor();
        // Index 3 shows no dialog and starts applying its style right away.
        assertNull(tapAndGetDialog(editor, 3));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.panel_progress).getVisibility());

        AlertDialog dialog = tapAndGetDialog(editor, 4);
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals("Enjoying PhotoGlitch?", title.getText().toString());
        // The negative button closes the dialog without starting anything and leaves the
        // preference at 0, so the next tap asks again.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.frames();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        SharedPreferences prefs = editor.getSharedPreferences("com.priterix.glitch2", 0);
        assertEquals(0, prefs.getInt("com.priterix.glitch2.prompt", 0));

        dialog = tapAndGetDialog(editor, 4);
        // Accepting starts a VIEW intent for the app's market details page and stores 1 under the
        // prompt key.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.frames();
        Intent store = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.priterix.photoglitch", store.getDataString());
        assertEquals(1, prefs.getInt("com.priterix.glitch2.prompt", 0));

        EditActivity again = TestSupport.openEditor();
        // The latest dialog is still the earlier one, so the new editor asked nothing and began
        // applying the style.
        assertSame(dialog, tapAndGetDialog(again, 4));
        assertEquals(View.VISIBLE, again.findViewById(R.id.panel_progress).getVisibility());
    }
}
