package com.ixvoro.parkour.newforminecraft.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvoro.parkour.newforminecraft.util.PreferencesUtil;

/**
 * Launcher. Opens the privacy notice until it has been accepted, otherwise the loading screen.
 */
public class StartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> next = PreferencesUtil.isGdprShow(this) ? GdprActivity.class : LoadActivity.class;
        startActivity(new Intent(this, next));
        finish();
    }
}
