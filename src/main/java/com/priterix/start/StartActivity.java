/*
 * Shows the start screen and turns each click into an import or camera call on a StartPresenter
 * that it creates in onCreate. AppUtils.showImageButtons() decides whether the two text buttons or
 * the two image buttons are shown. The presenter calls back through the StartContract.View methods
 * here: it asks for the storage permission or opens the gallery, gets a FileProvider Uri for a
 * camera file, reads picked images through the content resolver and starts EditActivity with a
 * file path. Activity results go back to the presenter, and permission results are handled here
 * before the import is retried.
 */
package com.priterix.start;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priterix.BaseActivity;
import com.priterix.edit.EditActivity;
import com.priterix.di.ImageProcessor;
import com.priterix.photoglitch.R;
import com.priterix.util.AppUtils;
import com.priterix.util.SessionFileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Start screen. Button clicks go to the presenter, which answers through the StartContract.View
 * methods below.
 */
public class StartActivity extends BaseActivity implements StartContract.View {


    /**
     * ButterKnife.bind in onCreate fills these fields, and the binding's unbind() sets them back
     * to null.
     */
    @BindView(R.id.button_import)
    Button buttonImport;
    @BindView(R.id.button_camera)
    Button buttonCamera;
    @BindView(R.id.button_import_image)
    ImageView buttonImportImage;
    @BindView(R.id.button_camera_image)
    ImageView buttonCameraImage;
    @BindView(R.id.icon_image)
    ImageView iconImage;

    /**
     * Created in onCreate and kept for the activity's life; every click, result and destroy
     * callback below forwards to it, so none of them may run before onCreate.
     */
    protected StartContract.Presenter presenter;

    /**
     * Both fields are set from outside by StartActivity_MembersInjector and stay null until that
     * injection has run.
     */
    protected ImageProcessor imageProcessor;
    protected SessionFileManager imageStorage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // Binding has to come before the visibility switch below, which touches the bound views.
        ButterKnife.bind(this);
        // imageProcessor and imageStorage must already be injected here, because the presenter
        // constructor throws IllegalArgumentException on null.
        presenter = new StartPresenter(imageProcessor, imageStorage);
        // Attaching right away lets the presenter call back into this view from the first click
        // on.
        presenter.attachView(this);

        // Exactly one pair of buttons is visible, and the icon shows only together with the text
        // buttons.
        if(AppUtils.showImageButtons()) {
            buttonCamera.setVisibility(View.GONE);
            buttonImport.setVisibility(View.GONE);
            buttonCameraImage.setVisibility(View.VISIBLE);
            buttonImportImage.setVisibility(View.VISIBLE);
            iconImage.setVisibility(View.GONE);
        } else {
            buttonCamera.setVisibility(View.VISIBLE);
            buttonImport.setVisibility(View.VISIBLE);
            buttonCameraImage.setVisibility(View.GONE);
            buttonImportImage.setVisibility(View.GONE);
            iconImage.setVisibility(View.VISIBLE);
        }

        // getSupportActionBar() returns null when the theme has no action bar, hence the check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on unchanged; the presenter tells gallery (0) from camera (1),
        // and with RESULT_OK any other code ends in the image error.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter's reference to this activity so it stops calling back into a
        // destroyed screen.
        presenter.detachView();
    }

    @OnClick(R.id.button_import)
    protected void onButtonImportClick() {
        Log.d("StartActivity", "onButtonImportClick: clicked");
        presenter.importImage();
    }

    @OnClick(R.id.button_camera)
    protected void onButtonCameraClick() {
        Log.d("StartActivity", "onButtonCameraClick: clicked");
        presenter.takePicture();
    }

    /**
     * The image buttons call the same two presenter methods as the text buttons, so both layouts
     * behave alike.
     */
    @OnClick(R.id.button_import_image)
    protected void onButtonImageImportClick() {
        Log.d("StartActivity", "onButtonImageImportClick: clicked");
        presenter.importImage();
    }

    @OnClick(R.id.button_camera_image)
    protected void onButtonImageCameraClick() {
        Log.d("StartActivity", "onButtonImageCameraClick: clicked");
        presenter.takePicture();
    }


    @Override
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // If no app handles ACTION_GET_CONTENT for images, nothing opens and no error is shown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // request code 0: gallery
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void openCamera(Uri imageUri) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            // EXTRA_OUTPUT makes the camera app write the full picture into the presenter's file
            // instead of returning it in the result Intent, which is why the presenter later reads
            // the file at its saved path.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // request code 1: camera
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public Uri getUriForFile(File f) {
        // The authority is built from this package name and must match the app's declared
        // FileProvider; a file outside its configured paths makes this call throw
        // IllegalArgumentException.
        return FileProvider.getUriForFile(
                this,
                ImageProcessor.getFileProviderAuthority(getPackageName()),
                f
        );
    }

    @Override
    public void openEditor(File f) {
        Intent intent = new Intent(this, EditActivity.class);
        // The editor gets the path as a plain string under the "input_image" key, not as a Uri.
        intent.putExtra("input_image", f.getAbsolutePath());
        startActivity(intent);
    }

    @Override
    public void showImageError() {
        // buttonImport anchors the Snackbar in both layouts; being GONE still leaves it in the
        // view tree.
        Snackbar.make(buttonImport, R.string.error_selecting_image, Snackbar.LENGTH_SHORT).show();
    }

    public void showPermissionDenied() {
        Snackbar.make(buttonImport, R.string.error_no_permission_to_read, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public InputStream openInputStream(Uri imageUri) throws FileNotFoundException {
        return getContentResolver().openInputStream(imageUri);
    }

    @Override
    public boolean hasStoragePermission() {
        // Checks the same WRITE_EXTERNAL_STORAGE permission that requestStoragePermission asks for
        // and importImage waits on.
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestStoragePermission() {
        // Request code 1 here belongs to onRequestPermissionsResult and is separate from the
        // camera's request code 1 in onActivityResult.
        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array means the dialog was cancelled and counts as a
                // denial; on a grant the import is retried, now passing the permission check and
                // opening the gallery.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.importImage();
                } else {
                    showPermissionDenied();
                }
                break;
            }
        }
    }
}
