/*
 * Fetches the style list from the server and turns an input image into a styled image by running a
 * server job. applyStyle first looks for a cached result in the session folder. Otherwise it
 * either uploads the image as a new job or, once any job has finished, asks the server to refilter
 * that stored job. A StyleJobTask runs the request, polls the status and downloads the result into
 * the cache file, reporting progress and the outcome to the ProcessCallback.
 */
package com.priterix.styles;

import android.os.AsyncTask;
import android.util.Log;

import com.priterix.edit.callbacks.ProcessCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class StyleManager implements StyleProvider {

    protected ApiService api;
    private File sessionDir;
    private List<Style> styles;
    /**
     * Id of the first job that finished, or -1 before any has. Once it is set, every later style
     * is applied by refilter instead of by uploading the image again.
     */
    private int refilterJobId;

    public StyleManager(ApiService api, File cacheDir) {
        this.api = api;
        sessionDir = cacheDir;
        // mkdir returns false when the folder already exists, so only the case where it is neither
        // created nor already a directory is an error.
        boolean created = sessionDir.mkdir();
        if (!sessionDir.isDirectory() && !created)
            throw new IllegalArgumentException("Error creating session folder");
        Log.d("StylesModule", "StylesModule: clear savedJob");
        refilterJobId = -1;
    }

    /**
     * For example, job 42 with style 7 gives BASE_URL + "resources/filterjobs/42_7_res.jpg".
     */
    private String filterJobUrl(int jobId, int styleId) {
        return ApiService.BASE_URL + "resources/filterjobs/" + jobId + "_" + styleId + "_res.jpg";
    }

    @Override

    public List<Style> getStyles() {
        // A failed fetch returns null and leaves styles null, so the next call tries the server
        // again. The call is synchronous and blocks the calling thread.
        if (styles == null) {
            Log.d("StylesModule", "getStyles from web");
            styles = fetchStyles();
        } else Log.d("StylesModule", "getStyles cached");

        return styles;
    }

    private List<Style> fetchStyles() {
        Call<StylesResponse> call = api.getStyles("6");
        try {
            Response<StylesResponse> res = call.execute();
            if (res.isSuccessful()) {
                return res.body().getStyles();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Style getStyle(int styleId) {
        // getStyles must have succeeded first. An unknown id returns null.
        if (styles == null) throw new IllegalArgumentException("Styles are not initialized yet!");

        for (Style style : styles) {
            if (style.getId() == styleId) {
                return style;
            }
        }
        return null;
    }

    @Override
    public void applyStyle(File inputImage, Style style, ProcessCallback callback) {
        File outputFile = getCachedFile(inputImage, style.getId());
        // An empty file counts as a miss, so a zero-length leftover triggers a new job instead of
        // being returned.
        if (outputFile.exists() && outputFile.length() > 0)
        {
            callback.onResult(outputFile);
        } else if (refilterJobId == -1) {
            startUploadJob(inputImage, style, callback, outputFile);
        } else {
            startRefilterJob(refilterJobId, style, callback, outputFile);
        }
    }

    private void startUploadJob(File inputImage, Style style, ProcessCallback callback, File outputFile) {
        callback.onProcessingStarted();
        Log.d("StylesModule", "startUploadJob: input " + inputImage.getAbsolutePath() + " style " + style.getId() + " to " + outputFile.getAbsolutePath());
        // The image is sent as a JPEG form part next to the style id. A refilter sends only the
        // style id, since the server already holds the image.
        MultipartBody.Part image = MultipartBody.Part.createFormData("filterjob[file]", null, RequestBody.create(MediaType.parse("image/jpeg"), inputImage));
        MultipartBody.Part styleBody = MultipartBody.Part.createFormData("filterjob[style_id]", "" + style.getId());
        Call<JobResponse> call = api.createJob(styleBody, image);

        new StyleJobTask(call, style, callback, outputFile).execute();
    }

    private void startRefilterJob(int jobId, Style style, ProcessCallback callback, File outputFile) {
        callback.onProcessingStarted();
        Log.d("StylesModule", "startRefilterJob: id " + jobId + " style " + style.getId() + " to " + outputFile.getAbsolutePath());
        MultipartBody.Part styleBody = MultipartBody.Part.createFormData("filterjob[style_id]", "" + style.getId());
        Call<JobResponse> call = api.refilterJob(jobId, styleBody);
        new StyleJobTask(call, style, callback, outputFile).execute();
    }


    private File getCachedFile(File inputFile, int styleId) {

        // File.hashCode depends on the path, so the same input path and style always map to the
        // same name; for example, hash 123456 with style 7 gives 123456_7.jpg.
        return new File(sessionDir, "" + inputFile.hashCode() + "_" + styleId + ".jpg");
    }


    /**
     * Copies the body in 4 KB chunks. It returns false if reading or writing throws, or if closing
     * fails, since the return inside finally replaces the earlier result.
     */
    private boolean downloadToFile(ResponseBody body, File outputFile) {
        InputStream is = null;
        OutputStream os = null;

        try {
            byte data[] = new byte[4096];
            int bytesRead;
            long total = 0;

            // contentLength may be -1 when the size is unknown; here it is only logged.
            long fileSize = body.contentLength();

            is = body.byteStream();
            os = new FileOutputStream(outputFile);

            while ((bytesRead = is.read(data)) != -1) {
                os.write(data, 0, bytesRead);
                total += bytesRead;
                Log.d("StylesModule", "file download: " + total + " of " + fileSize);
            }
            os.flush();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (is != null)
                    is.close();
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                return false;
            }
        }
        return true;
    }

    /**
     * doInBackground runs on a worker thread, while the progress, result and cancel callbacks run
     * on the main thread. refilterJobId is written from the worker thread.
     */
    private class StyleJobTask extends AsyncTask<Void, Integer, File> {

        private Call<JobResponse> call;
        private ProcessCallback callback;
        private Style style;
        private File outputFile;

        StyleJobTask(Call<JobResponse> call, Style style, ProcessCallback callback, File outputFile) {

            this.call = call;
            this.style = style;
            this.callback = callback;
            this.outputFile = outputFile;
        }

        @Override
        protected File doInBackground(Void... voids) {
            try {
                publishProgress(0);
                Response<JobResponse> res = call.execute();
                if (res.isSuccessful()) {
                    // Creating the job alone already moves the bar past 20.
                    publishProgress(20 + res.body().getProgress());
                    int jobId = res.body().getJobId();
                    Log.d("StylesModule", "doInBackground: new job id " + jobId);
                    // Polls at most 30 times, a second apart. If progress never reaches 100, the
                    // task ends with null.
                    for (int i = 0; i < 30; i++) {
                        Response<JobStatus> status = api.getJobStatus(jobId).execute();
                        if (status.isSuccessful()) {
                            int progress = status.body().getProgress();
                            // Poll progress is scaled into roughly 20 to 90. For example, server
                            // progress 50 on attempt 3 gives 35 + 20 + 3 = 58, while progress 100
                            // on attempt 5 gives 95 and is capped at 90.
                            publishProgress(Math.min((int) (progress * 0.7f) + 20 + i, 90));
                            if (progress == 100) {
                                String jobUrl = filterJobUrl(jobId, style.getId());
                                if (refilterJobId == -1) refilterJobId = jobId;

                                Log.d("StylesModule", "startStyleProcessing: " + jobUrl + " to " + outputFile.getAbsolutePath());
                                Response<ResponseBody> fileRes = null;
                                // Up to six download attempts, with a one-second pause after each
                                // failure and none after a success.
                                for (int j = 0; j <= 5; j++) {
                                    fileRes = api.downloadFile(jobUrl).execute();
                                    if (fileRes.isSuccessful()) break;
                                    else Log.e("StylesModule", "Server contact " + j + " to download failed " + fileRes.code() + " " + fileRes.message());
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // 100 is published before the body is written to disk.
                                publishProgress(100);
                                if (downloadToFile(fileRes.body(), outputFile)) return outputFile;
                                else Log.e("StylesModule", "Error in download " + jobUrl + " to " + outputFile);
                                // A partly written file would be served later as a cached result.
                                outputFile.delete();
                                return null;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("StylesModule", "startStyleProcessing not succesful " + status.code() + " " + status.message());
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            callback.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(File result) {
            // Every failure path, whether a failed status, an exhausted poll, an IOException or a
            // failed write, ends here with code -24.
            if (result != null)
                callback.onResult(result);
            else callback.onError(-24);
        }

        @Override
        protected void onCancelled() {
            // Cancellation reports a separate code, -23, instead of calling onPostExecute.
            callback.onError(-23);
        }
    }
}
