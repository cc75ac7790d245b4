/*
 * Detail screen for the selected mod, the one getThisMod returns: it shows the image, name and
 * description, toggles the favourite heart, shares the app and opens the guide. Download goes
 * through startLoad, which checks storage permission, requests it or explains a refusal, and
 * otherwise shows LoadDialog. Permission results and the return from app settings both lead back
 * to startLoad, so the check reruns each time. LoadDialog reports through OnLoadDialogState:
 * success adds FinishDialog, error shows a toast. A dialog that cannot be shown is recorded in
 * isShowLoadDialog and shown in onResume.
 */
package com.ixvoro.parkour.newforminecraft.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.dialog.FinishDialog;
import com.ixvoro.parkour.newforminecraft.dialog.LoadDialog;
import com.ixvoro.parkour.newforminecraft.model.Ads;
import com.bumptech.glide.Glide;
import com.google.android.material.snackbar.Snackbar;

public class ModActivity extends BaseDataActivity implements View.OnClickListener, LoadDialog.OnLoadDialogState {

    /**
     * One code serves both the permission request and the settings screen, so either result routes
     * back into startLoad.
     */
    private static final int STORAGE_PERMISSION_CODE = 911;


    private TextView tv, tvDesc;
    private ImageView iv;
    private ImageView ivHeart, ivBack, ivShare;
    private CardView cvDownload, cvGuide;


    /**
     * Set when showing the dialog throws; onResume shows it then.
     */
    private boolean isShowLoadDialog = false;

    private LoadDialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod);

        tv = findViewById(R.id.tv);
        iv = findViewById(R.id.iv);
        // Glide loads the mod image from its URL into the view.
        Glide.with(this).load(getThisMod().img.url).into(iv);

        ivHeart = findViewById(R.id.ivHeart);
        ivHeart.setOnClickListener(this);

        cvDownload = findViewById(R.id.cvDownload);
        cvDownload.setOnClickListener(this);

        cvGuide = findViewById(R.id.cvGuide);
        cvGuide.setOnClickListener(this);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        ivShare = findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);

        tvDesc = findViewById(R.id.tvDesc);

        // A download kept across a configuration change reports to this new activity.
        mLoadDialog = (LoadDialog) getSupportFragmentManager().findFragmentByTag("LoadDialog");
        if (mLoadDialog != null) mLoadDialog.setOnLoadDialogState(this);


        tv.setText(getThisMod().name);
        tvDesc.setText(getThisMod().desc);


        // Sets the initial heart icon from the stored favourite state.
        changeIvBest();

        initAds();
        Ads.showInterstitial(this);
        getData().config.metrica.send(this, "ModActivity");
        getData().config.metrica.send(this, "Mod: " + getThisMod().id);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivHeart) {
            setHeart();
        } else if (v.getId() == R.id.cvDownload) {
            startLoad();
        } else if (v.getId() == R.id.ivBack) {
            onBackPressed();
        } else if (v.getId() == R.id.ivShare) {
            share();
        } else if (v.getId() == R.id.cvGuide) {
            startActivity(new Intent(this, GuideActivity.class));

        }
    }

    private void setHeart() {
        // Toggles the stored state first; the icon is then redrawn from what is stored, not from
        // the old icon.
        getThisMod().changeBest(this);
        changeIvBest();
    }

    private void changeIvBest() {
        if (getThisMod().isBest(this)) {
            ivHeart.setImageResource(R.mipmap.ic_heart_fill);
        } else {
            ivHeart.setImageResource(R.mipmap.ic_heart);
        }
    }

    //install
    private void startLoad() {
        if (!isWriteStorageAllowed()) {
            requestStoragePermission();
        } else {

            // Showing a dialog after the activity's state is saved throws, for example when a
            // permission result arrives before resume, so the request is deferred instead.
            try {
                showLoadDialog();

            } catch (Exception e) {
                isShowLoadDialog = true;
            }
        }
    }

    private void showLoadDialog() {
        // Cleared before showing, so onResume does not open a second dialog.
        isShowLoadDialog = false;
        mLoadDialog = new LoadDialog();
        // The listener is set before show so progress events reach this activity.
        mLoadDialog.setOnLoadDialogState(this);
        mLoadDialog.show(getSupportFragmentManager(), "LoadDialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Ads.resumeBanner(this);
        // Shows a dialog that was deferred in startLoad.
        if (isShowLoadDialog) showLoadDialog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // Results for other request codes are ignored here.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLoad();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Denied with "don't ask again": only the app's settings can grant it now.
                showNoStoragePermissionSnackbar();
            } else {
                //Displaying a toast if permission is not granted
                Toast.makeText(this, getString(R.string.activity_install_permission_no), Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void showNoStoragePermissionSnackbar() {
        Snackbar.make(findViewById(R.id.cl), getString(R.string.activity_install_permission_no), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.activity_install_permission_btn), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApplicationSettings();
                        Toast.makeText(ModActivity.this, getString(R.string.activity_install_permission_help), Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    public void openApplicationSettings() {
        Intent appSettingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName()));
        // Started for a result with the permission code, so coming back from settings calls
        // startLoad and checks again.
        startActivityForResult(appSettingsIntent, STORAGE_PERMISSION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // Whatever the settings result, startLoad rechecks the permission and asks again if it
            // is still missing.
            startLoad();
        } else super.onActivityResult(requestCode, resultCode, data);
    }


    private boolean isWriteStorageAllowed() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // When Android advises a rationale, the snackbar is shown instead of asking again right
        // away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showNoStoragePermissionSnackbar();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }

    @Override
    public void onLoadError() {
        // Any load error gets the same storage message.
        Toast.makeText(this, getString(R.string.activity_install_error_storage), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoadSuccess() {
        FinishDialog dialog = new FinishDialog();
        // Success opens FinishDialog, while an error only shows a toast. The download may end while
        // the activity's state is saved, in the background.
        getSupportFragmentManager().beginTransaction().add(dialog, "FinishDialog").commitAllowingStateLoss();
    }
}
