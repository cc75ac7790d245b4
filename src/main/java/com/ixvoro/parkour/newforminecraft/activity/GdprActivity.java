package com.ixvoro.parkour.newforminecraft.activity;

import android.os.Bundle;

import com.ixvoro.parkour.newforminecraft.dialog.PpDialog;

/**
 * Shows the privacy notice. PpDialog records the flag and opens LoadActivity.
 */
public class GdprActivity extends BaseDataActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets the dialog back from the fragment manager.
        if (savedInstanceState == null) new PpDialog().show(getSupportFragmentManager(), "PpDialog");
    }
}
