/*
 * Gson model of a job's status reply, holding only its progress.
 */
package com.priterix.styles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JobStatus {
    @Expose
    @SerializedName("progress")
    private int progress;

    public int getProgress() {
        return progress;
    }
}
