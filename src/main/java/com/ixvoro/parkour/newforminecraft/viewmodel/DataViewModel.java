/*
 * Holds the full mod list and derives two views from it: mods whose name matches the search text,
 * and the subset of those marked best. initMods must run first, because the other methods use the
 * lists it creates. Both results are pushed to LiveData objects that ListFragment observes.
 */
package com.ixvoro.parkour.newforminecraft.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ixvoro.parkour.newforminecraft.model.Mod;

import java.util.ArrayList;
import java.util.List;

public class DataViewModel extends ViewModel {

    private List<Mod> mModsBase;
    private List<Mod> mModsBest;
    private List<Mod> mMods;
    private MutableLiveData<List<Mod>> mModsSearch = new MutableLiveData<>();
    private MutableLiveData<List<Mod>> mModsBestSearch = new MutableLiveData<>();

    public void initMods(List<Mod> mods) {
        mModsBase = mods;
        mMods = new ArrayList<>();
        mMods.addAll(mModsBase);
        mModsBest = new ArrayList<>();
        // This starting copy is cleared and rebuilt by findBest on the first changeData call.
        mModsBest.addAll(mModsBase);
    }

    public void setSearchText(Context context, String text) {
        mMods.clear();
        for (Mod mod : mModsBase) {
            // Case-insensitive substring match. Text "PARK" keeps "Parkour Map" and drops "Sky
            // Race"; empty text keeps every mod.
            if (mod.name.toLowerCase().contains(text.toLowerCase())) {
                mMods.add(mod);
            }
        }
        changeData(context);
    }

    public void setModsSearch(List<Mod> modsSearch) {
        this.mModsSearch.setValue(modsSearch);
    }

    public void setModsBestSearch(List<Mod> modsBestSearch) {
        this.mModsBestSearch.setValue(modsBestSearch);
    }

    public LiveData<List<Mod>> getModsSearch() {
        return mModsSearch;
    }

    public LiveData<List<Mod>> getModsBestSearch() {
        return mModsBestSearch;
    }

    public void changeData(Context context) {
        // The same list objects are posted each time, and setValue still notifies the observers.
        setModsSearch(mMods);
        findBest(context);
        setModsBestSearch(mModsBest);
    }

    private void findBest(Context context) {
        mModsBest.clear();
        // Filters the current search result rather than the base list, so the best view also
        // respects the search text.
        for (Mod mod : mMods) {
            if (mod.isBest(context)) {
                mModsBest.add(mod);
            }
        }
    }
}
