/*
 * Final dialog in ModActivity, offering to rate this app on Google Play, to open the developer's
 * other apps, or to return to MainActivity. The second button is hidden when config.moreLink.uri
 * is null or empty. If the package com.mojang.minecraftpe is installed, building the view also
 * launches that app on the mod file in the public Downloads folder, exposed through this app's
 * FileProvider. Showing the dialog and each button tap send an event tag via config.metrica.
 */
package com.ixvoro.parkour.newforminecraft.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.activity.MainActivity;
import com.ixvoro.parkour.newforminecraft.activity.ModActivity;

import java.io.File;
import java.util.List;

public class FinishDialog extends DialogFragment implements View.OnClickListener {

    private ModActivity mActivity;

    private TextView tvBtn1, tvBtn2, tvBtn3;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mActivity = (ModActivity) getActivity();
        // Read before inflation so the code below can decide whether the second button is shown.
        moreApps = mActivity.getData().config.moreLink.uri;

        View v = inflater.inflate(R.layout.dialog_finish, container);


        tvBtn1 = v.findViewById(R.id.tvBtn1);
        tvBtn1.setOnClickListener(this);

        tvBtn2 = v.findViewById(R.id.tvBtn2);
        tvBtn2.setOnClickListener(this);
        if(moreApps == null || moreApps.equals("")){
            tvBtn2.setVisibility(View.GONE);
        }

        tvBtn3 = v.findViewById(R.id.tvBtn3);
        tvBtn3.setOnClickListener(this);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mActivity.getData().config.metrica.send(mActivity, "FinishDialog");

        if(isExistMcpe(getContext())){
            startMcpeMod();
        }
        return v;
    }

    /**
     * Returns true only if getPackageInfo returns normally; NameNotFoundException, or any other
     * exception, gives false.
     */
    public static boolean isExistMcpe(Context context) {
        boolean isExist = false;
        try {
            context.getPackageManager().getPackageInfo("com.mojang.minecraftpe", 0);
            isExist = true;
        } catch (Exception e) {
        }
        return isExist;
    }

    private String moreApps;

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tvBtn1){
            mActivity.getData().config.metrica.send(mActivity, "FinishDialog:startGp");
            startGp();
        }else if(v.getId() == R.id.tvBtn2){
            mActivity.getData().config.metrica.send(mActivity, "FinishDialog:startMoreApps");
            startMoreApps();
        }else if(v.getId() == R.id.tvBtn3){
            mActivity.getData().config.metrica.send(mActivity, "FinishDialog:startMain");
            startMain();
        }
    }

    /**
     * Picks the link from the form of the stored value. A value that parses as an int, e.g.
     * "1234", opens developer?id=1234. A value starting with "http" is opened as is. Anything else
     * opens dev?id=value. Store links try the market: scheme first and fall back to the https page
     * when no activity handles it.
     */
    private void startMoreApps() {
        String uri = mActivity.getData().config.moreLink.uri;

        if(isInteger(uri)){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=" + uri)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + uri)));
            }
        }else{
            if(uri.startsWith("http")){
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            }else{
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=" + uri)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=" + uri)));
                }
            }
        }
    }

    /**
     * Opens this app's own listing, falling back from market: to the web URL when no store app
     * handles the intent.
     */
    private void startGp() {
        String appPackageName = mActivity.getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void startMain() {
        // Dismisses first; CLEAR_TOP then finishes the activities above an existing MainActivity
        // in the task instead of stacking a new one.
        dismiss();
        Intent intent = new Intent(mActivity, MainActivity.class);
        // Closing all the Activities
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
    }

    /**
     * The mod file is expected at Downloads/<last path segment of the mod's file URL>, e.g. a URL
     * ending in /mods/a.zip gives Downloads/a.zip. The launch intent is turned into ACTION_VIEW on
     * that content URI, and setFlags replaces whatever flags it had.
     */
    public void startMcpeMod(){
        String nameByUri = getNameByUri(mActivity.getThisMod().file.url);
        Intent minecraftStartIntent = mActivity.getPackageManager().getLaunchIntentForPackage("com.mojang.minecraftpe");
        minecraftStartIntent.setAction(Intent.ACTION_VIEW);
        File modFile = new File(Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(), nameByUri);
        Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", modFile);
        minecraftStartIntent.setData(contentUri);
        minecraftStartIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(minecraftStartIntent);
    }

    /**
     * True only if parseInt accepts the whole string as a 32-bit int: "123" passes, while "12a"
     * and values beyond Integer.MAX_VALUE fail.
     */
    private boolean isInteger(String s){
        boolean b = true;
        try {
            Integer.parseInt(s);
        }catch (Exception e){
            b = false;
        }
        return b;

    }

    private String getNameByUri(String uri){
        Uri parse = Uri.parse(uri);
        List<String> pathSegments = parse.getPathSegments();
        return pathSegments.get(pathSegments.size() - 1);
    }
}
