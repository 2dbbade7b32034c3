/*
 * EditPresenterImpl implements this and passes itself to StyleManager.applyStyle to follow one
 * style run.
 */
package com.priterix.edit.callbacks;

import java.io.File;

/**
 * Reports a filter job: its start, its progress (0 to 100), its result file or an error code.
 */
public interface ProcessCallback {

    void onProcessingStarted();

    void onProgress(int progress);

    void onResult(File result);

    void onError(int code);
}
