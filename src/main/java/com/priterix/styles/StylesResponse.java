/*
 * Gson model of the styles reply: the list under its "styles" key, or null if the key is absent.
 */
package com.priterix.styles;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StylesResponse {
    @Expose
    @SerializedName("styles")
    private List<Style> styles;

    public List<Style> getStyles() {
        return styles;
    }
}
