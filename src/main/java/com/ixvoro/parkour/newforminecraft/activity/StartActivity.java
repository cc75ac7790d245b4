package com.ixvoro.parkour.newforminecraft.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Empty activity with no behaviour beyond AppCompatActivity.
 */
public class StartActivity extends AppCompatActivity {

}
