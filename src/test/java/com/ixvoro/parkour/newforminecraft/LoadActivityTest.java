/*
 * Checks LoadActivity against the catalog server. A good catalog is stored in preferences and
 * leads to MainActivity with ads set up. A dead server, a 404, a truncated body and an empty body
 * each hide the progress bar and show a Snackbar whose retry starts a new load.
 */
package com.ixvoro.parkour.newforminecraft;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.parkour.newforminecraft.activity.BaseDataActivity;
import com.ixvoro.parkour.newforminecraft.activity.LoadActivity;
import com.ixvoro.parkour.newforminecraft.activity.MainActivity;
import com.ixvoro.parkour.newforminecraft.model.Data;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadActivityTest extends AppTestBase {

    /**
     * Holds the intent found by started(), so the test can inspect it after waitUntil returns.
     */
    private Intent nextStarted;

    /**
     * getNextStartedActivity removes the intent it returns, so the result is kept in nextStarted
     * rather than read twice.
     */
    private boolean started() {
        nextStarted = shadowOf(app).getNextStartedActivity();
        return nextStarted != null;
    }

    @Test
    public void loadsAndStoresTheCatalogThenOpensTheList() throws Exception {
        startServer(CATALOG);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        waitUntil(this::started);
        assertEquals(MainActivity.class.getName(), nextStarted.getComponent().getClassName());
        assertTrue(load.isFinishing());
        assertTrue(BaseDataActivity.isAdsInit);
        Data stored = Data.loadFromPref(app);
        assertEquals(3, stored.mods.size());
        assertEquals("Sky Run", stored.mods.get(0).name);
        assertEquals(1500, (int) stored.config.loadTime);
    }

    @Test
    public void serverDownOrUnknownBundleOffersARetry() throws Exception {
        // No server is started yet, so this first load cannot connect.
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        View bar = load.findViewById(R.id.pb);
        // The bar is hidden when a load fails, so waiting on it covers the background request.
        waitUntil(() -> bar.getVisibility() == View.GONE);
        TextView message = load.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.load_error), message.getText().toString());

        // Answered, but with 404: no catalog is kept for this bundle.
        startServer(Files.createTempDirectory("empty"));
        retry(load);
        waitUntil(() -> bar.getVisibility() == View.GONE);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Answered, but with no catalog: a body cut short, or an empty one.
        Path bad = Files.createTempDirectory("bad");
        startServer(bad);
        // The same folder stays served and the file is rewritten before each retry; both bodies
        // must fail again, which retry() checks through the Snackbar before clicking.
        for (String body : new String[]{"{\"data\": [", ""}) {
            Files.write(bad.resolve(app.getPackageName() + ".json"), body.getBytes());
            retry(load);
            waitUntil(() -> bar.getVisibility() == View.GONE);
        }
        assertNull(shadowOf(app).getNextStartedActivity());

        startServer(CATALOG);
        retry(load);
        // The bar is shown again at once on retry, before the background load completes.
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitUntil(this::started);
        assertEquals(MainActivity.class.getName(), nextStarted.getComponent().getClassName());
    }

    private static void retry(LoadActivity load) {
        // Snackbar views are found by the Material library's own ids.
        TextView action = load.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals(load.getString(R.string.load_error_repeat), action.getText().toString());
        action.performClick();
    }
}
