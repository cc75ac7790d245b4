/*
 * Base for the app's screens, holding the downloaded catalog and the selected mod id in static
 * fields that every subclass shares. Both are read lazily: the catalog comes from preferences when
 * nothing has set it yet, and the mod id when it is still -1. Ads and analytics setup run once per
 * process, guarded by static flags. getThisMod combines these, looking up the stored id in the
 * catalog's mod list.
 */
package com.ixvoro.parkour.newforminecraft.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.appodeal.ads.Appodeal;
import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.model.Data;
import com.ixvoro.parkour.newforminecraft.model.Mod;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class BaseDataActivity extends AppCompatActivity {

    /**
     * Static, so whichever activity initializes first does it for the whole process; LoadActivity
     * sets isAdsInit itself from its own ads callback.
     */
    public static boolean isAdsInit = false;
    public static boolean isMetricaInit = false;

    private static final String THIS_MOD_ID = "KEY_THIS_INDEX";
    private static Data mData;
    /**
     * -1 means not yet read; the first getThisModId replaces it with the stored value, 0 if none
     * was saved.
     */
    private static int mThisModId = -1;

    public void initAds() {
        if (isAdsInit) return;
        Appodeal.setBannerViewId(R.id.appodealBannerView);
        // ad types mask
        Appodeal.initialize(this, getData().config.ads.id, 7, list -> {
        });
        isAdsInit = true;
    }

    public void initMetrica() {
        if (isMetricaInit) return;
        try {
            String metricaID = getData().config.metrica.id;
            // An empty id skips activation, and any exception is swallowed; either way the flag
            // below is set, so there is no second attempt.
            if (!metricaID.equals("")) {
                YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(metricaID).build();
                YandexMetrica.activate(this, config);
                YandexMetrica.enableActivityAutoTracking(getApplication());
            }
        } catch (Exception e) {
        }
        isMetricaInit = true;
    }

    public Data getData() {
        if (mData == null) mData = Data.loadFromPref(this);
        return mData;
    }

    public static void setData(Data mData) {
        BaseDataActivity.mData = mData;
    }

    public void setThisModId(int id) {
        mThisModId = id;
        // Written through to preferences so the selection survives a process restart, when the
        // static field is back to -1.
        saveThisModIdToPref();
    }

    public int getThisModId() {
        if (mThisModId == -1) mThisModId = loadThisModIdFromPref();
        return mThisModId;
    }

    private int loadThisModIdFromPref() {
        // Load and save use the same preferences file name, so they read and write the same key.
        SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(THIS_MOD_ID, 0);
    }

    private void saveThisModIdToPref() {
        SharedPreferences sharedPreferences = getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(THIS_MOD_ID, mThisModId);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public Mod getThisMod() {
        return getModById(getThisModId());
    }

    /**
     * Linear scan returning the first mod whose id matches, or null when none does.
     */
    public Mod getModById(int id) {
        Mod result = null;
        for (Mod mod : getData().mods) {
            if (mod.id == id) {
                result = mod;
                break;
            }
        }
        return result;
    }

    protected void share(){
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The shared text is the string resource followed directly by the package name.
        String message = getString(R.string.share_text) + getPackageName();
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_title)));

    }
}
