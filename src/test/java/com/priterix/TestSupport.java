package com.priterix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.priterix.edit.EditActivity;
import com.priterix.photoglitch.R;
import com.priterix.stubs.StylesServer;
import com.priterix.styles.ApiService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** What the tests share: the stand-in styles server at styles.api.url, made images, waiting. */
final class TestSupport {
    private static StylesServer server;

    static synchronized void startServer() throws IOException {
        if (server == null) server = new StylesServer(URI.create(ApiService.BASE_URL).getPort()).start();
    }

    static synchronized void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Runs the main looper a frame at a time until the condition holds, for at most 20 s. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A w x h JPEG of colour bands and stripes, so that each filter changes it visibly. */
    static File jpeg(File file, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.WHITE, Color.DKGRAY};
        for (int i = 0; i < colors.length; i++) {
            paint.setColor(colors[i]);
            canvas.drawRect(i * w / colors.length, 0, (i + 1) * w / colors.length, h, paint);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Opens the editor with the stand-in server running, and waits for the style list. */
    static EditActivity openEditor() throws IOException {
        startServer();
        EditActivity activity = editor();
        waitFor(() -> row(activity, 0) != null);
        return activity;
    }

    /**
     * Forgets the snackbar an earlier test left showing: the design library queues each snackbar
     * behind the one its app-wide manager still holds, whose timeout went with that test's looper.
     */
    static void forgetEarlierSnackbars() {
        try {
            Field manager = Class.forName("android.support.design.widget.SnackbarManager")
                    .getDeclaredField("snackbarManager");
            manager.setAccessible(true);
            manager.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Forgets the FileProvider roots an earlier test read, which lie in that test's folders. */
    static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the editor as the start screen does, on a made photo. */
    static EditActivity editor() throws IOException {
        return editorController().get();
    }

    static ActivityController<EditActivity> editorController() throws IOException {
        forgetEarlierSnackbars();
        Application app = RuntimeEnvironment.getApplication();
        File photo = jpeg(new File(app.getExternalCacheDir(), "session/input.jpg"), 120, 90);
        Intent intent = new Intent(app, EditActivity.class).putExtra("input_image", photo.getPath());
        // The watermark animation runs while the editor is open, so frames run only as the test
        // moves the clock.
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(EditActivity.class, intent).setup();
    }

    /** The style list's row at the position, once laid out. */
    static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_effect_list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Runs the main looper for a few frames, so that a layout pass lets posted work through. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the view and lets the main looper run what the tap posted, as the app would. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        frames();
    }

    /** The text of the snackbar the activity shows, or null, once one before it has gone. */
    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
