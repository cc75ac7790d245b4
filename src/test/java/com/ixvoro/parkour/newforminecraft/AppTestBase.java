/*
 * Shared Robolectric base for the app's tests. Before each test it places the public Downloads
 * folder inside external storage and resets the app's static state, and after each test it stops
 * any catalog server. Helpers store the sample catalog as LoadActivity would and register
 * installed apps with the shadow package manager. Others find a screen's ViewPager pages, list
 * tabs and rows, and pump the main looper until a condition holds.
 */
package com.ixvoro.parkour.newforminecraft;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ixvoro.parkour.newforminecraft.activity.BaseDataActivity;
import com.ixvoro.parkour.newforminecraft.activity.MainActivity;
import com.ixvoro.parkour.newforminecraft.adapter.viewholder.ModViewHolder;
import com.ixvoro.parkour.newforminecraft.model.Data;
import com.ixvoro.parkour.newforminecraft.model.Mod;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.CatalogServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts as a new process would; the catalog is the sample that the stand-in server
 * serves.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Folder of sample files that CatalogServer serves; tests also read it directly to compare
     * downloaded bytes.
     */
    protected static final Path CATALOG = Paths.get(CatalogServer.FOLDER);

    protected Application app;
    protected File downloads;
    /**
     * Null while no server runs, so stopServer only stops a live one.
     */
    private HttpServer server;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As on a phone: the public Downloads folder exists inside the external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // Created up front so that downloads in the tests have a folder to land in.
        downloads.mkdirs();
        // Static fields keep their values between tests in the same JVM, so the reset runs at the
        // start of every test.
        restart();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** What a process restart drops: the app's static state; preferences stay. */
    protected void restart() throws Exception {
        BaseDataActivity.setData(null);
        BaseDataActivity.isAdsInit = false;
        BaseDataActivity.isMetricaInit = false;
        // These private fields cannot be reached from the test package, so setStatic resets them
        // by reflection.
        setStatic(BaseDataActivity.class, "mThisModId", -1);
        setStatic(Mod.class, "mBestMods", null);
    }

    /**
     * Opens private access and writes the static field by name; a wrong name throws
     * NoSuchFieldException and fails the test.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected void startServer(Path folder) throws Exception {
        // Stops any earlier server first, so a test can switch the served folder on the fixed
        // port.
        stopServer();
        server = CatalogServer.start(CatalogServer.PORT, folder);
    }

    /** The sample catalog, stored and held as LoadActivity does. */
    protected Data storeCatalog() throws Exception {
        // Reads the file named after the package, the same name the server serves, decoded as
        // UTF-8.
        Data data = new Gson().fromJson(new String(Files.readAllBytes(
                CATALOG.resolve(app.getPackageName() + ".json")), "UTF-8"), Data.class);
        // Preferences keep the catalog across restart(), which clears only the static copy set on
        // the next line.
        data.saveToPref(app);
        BaseDataActivity.setData(data);
        return data;
    }

    protected void install(String pkg, IntentFilter filter) throws Exception {
        // A component named pkg + ".Main" is enough for the shadow package manager to resolve
        // intents to the package.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** The game, with its launcher activity. */
    protected void installGame() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher filter makes the package appear as an installed app with a main activity.
        install("com.mojang.minecraftpe", launcher);
    }

    /** A browser but no store app: market: links then fail, as on a phone without the store. */
    protected void installBrowserOnly() throws Exception {
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        install("web.browser", web);
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // a market: link fails here and the app's fallback runs instead.
        shadowOf(app).checkActivities(true);
    }

    /** The view of a page of the screen's ViewPager (R.id.container), by its adapter's tag. */
    protected static View page(FragmentActivity activity, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position; if
        // the page is not attached, findFragmentByTag returns null and this throws.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position).getView();
    }

    /** The list of a tab of the main screen, laid out. */
    protected static RecyclerView tab(MainActivity main, int position) {
        RecyclerView rv = (RecyclerView) page(main, position);
        // RecyclerView binds rows only after a measure and layout pass; without it,
        // findViewHolderForAdapterPosition finds nothing.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    protected static ModViewHolder row(MainActivity main, int tab, int position) {
        // Returns null when the position has no bound row.
        return (ModViewHolder) tab(main, tab).findViewHolderForAdapterPosition(position);
    }

    /** Runs the main looper, with the clock, until the condition holds. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any wait, so one that already holds costs nothing.
        boolean met = condition.getAsBoolean();
        // At most 200 rounds, each 50 ms of looper time plus 50 ms of real sleep, about 10 s in
        // all, so background network work can finish.
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }
}
