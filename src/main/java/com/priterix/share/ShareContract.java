/*
 * Pairs the share screen's view operations with its presenter actions; SharePresenterImpl
 * implements the presenter side.
 */
package com.priterix.share;

import java.io.File;

/**
 * The share screen and its presenter.
 */
public interface ShareContract {

    interface ShareView {
        void onImageSaved();

        void onSaveFailed();

        void scanMediaFile(File file);

        /**
         * sourceId selects the target app, using the ids that SharePresenterImpl sends.
         */
        void shareImage(String filePath, int sourceId);

        boolean hasStoragePermission();

        void requestStoragePermission();
    }

    interface SharePresenter {
        void attachView(ShareView view);

        void detachView();

        void saveImage();

        void share();

        void shareToFacebook();

        void shareToInstagram();

        void shareToWhatsapp();
    }
}
