/*
 * Gson mapping of a mod's file entry, holding only its URL.
 */
package com.ixvoro.parkour.newforminecraft.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class File {

    @SerializedName("url")
    @Expose
    public String url;
}
