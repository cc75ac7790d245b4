/*
 * Checks ModActivity as opened from a row of the main list. The page shows the mod's name and
 * description, toggles the heart, shares the app, opens the guide and goes back, and the chosen
 * mod and favourite survive restart(). Download asks for storage permission and handles both kinds
 * of denial with a toast or a Snackbar to app settings. Once granted, LoadDialog starts
 * ModLoadService, which the tests run by hand; the saved file in Downloads goes to the game
 * through a content URI, and FinishDialog then offers rating, more apps and a way back to the
 * list.
 */
package com.ixvoro.parkour.newforminecraft;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvoro.parkour.newforminecraft.activity.GuideActivity;
import com.ixvoro.parkour.newforminecraft.activity.MainActivity;
import com.ixvoro.parkour.newforminecraft.activity.ModActivity;
import com.ixvoro.parkour.newforminecraft.dialog.FinishDialog;
import com.ixvoro.parkour.newforminecraft.model.Data;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModActivityTest extends AppTestBase {

    private Data data;
    /**
     * Kept so a test can recreate, stop or resume the same activity.
     */
    private ActivityController<ModActivity> controller;
    private ModActivity mod;

    @Before
    public void catalog() throws Exception {
        data = storeCatalog();
    }

    /** Opens the map at this row of the main list, as a tap does. */
    private void openFromList(int position) {
        // The tap's intent is what builds ModActivity below, so the mod arrives as it does on a
        // phone.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(main, 0, position).itemView.performClick();
        controller = Robolectric.buildActivity(ModActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        mod = controller.get();
    }

    private String text(int id) {
        return ((TextView) mod.findViewById(id)).getText().toString();
    }

    private int heart() {
        // Reads which drawable resource the heart was created from, which tells the empty heart
        // from the filled one.
        return shadowOf(((ImageView) mod.findViewById(R.id.ivHeart)).getDrawable()).getCreatedFromResId();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private DialogFragment dialog(String tag) {
        // Idles first because showing and dismissing a dialog fragment are committed later on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) mod.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void pageShowsTheMapWithHeartShareGuideAndBack() {
        openFromList(1);
        assertEquals("Lava Jump", text(R.id.tv));
        assertEquals(data.mods.get(1).desc, text(R.id.tvDesc));
        assertEquals(R.mipmap.ic_heart, heart());
        mod.findViewById(R.id.ivHeart).performClick();
        // One click fills the heart and also stores the mod as a favourite, checked on the next
        // line.
        assertEquals(R.mipmap.ic_heart_fill, heart());
        assertTrue(data.mods.get(1).isBest(app));

        mod.findViewById(R.id.ivShare).performClick();
        // Share goes through a chooser; the real share intent is its EXTRA_INTENT, whose text is
        // share_text followed by the package name.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_text) + app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        mod.findViewById(R.id.cvGuide).performClick();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        mod.findViewById(R.id.ivBack).performClick();
        assertTrue(mod.isFinishing());
    }

    @Test
    public void chosenMapAndFavouriteSurviveARestart() throws Exception {
        openFromList(2);
        mod.findViewById(R.id.ivHeart).performClick();
        // restart() clears the static catalog and the chosen id, and the new ModActivity has no
        // intent, so both must come back from preferences.
        restart();
        mod = Robolectric.buildActivity(ModActivity.class).setup().get();
        assertEquals("Ice Tower", text(R.id.tv));
        assertEquals(R.mipmap.ic_heart_fill, heart());
    }

    @Test
    public void downloadAsksForStorageAccessFirst() {
        openFromList(0);
        mod.findViewById(R.id.cvDownload).performClick();
        // Permission is asked before any service starts.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(mod).getLastRequestedPermission().requestedPermissions);
        // An ordinary denial: the app may still explain and ask again.
        denyStorage(true);
        assertEquals(app.getString(R.string.activity_install_permission_no), ShadowToast.getTextOfLatestToast());

        // After a denial: a Snackbar that leads to the app's settings.
        mod.findViewById(R.id.cvDownload).performClick();
        assertSnackbarOpensSettings();

        // Denied with "don't ask again": the refusal itself leads to the settings, with no toast.
        int toasts = ShadowToast.shownToastCount();
        // Counting toasts first lets the check below prove that this denial added none.
        denyStorage(false);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertSnackbarOpensSettings();
    }

    private void denyStorage(boolean mayAskAgain) {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, mayAskAgain);
        // Delivers the denial by calling the callback directly; the rationale flag set just before
        // is what tells the two kinds of denial apart.
        mod.onRequestPermissionsResult(911, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    private void assertSnackbarOpensSettings() {
        shadowOf(Looper.getMainLooper()).idle();
        mod.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Settings is started for a result, so it sits in the for-result queue, not in
        // getNextStartedActivity.
        Intent settings = shadowOf(mod).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
        // Idles again so the Snackbar settles before the next click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the permission and taps Download; returns the service that LoadDialog starts. */
    private Intent startDownload() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mod.findViewById(R.id.cvDownload).performClick();
        // LoadDialog is shown before the service does any work.
        assertNotNull(dialog("LoadDialog"));
        // Robolectric only records the service start; runDownload runs it.
        return shadowOf(app).getNextStartedService();
    }

    /** Runs that service until LoadDialog closes. */
    private void runDownload(Intent service) throws Exception {
        // The service is created and started by hand with start id 1; the wait then pumps the
        // looper until its result closes LoadDialog.
        Robolectric.buildService(ModLoadService.class, service).create().startCommand(0, 1);
        waitUntil(() -> dialog("LoadDialog") == null);
    }

    @Test
    public void downloadedMapOpensInTheGameAndFinishLeadsOn() throws Exception {
        startServer(CATALOG);
        installGame();
        openFromList(0);
        runDownload(startDownload());
        File file = new File(downloads, "sky_run.mcworld");
        // The saved bytes must equal the catalog file exactly.
        assertArrayEquals(Files.readAllBytes(CATALOG.resolve("sky_run.mcworld")), Files.readAllBytes(file.toPath()));

        DialogFragment finish = dialog("FinishDialog");
        Intent game = nextStarted();
        assertEquals("com.mojang.minecraftpe", game.getComponent().getPackageName());
        // The game gets a content URI from the app's provider, not a file path, with read
        // permission granted on the intent.
        assertEquals(Uri.parse("content://" + app.getPackageName() + ".provider/downloads/sky_run.mcworld"), game.getData());
        assertTrue((game.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        finish.getView().findViewById(R.id.tvBtn1).performClick();
        // Button 1 opens this app's own store page.
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), nextStarted().getData());
        finish.getView().findViewById(R.id.tvBtn3).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Button 3 returns to MainActivity with CLEAR_TOP, dropping the screens stacked above it.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aDownloadGoesOnAcrossARotationAndMayEndInTheBackground() throws Exception {
        startServer(CATALOG);
        openFromList(0);
        Intent service = startDownload();
        // The rotation recreates the activity: LoadDialog is restored, and no second service start
        // is made.
        mod = controller.recreate().get();
        assertNotNull(dialog("LoadDialog"));
        assertNull(shadowOf(app).getNextStartedService());

        // The download ends while the activity is stopped; FinishDialog must still appear once it
        // resumes.
        controller.pause().stop();
        runDownload(service);
        controller.start().resume();
        assertNotNull(dialog("FinishDialog"));
    }

    @Test
    public void moreAppsOpensTheDeveloperPageOrLinkAndHidesWhenEmpty() throws Exception {
        openFromList(0);
        // Each pair is a moreLink.uri value and the URI it should open: digits open a developer
        // page by id, other text a dev page by name, and an http value is used as it is.
        String[][] cases = {
                {"1234", "market://developer?id=1234"},
                {"ParkourMapsDev", "market://dev?id=ParkourMapsDev"},
                {"http://localhost:18080/more", "http://localhost:18080/more"}};
        for (String[] c : cases) {
            data.config.moreLink.uri = c[0];
            showFinish().getView().findViewById(R.id.tvBtn2).performClick();
            assertEquals(Uri.parse(c[1]), nextStarted().getData());
        }
        // With no store app, the numeric id falls back to the https store page.
        installBrowserOnly();
        data.config.moreLink.uri = "1234";
        showFinish().getView().findViewById(R.id.tvBtn2).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/developer?id=1234"), nextStarted().getData());

        data.config.moreLink.uri = "";
        // An empty link hides the button.
        assertEquals(android.view.View.GONE, showFinish().getView().findViewById(R.id.tvBtn2).getVisibility());
    }

    private DialogFragment showFinish() {
        // Shows FinishDialog directly, without a download, so only its buttons are under test.
        new FinishDialog().show(mod.getSupportFragmentManager(), "FinishDialog");
        return dialog("FinishDialog");
    }

    @Test
    public void aMissingFileEndsInTheErrorToast() throws Exception {
        // The empty folder is served, so the file request gets a 404 and the download fails.
        startServer(Files.createTempDirectory("empty"));
        openFromList(0);
        runDownload(startDownload());
        assertEquals(app.getString(R.string.activity_install_error_storage), ShadowToast.getTextOfLatestToast());
        // On error no FinishDialog follows.
        assertNull(dialog("FinishDialog"));
    }
}
