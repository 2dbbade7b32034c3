/*
 * Runs the start screen's flow from a click to an image file for the editor, all inside the
 * session directory of SessionFileManager. Each import or camera action first empties the session
 * cache. Import then waits for the storage permission, while the camera path makes a temp file,
 * gets a Uri for it from the view and keeps its path in currentImagePath. onActivityResult settles
 * on an input file, creates a second temp file, passes both to resizeImage with 1000 and opens the
 * editor. The view must be attached before any action.
 */
package com.priterix.start;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.priterix.di.ImageProcessor;
import com.priterix.util.SessionFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartPresenter implements StartContract.Presenter {

	private StartContract.View view;
	private SessionFileManager imageStorage;
	protected ImageProcessor imageProcessor;
	/**
	 * Set only when a camera file gets a Uri or a gallery copy succeeds; the camera branch of
	 * onActivityResult depends on it.
	 */
	private String currentImagePath;

	StartPresenter(
			ImageProcessor imageProcessor,
			SessionFileManager imageStorage) {
		if (imageProcessor == null || imageStorage == null) {
			throw new IllegalArgumentException("Null modules " + imageProcessor + " " + imageStorage);
		}
		this.imageProcessor = imageProcessor;
		this.imageStorage = imageStorage;
		// Clearing here removes files left in the session directory as soon as the activity builds
		// its presenter.
		imageStorage.clearSessionCache();
	}

	@Override
	public void attachView(StartContract.View view) {
		this.view = view;
	}

	@Override
	public void detachView() {
		view = null;
	}

	@Override
	public void importImage() {
		// The cache is cleared before the permission check, so even a denied request empties it.
		imageStorage.clearSessionCache();
		// storage permission is needed before opening the gallery
		if (!view.hasStoragePermission()) {
			view.requestStoragePermission();
			return;
		}
		view.openGallery();
	}

	@Override
	public void takePicture() {
		imageStorage.clearSessionCache();
		// take picture
		File pictureFile = createTempFile(imageStorage.getSessionDir());
		if (pictureFile != null) {
			Uri imageUri = view.getUriForFile(pictureFile);
			if (imageUri != null) {
				// Continue only if a Uri was created for the file
				currentImagePath = pictureFile.getAbsolutePath();
				view.openCamera(imageUri);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both stay null unless a branch succeeds, so a null outputImage at the end stands for any
		// failed step.
		File inputFile = null;
		File outputImage = null;

		if (resultCode == Activity.RESULT_OK) {
			// request code 1: camera. A presenter made after the camera opened holds no path, and
			// shows the error below.
			if (requestCode == 1 && currentImagePath != null) {
				// set current data
				inputFile = new File(currentImagePath);
				outputImage = createImageFile();
			// request code 0: gallery
			} else if (requestCode == 0) {
				// write image to temp file
				InputStream inputStream = null;
				try {
					Uri imageUri = data.getData();
					inputStream = view.openInputStream(imageUri);
					// The gallery content is copied into a session file because resizeImage works
					// on Files, not Uris.
					inputFile = createTempFile(imageStorage.getSessionDir());
					// If copyStream returns false, outputImage stays null and the error below is
					// shown.
					if (imageStorage.copyStream(inputStream, inputFile)) {
						currentImagePath = inputFile.getAbsolutePath();
						outputImage = createImageFile();
					}
				} catch (FileNotFoundException e) {
					// A Uri that can't be opened leaves outputImage null too, so the user sees the
					// same image error.
					e.printStackTrace();
				}
			}

			// if output file created, try to resize inputFile and write to it
			if (outputImage != null) {
				// For a camera result, inputFile is the full picture the camera wrote, and the
				// resized copy goes to a second tmp_ file in the same session dir.
				imageProcessor.resizeImage(inputFile, outputImage, 1000);
				view.openEditor(outputImage);
			} else {
				Log.e("StartPresenterImpl", "Error: output image null");
				view.showImageError();
			}
		}
	}

	private File createImageFile() {
		return createTempFile(imageStorage.getSessionDir());
	}

	private File createTempFile(File dir) {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		String imageFileName = "tmp_" + timeStamp + "_";
		File imageFile = null;
		try {
			// The session dir is created on demand; if that fails, createTempFile throws an
			// IOException, which is caught below.
			if(!dir.isDirectory()) {
				dir.mkdirs();
			}
			imageFile = File.createTempFile(imageFileName, ".jpg", dir);

		} catch (IOException ioex) {
			Log.e("StartPresenterImpl", "error creating temp file in " + dir, ioex);
			// view is null after detachView, so the error is shown only while a view is attached;
			// the caller gets null either way.
			if(view != null) {
				view.showImageError();
			}
		}
		return imageFile;
	}
}
