/*
 * Untitled dialog offering to open the store listing for com.mojang.minecraftpe or to close.
 * Showing it and each button tap send an event tag through config.metrica. The Download button
 * leaves the dialog open.
 */
package com.ixvoro.parkour.newforminecraft.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.activity.BaseDataActivity;

public class NoMcpeDialog extends DialogFragment implements View.OnClickListener {

    private BaseDataActivity mActivity;

    private TextView tvBtnDownload, tvBtnClose;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Any BaseDataActivity host works, since only getData() is needed; a host of another type
        // throws ClassCastException here.
        mActivity = (BaseDataActivity) getActivity();

        View v = inflater.inflate(R.layout.dialog_no_mcpe, container);

        tvBtnDownload = v.findViewById(R.id.tvBtnDownload);
        tvBtnDownload.setOnClickListener(this);

        tvBtnClose = v.findViewById(R.id.tvBtnClose);
        tvBtnClose.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mActivity.getData().config.metrica.send(mActivity, "NoMcpeDialog");
        return v;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view do nothing.
        if(v.getId() == R.id.tvBtnClose){
            mActivity.getData().config.metrica.send(mActivity, "NoMcpeDialog:Close");
            dismiss();
        }else if(v.getId() == R.id.tvBtnDownload){
            mActivity.getData().config.metrica.send(mActivity, "NoMcpeDialog:Download");
            startGp();
        }
    }

    /**
     * Tries the market: scheme first; if no store app handles it, the ActivityNotFoundException
     * handler opens the http web listing instead.
     */
    private void startGp() {
        String appName = "com.mojang.minecraftpe";
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
        }
    }
}
