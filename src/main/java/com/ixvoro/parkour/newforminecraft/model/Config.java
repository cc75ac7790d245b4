/*
 * Gson mapping of the "config" block: a loading duration plus nested settings for AppMetrica,
 * Appodeal and the more-apps link.
 */
package com.ixvoro.parkour.newforminecraft.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Config {

    @Expose
    @SerializedName("loading_duration")
    public Integer loadTime;
    @SerializedName("appmetrica")
    @Expose
    public Metrica metrica;
    @SerializedName("appodeal")
    @Expose
    public Ads ads;
    @SerializedName("more_apps")
    @Expose
    public MoreLink moreLink;

}
