/*
 * Gson mapping of the more-apps entry in the config, holding one uri string.
 */
package com.ixvoro.parkour.newforminecraft.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MoreLink {

    @Expose
    @SerializedName("uri")
    public String uri;
}
