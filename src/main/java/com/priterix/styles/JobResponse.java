/*
 * Gson model of a filter-job reply, filled only through fields marked @Expose: the job id and its
 * progress.
 */
package com.priterix.styles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobResponse {
    @Expose
    @SerializedName("id")
    private int jobId;

    @Expose
    @SerializedName("progress")
    private int progress;

    public int getJobId() {
        return jobId;
    }

    public int getProgress() {
        return progress;
    }
}
