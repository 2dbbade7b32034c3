/*
 * Defines the two sides of the start screen: a View offering gallery, camera, editor, error,
 * input-stream and storage-permission operations, and a Presenter that is attached to and detached
 * from a View and receives import, camera and activity-result calls.
 */
package com.priterix.start;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * The start screen and its presenter.
 */
public interface StartContract {

    interface View {
        void openGallery();

        void openCamera(Uri imageUri);

        Uri getUriForFile(File f);

        void openEditor(File f);

        void showImageError();

        InputStream openInputStream(Uri imageUri) throws FileNotFoundException;

        boolean hasStoragePermission();

        void requestStoragePermission();
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void importImage();

        void takePicture();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
