/*
 * Presenter for the share screen. saveImage copies the image at resizedImagePath into a new,
 * uniquely named JPEG, asks the view to scan it into the media library and then confirms. Each
 * share method passes the current path and a fixed source id to the view.
 */
package com.priterix.share;

import android.util.Log;

import com.priterix.util.FileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Saves a copy of the image into outputDir and shares the saved copy, or the original while
 * nothing is saved. Source ids: 0 any app, 1 Facebook, 2 Instagram, 3 WhatsApp.
 */
public class SharePresenterImpl implements ShareContract.SharePresenter {

    private final String resizedImagePath;
    private final File outputDir;
    private final int selectedStyle;
    private final FileCache settings;
    private ShareContract.ShareView view;
    /**
     * Null until a save succeeds; from then on, shares use this copy.
     */
    private File savedImage;

    SharePresenterImpl(String resizedImagePath, File outputDir, int selectedStyle, FileCache settings) {
        this.resizedImagePath = resizedImagePath;
        this.outputDir = outputDir;
        this.selectedStyle = selectedStyle;
        this.settings = settings;
    }

    @Override
    public void attachView(ShareContract.ShareView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    /**
     * Without the storage permission this only asks for it; the view calls again once granted.
     */
    @Override
    public void saveImage() {
        if (!view.hasStoragePermission()) {
            view.requestStoragePermission();
            return;
        }
        // The US locale keeps the digits ASCII. createTempFile adds a random part, so two saves in
        // the same second get different names, such as IMG_<timestamp>_<random>.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File saved = null;
        try {
            // The mkdirs result is not checked. If the directory still does not exist,
            // createTempFile throws IOException, which is handled below.
            if (!outputDir.isDirectory()) {
                outputDir.mkdirs();
            }
            saved = File.createTempFile("IMG_" + timeStamp + "_", ".jpg", outputDir);
            // try-with-resources closes both streams, even on failure, before the outer catch
            // runs.
            try (InputStream in = new FileInputStream(resizedImagePath);
                 OutputStream out = new FileOutputStream(saved)) {
                // Copies in 4 KB chunks; read returns -1 at the end of the file.
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
        } catch (IOException e) {
            // Any IOException lands here, including a missing source file or a full disk.
            Log.e("SharePresenterImpl", "error saving " + resizedImagePath + " to " + outputDir, e);
            // A partly written copy is not left behind.
            if (saved != null) saved.delete();
            view.onSaveFailed();
            return;
        }
        // Only a complete copy becomes savedImage. A failed save keeps any earlier saved copy.
        savedImage = saved;
        view.scanMediaFile(savedImage);
        view.onImageSaved();
    }

    private String imagePath() {
        // Example: before saving, share() sends resizedImagePath with 0; after a save it sends the
        // saved copy's absolute path.
        return savedImage != null ? savedImage.getAbsolutePath() : resizedImagePath;
    }

    @Override
    public void share() {
        view.shareImage(imagePath(), 0);
    }

    @Override
    public void shareToFacebook() {
        view.shareImage(imagePath(), 1);
    }

    @Override
    public void shareToInstagram() {
        view.shareImage(imagePath(), 2);
    }

    @Override
    public void shareToWhatsapp() {
        view.shareImage(imagePath(), 3);
    }
}
