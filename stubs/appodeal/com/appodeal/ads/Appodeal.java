/*
 * Stand-in for the Appodeal ads SDK, which no registry here serves. Only the members that the app
 * calls: initialize reports on the main thread that it finished with no errors, so the caller's
 * callback runs; the banner id, show and cache show nothing.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class Appodeal {

    public interface InitializationCallback {
        void onInitializationFinished(List<String> errors);
    }

    public static void setBannerViewId(int viewId) {
    }

    public static void initialize(Context context, String appKey, int adTypes, InitializationCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitializationFinished(Collections.emptyList()));
    }

    public static boolean show(Activity activity, int adTypes) {
        // Always false here, where the SDK returns true when it shows an ad.
        return false;
    }

    public static void cache(Activity activity, int adTypes, int count) {
    }
}
