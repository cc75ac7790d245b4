/*
 * Loading screen that fetches the catalog JSON with OkHttp, sending the package name in an
 * X-BUNDLE header. A successful body is parsed with Gson, saved to preferences, published as the
 * shared Data and used to initialize Appodeal. Only Appodeal's callback moves on: analytics
 * starts, a thread waits the configured loadTime, then MainActivity opens and this screen
 * finishes. Network, HTTP and parse failures hide the progress bar and show a snackbar whose
 * action retries the request.
 */
package com.ixvoro.parkour.newforminecraft.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.appodeal.ads.Appodeal;
import com.ixvoro.parkour.newforminecraft.R;
import com.ixvoro.parkour.newforminecraft.model.Data;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoadActivity extends BaseDataActivity {

    /**
     * A single client per activity, reused on every retry.
     */
    private OkHttpClient client = new OkHttpClient();
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        pb = findViewById(R.id.pb);
        try {
            loadStart();
        } catch (Exception e) {
            showError();
        }
    }

    public void loadStart() {
        pb.setVisibility(View.VISIBLE);

        Request request = new Request.Builder()
                .url(getString(R.string.url))
                .addHeader("X-BUNDLE", getPackageName())
                .build();

        // OkHttp runs these callbacks on a background thread, so every UI change is posted with
        // runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> showError());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the body on success, early return and exception alike.
                try (ResponseBody responseBody = response.body()) {
                    if (!response.isSuccessful()) {
                        runOnUiThread(() -> showError());
                        return;
                    }
                    // Runs on the OkHttp thread; Gson syntax errors are JsonParseException
                    // subclasses and are caught below along with the explicit throw in loadFinish.
                    loadFinish(responseBody.string());
                } catch (JsonParseException e) {
                    runOnUiThread(() -> showError());
                }
            }
        });
    }

    private void showError() {
        pb.setVisibility(View.GONE);
        // The retry action calls loadStart again, which shows the progress bar and sends a fresh
        // request.
        Snackbar.make(findViewById(R.id.cl), R.string.load_error, Snackbar.LENGTH_LONG)
                .setAction(R.string.load_error_repeat, (v) -> {
                    loadStart();
                })
                .show();
    }

    private void loadFinish(String str) {

        Data data = new Gson().fromJson(str, Data.class);
        // An empty body gives null, and {} a catalog without its config.
        if (data == null || data.config == null) throw new JsonParseException("No catalog in the response");

        // Saved first so that a later getData, after the static field is lost, reads the same
        // catalog.
        data.saveToPref(this);
        BaseDataActivity.setData(data);

        Appodeal.setBannerViewId(R.id.appodealBannerView);
        // ad types mask
        Appodeal.initialize(this, data.config.ads.id, 7, list -> {
            // Set here so initAds in later screens does not initialize again.
            BaseDataActivity.isAdsInit = true;
            next();
        });
    }

    private void timerStart(int loadTime) {
        new Thread(() -> {
            try {
                // For a loadTime of 3000 this holds the screen about three seconds; an
                // interruption just ends the wait early.
                Thread.sleep(loadTime);
            } catch (Exception e) {
            }
            runOnUiThread(() -> timerFinish());
        }).start();
    }

    private void timerFinish() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps the loading screen out of the back stack.
        finish();
    }

    private void next() {
        initMetrica();
        timerStart(getData().config.loadTime);
    }


}
