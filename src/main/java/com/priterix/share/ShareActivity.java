/*
 * Screen that takes a resized image path and a style from its launching intent, builds a
 * SharePresenterImpl around them, and forwards each button tap to that presenter. The presenter
 * calls back through the ShareView methods here to report save results, request media scanning,
 * start share intents and check or request the write-storage permission. A permission request
 * started here comes back through onRequestPermissionsResult, which retries the save or reports
 * failure. In the PhotoGlitch build the save button is hidden, the image is saved automatically on
 * first creation, and it is previewed with restyled buttons.
 */
package com.priterix.share;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priterix.BaseActivity;
import com.priterix.di.ImageProcessor;
import com.priterix.util.AppUtils;
import com.priterix.util.FileCache;
import com.priterix.util.SessionFileManager;
import com.priterix.photoglitch.R;

import java.io.File;

public class ShareActivity extends BaseActivity implements ShareContract.ShareView {

    @BindView(R.id.save_button)
    Button saveButton;
    @BindView(R.id.share_button)
    Button shareButton;
    @BindView(R.id.facebook_button)
    Button facebookButton;
    @BindView(R.id.whatsapp_button)
    Button whatsappButton;
    @BindView(R.id.instagram_button)
    Button instagramButton;
    protected ImageProcessor imageProcessor;
    @BindView(R.id.saved_image)
    ImageView savedImageView;
    protected FileCache settings;
    protected SessionFileManager appDirectories;

    private ShareContract.SharePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // Must run after setContentView so the bound views exist in the inflated layout; the
        // button fields are null until then.
        ButterKnife.bind(this);

        String resizedImagePath = getIntent().getExtras().getString("resized_image");
        if (resizedImagePath == null) {
            throw new IllegalArgumentException("output image is not valid");
        }

        // getInt returns 0 when the extra is absent, so this check rejects only an explicit -1,
        // not a missing style.
        int selectedStyle = getIntent().getExtras().getInt("selected_style");
        if (selectedStyle == -1) {
            throw new IllegalArgumentException("style is not valid");
        }

        // The presenter has to exist before the PhotoGlitch branch below, which calls onSave and
        // so goes straight to it.
        presenter = new SharePresenterImpl(resizedImagePath, getOutputDirectory(), selectedStyle,
            settings);
        presenter.attachView(this);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (!AppUtils.isPhotoGlitchBuild()) {
                actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_shape));
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            // PhotoGlitch builds set the title through AppUtils' action bar setup, while other
            // builds get a gradient background and a plain title.
            if (AppUtils.isPhotoGlitchBuild()) {
                AppUtils.setupActionBar(this, actionBar, getString(R.string.save_and_share));
            } else {
                actionBar.setTitle(R.string.save_and_share);
            }
        }

        if (AppUtils.isPhotoGlitchBuild()) {
            saveButton.setVisibility(View.GONE);
            // Saving only when there is no saved state keeps a recreated activity, such as after
            // rotation, from saving the same image again.
            if (savedInstanceState == null) {
                onSave();
            }
            savedImageView.setVisibility(View.VISIBLE);
            imageProcessor.display(new File(resizedImagePath), savedImageView);
            Typeface typeface = ResourcesCompat.getFont(this, R.font.minecraft);
            // Passing false strips the buttons' compound drawables, and the nonzero id replaces
            // every button background with the export drawable.
            applyButtonStyle(typeface, false, R.drawable.button_export);
        }
    }

    /**
     * Applies one typeface to all five buttons; an id of 0 leaves their backgrounds unchanged, and
     * isDrawable false clears the left, top, right and bottom drawables.
     */
    private void applyButtonStyle(Typeface typeface, boolean isDrawable, int id) {
        saveButton.setTypeface(typeface);
        shareButton.setTypeface(typeface);
        facebookButton.setTypeface(typeface);
        instagramButton.setTypeface(typeface);
        whatsappButton.setTypeface(typeface);

        if (id != 0) {
            saveButton.setBackgroundResource(id);
            shareButton.setBackgroundResource(id);
            facebookButton.setBackgroundResource(id);
            instagramButton.setBackgroundResource(id);
            whatsappButton.setBackgroundResource(id);
        }

        if (!isDrawable) {
            saveButton.setCompoundDrawables(null, null, null, null);
            shareButton.setCompoundDrawables(null, null, null, null);
            facebookButton.setCompoundDrawables(null, null, null, null);
            instagramButton.setCompoundDrawables(null, null, null, null);
            whatsappButton.setCompoundDrawables(null, null, null, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView call in onCreate.
        presenter.detachView();
    }

    private File getOutputDirectory() {
       return appDirectories.getPictureFile("PhotoGlitch");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }

    @OnClick(R.id.save_button)
    protected void onSave() {
        presenter.saveImage();
    }

    @OnClick(R.id.share_button)
    protected void onShare() {
        presenter.share();
    }

    @OnClick(R.id.facebook_button)
    protected void onShareToFacebook() {
        presenter.shareToFacebook();
    }

    @OnClick(R.id.instagram_button)
    protected void onShareToInstagram() {
        presenter.shareToInstagram();
    }

    @OnClick(R.id.whatsapp_button)
    protected void onShareToWhatsapp() {
        presenter.shareToWhatsapp();
    }

    @Override
    public void onImageSaved() {
        Snackbar.make(saveButton, R.string.image_saved, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveFailed() {
        Snackbar.make(saveButton, R.string.image_save_error, Snackbar.LENGTH_SHORT).show();
    }

    private void showShareError() {
        Snackbar.make(saveButton, R.string.image_share_error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void scanMediaFile(File file) {
        // The broadcast asks the media scanner to index the saved file so it shows up in media
        // apps.
        Intent scanMediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        scanMediaIntent.setData(contentUri);
        sendBroadcast(scanMediaIntent);
    }

    @Override
    public void shareImage(String filePath, int sourceId) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The file is exposed as a FileProvider content URI, and the read flag below grants the
        // receiving app access to it.
        shareIntent.putExtra(Intent.EXTRA_STREAM,
            FileProvider.getUriForFile(this,
                ImageProcessor.getFileProviderAuthority(getPackageName()),
                new File(filePath)));
        shareIntent.setType("image/jpeg");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // sourceId 0 opens the system chooser; 1, 2 and 3 target the Facebook, Instagram and
        // WhatsApp packages; any other value sends the intent with no package set.
        if (sourceId == 0) {
            // share to any app
            startActivity(Intent.createChooser(shareIntent,
                getResources().getText(R.string.send_to)));
        } else {
            // share to one of the supported apps.
            if (sourceId == 1) {
                shareIntent.setPackage("com.facebook.katana");
            } else if (sourceId == 2) {
                shareIntent.setPackage("com.instagram.android");
            } else if (sourceId == 3) {
                shareIntent.setPackage("com.whatsapp");
            }
            // A targeted package that is not installed raises ActivityNotFoundException, which is
            // logged and shown as a share error instead of ending the activity.
            try {
                startActivity(shareIntent);
            } catch (ActivityNotFoundException e) {
                Log.e("ShareActivity", "Error sharing file", e);
                showShareError();
            }
        }
    }

    @Override
    public boolean hasStoragePermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void requestStoragePermission() {
        // Request code 1 is the one onRequestPermissionsResult matches, so changing one requires
        // changing the other.
        ActivityCompat.requestPermissions(this,
            new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
            1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty result array means the request was interrupted and is treated like a
                // denial; a grant retries saveImage.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    presenter.saveImage();
                } else {
                    onSaveFailed();
                }
                break;
            }
        }
    }

}
