/*
 * Gson mapping of a mod's thumbnail, holding only its URL.
 */
package com.ixvoro.parkour.newforminecraft.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Img {

    @SerializedName("url")
    @Expose
    public String url;
}
