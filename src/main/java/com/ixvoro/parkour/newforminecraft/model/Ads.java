/*
 * Static helpers that forward ad requests to the Appodeal SDK, each with a fixed ad-type number.
 * The id field holds the config's "key" value.
 */
package com.ixvoro.parkour.newforminecraft.model;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ads {

    @SerializedName("key")
    @Expose
    public String id;

    public static void showInterstitial(Activity activity) {
        Appodeal.show(activity, 3);
    }

    public static void showBanner(Activity activity) {
        Appodeal.show(activity, 64);
    }

    public static void showMREC(Activity activity) {
        Appodeal.show(activity, 256);
    }

    /**
     * Makes the same call as showBanner, but any exception from Appodeal is swallowed so resuming
     * never throws.
     */
    public static void resumeBanner(Activity activity) {
        try {
            Appodeal.show(activity, 64);
        } catch (Exception ex) {

        }
    }

    /**
     * Works like resumeBanner, for the same call that showMREC makes.
     */
    public static void resumeMREC(Activity activity) {
        try {
            Appodeal.show(activity, 256);
        } catch (Exception ex) {

        }
    }

    /**
     * count is passed straight to Appodeal.cache.
     */
    public static void cacheNative(Activity activity, int count) {
        Appodeal.cache(activity, 512, count);
    }
}
