/*
 * Root of the parsed JSON, holding the mod list and the config. The whole object can be cached as
 * one JSON string in shared preferences and read back with loadFromPref.
 */
package com.ixvoro.parkour.newforminecraft.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Data {

    private static final String KEY_DATA = "DATA";

    @SerializedName("data")
    @Expose
    public List<Mod> mods = null;
    @Expose
    @SerializedName("config")
    public Config config;

    public void saveToPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // Serializes this whole object, including every mod and the nested config.
        String json = new Gson().toJson(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_DATA, json);
        // commit writes synchronously, so the data is stored by the time this method returns.
        editor.commit();
    }

    public static Data loadFromPref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_DATA, "");
        // Reads the same file and key that saveToPref writes, so the two must be kept in step.
        return new Gson().fromJson(json, Data.class);
    }
}
