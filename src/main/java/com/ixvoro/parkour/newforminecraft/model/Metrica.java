/*
 * Holds the AppMetrica key from the config and reports named events through YandexMetrica.
 */
package com.ixvoro.parkour.newforminecraft.model;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.yandex.metrica.YandexMetrica;

public class Metrica {

    @Expose
    @SerializedName("key")
    public String id;

    public void send(Context context, String key) {
        // An event is sent only when id is non-empty; any exception, such as one from a null id,
        // is swallowed.
        try {
            if (!id.equals(""))
                YandexMetrica.reportEvent(key);
        } catch (Exception ex) {

        }
    }
}
