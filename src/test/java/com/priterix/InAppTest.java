/*
 * Tests the purchase path from the editor: tapping a locked style starts InAppActivity for a
 * result, its buy button fails until BillingStandIn reports premium owned, and a returned
 * RESULT_OK removes the editor's locks and watermark.
 */
package com.priterix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.priterix.edit.EditActivity;
import com.priterix.inapp.InAppActivity;
import com.priterix.photoglitch.R;
import com.priterix.stubs.BillingStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1400dp-h800dp")
public class InAppTest {
    /**
     * Row indices whose lock icons show while premium is not owned; they match the locked rows in
     * EditActivityTest.
     */
    private static final int[] LOCKED_ROWS = {7, 9, 10};

    /**
     * setOwned is called on the class, so ownership carries across tests; resetting it after each
     * one keeps the next test unpaid.
     */
    @After
    public void unpaid() {
        BillingStandIn.setOwned("premium", false);
    }

    private static void assertLocks(EditActivity editor, int visibility) {
        for (int row : LOCKED_ROWS) {
            assertEquals(visibility, TestSupport.row(editor, row).findViewById(R.id.item_lock_icon).getVisibility());
        }
    }

    @Test
    public void lockedStyleOpensThePurchaseScreenWhichUnlocksOnlyWhenPaid() throws Exception {
        EditActivity editor = TestSupport.openEditor();
        View watermark = editor.findViewById(R.id.watermark_view);
        // The watermark must be visible first, since the later check expects it to turn INVISIBLE
        // only after the purchase.
        TestSupport.waitFor(() -> watermark.getVisibility() == View.VISIBLE);
        TestSupport.row(editor, 7).performClick();
        ShadowActivity.IntentForResult purchase = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(InAppActivity.class.getName(), purchase.intent.getComponent().getClassName());
        // Row 7 is locked, so the tap starts the purchase screen for a result with request code 1
        // and a purchase_type extra.
        assertEquals(1, purchase.requestCode);
        assertTrue(purchase.intent.hasExtra("purchase_type"));

        InAppActivity inApp = Robolectric.buildActivity(InAppActivity.class, purchase.intent).setup().get();
        // Without ownership the buy fails: an error snackbar, the screen stays open with
        // RESULT_CANCELED, and the editor keeps its locks and watermark.
        TestSupport.click(inApp, R.id.buy_button);
        assertEquals(inApp.getString(R.string.error_purchase), TestSupport.snackbar(inApp));
        assertFalse(inApp.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(inApp).getResultCode());
        assertLocks(editor, View.VISIBLE);
        assertEquals(View.VISIBLE, watermark.getVisibility());

        BillingStandIn.setOwned("premium", true);
        TestSupport.click(inApp, R.id.buy_button);
        assertTrue(inApp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(inApp).getResultCode());
        // Robolectric does not route the result back on its own, so the editor receives it by
        // hand; after frames() the watermark is invisible, the locks are gone and a congratulation
        // snackbar follows.
        shadowOf(editor).receiveResult(purchase.intent, Activity.RESULT_OK, null);
        TestSupport.frames();
        assertEquals(View.INVISIBLE, watermark.getVisibility());
        assertLocks(editor, View.GONE);
        TestSupport.waitFor(() -> TestSupport.snackbar(editor) != null);
        assertEquals(editor.getString(R.string.message_congrats_purchase), TestSupport.snackbar(editor));
    }
}
