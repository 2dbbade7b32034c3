/*
 * Robolectric run that launches whatever activity the manifest names as launcher and renders its
 * window into a PNG file.
 */
package com.priterix;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The README's start command, kept out of the plain test run: with the stand-in styles server up,
 * Android starts the app from its manifest (the Application, then the launcher activity), and the
 * screen it shows is written to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestSupport.startServer();
        // Resolving the launch intent through the package manager keeps the run on the manifest's
        // launcher entry rather than a fixed class; null would mean no launcher is declared.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        // The class name in the resolved component is loaded by reflection, hence the unchecked
        // cast.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() drives create, start, postCreate, resume and visible, so the decor view is laid
        // out and has a size before it is drawn.
        View screen = Robolectric.buildActivity(launcher, launch).setup().get().getWindow().getDecorView();
        // The bitmap takes the decor view's pixel size, set by the qualifiers: 360 by 640 dp at
        // xxhdpi, three pixels per dp.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + png);
    }
}
