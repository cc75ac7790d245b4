/*
 * Gson mapping of one mod entry, plus a "best" set kept in shared preferences as a JSON array of
 * id strings. The set is cached in a static list shared by every Mod. It is loaded lazily on the
 * first isBest or changeBest call and rewritten in full after each toggle.
 */
package com.ixvoro.parkour.newforminecraft.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Mod {

    private static final String BEST_MODS = "BEST_MODS";

    /**
     * Null until the first load; after that, only this in-memory copy is read.
     */
    private static List<String> mBestMods;

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("title")
    @Expose
    public String name;
    @SerializedName("description")
    @Expose
    public String desc;
    @SerializedName("thumbnail")
    @Expose
    public Img img;
    @SerializedName("file")
    @Expose
    public File file;

    public boolean isBest(Context context) {
        if (mBestMods == null) loadModsBest(context);
        // Ids are compared as strings, so id 42 is looked up as "42".
        return mBestMods.contains("" + id);
    }

    private void loadModsBest(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // A missing key falls back to an empty JSON array, which gives an empty list.
        String json = sharedPreferences.getString(BEST_MODS, "[]");
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        mBestMods = new Gson().fromJson(json, type);
    }

    private static void saveModsBest(Context context) {
        String json = new Gson().toJson(mBestMods);
        SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(BEST_MODS, json);
        editor.commit();
    }

    public void changeBest(Context context) {
        if (mBestMods == null) loadModsBest(context);
        // Toggles membership. With ["42"] stored, calling this on id 42 leaves [] and saves "[]";
        // calling it again restores ["42"].
        if (mBestMods.contains("" + id))
            mBestMods.remove("" + id);
        else
            mBestMods.add("" + id);
        saveModsBest(context);
    }
}
