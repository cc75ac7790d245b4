package com.ixvoro.parkour.newforminecraft.activity;

/**
 * Inherits everything from BaseDataActivity and adds nothing of its own.
 */
public class GdprActivity extends BaseDataActivity {


}
