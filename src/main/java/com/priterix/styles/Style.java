/*
 * JSON model of one server style, read with Gson through the annotated fields. It also derives
 * availability from status and builds the thumbnail address.
 */
package com.priterix.styles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Style {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("locked")
    private boolean locked;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("thumbVersion")
    private int thumbVersion;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Any status other than "disabled" counts as available.
     */
    public boolean isAvailable() {
        return !status.equals("disabled");
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * For example, id 12 with thumbVersion 3 gives BASE_URL + "resources/thumbnails/12_3.jpg", so
     * a new thumbVersion produces a new address.
     */
    public String getThumbnailUrl() {
        return ApiService.BASE_URL + "resources/thumbnails/" + id + "_" + thumbVersion + ".jpg";
    }

}
