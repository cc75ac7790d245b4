/*
 * Checks MainActivity on the stored sample catalog. The heart moves a mod into and out of the
 * favourites tab, and the search text filters both tabs, ignoring case. Tabs and pages follow each
 * other, and a row tap opens ModActivity and records the mod. Back asks through ExitDialog, and a
 * missing game brings NoMcpeDialog with a store link that falls back to the web.
 */
package com.ixvoro.parkour.newforminecraft;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.ixvoro.parkour.newforminecraft.activity.MainActivity;
import com.ixvoro.parkour.newforminecraft.activity.ModActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void catalog() throws Exception {
        // JUnit runs the base class's @Before first, so static state is already reset when the
        // catalog is stored.
        storeCatalog();
    }

    private void open() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles so pending fragment and list work finishes before the tabs are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment dialog(String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void heartMarksAFavouriteInBothTabsAndSearchFiltersBoth() throws Exception {
        open();
        assertEquals(3, tab(main, 0).getAdapter().getItemCount());
        // The favourites tab starts empty, since fresh preferences mark no mod.
        assertEquals(0, tab(main, 1).getAdapter().getItemCount());
        assertEquals("Sky Run", row(main, 0, 0).tv.getText().toString());

        row(main, 0, 0).ivHeart.performClick();
        // The favourites tab grows at once, without reopening the screen.
        assertEquals(1, tab(main, 1).getAdapter().getItemCount());
        assertEquals("Sky Run", row(main, 1, 0).tv.getText().toString());

        EditText search = main.findViewById(R.id.etSearch);
        // The upper-case query still finds Lava Jump, and Sky Run, the only favourite, drops out
        // of tab 1.
        search.setText("LAVA");
        assertEquals(1, tab(main, 0).getAdapter().getItemCount());
        assertEquals("Lava Jump", row(main, 0, 0).tv.getText().toString());
        assertEquals(0, tab(main, 1).getAdapter().getItemCount());
        // Clearing the text restores both full lists, the favourite included.
        search.setText("");
        assertEquals(3, tab(main, 0).getAdapter().getItemCount());
        assertEquals(1, tab(main, 1).getAdapter().getItemCount());

        row(main, 1, 0).ivHeart.performClick();
        assertEquals(0, tab(main, 1).getAdapter().getItemCount());
    }

    @Test
    public void tabsFollowThePagesAndARowOpensItsMap() throws Exception {
        open();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.container)).getCurrentItem());

        row(main, 0, 1).itemView.performClick();
        assertEquals(ModActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Besides starting ModActivity, the tap records the chosen mod's id on the activity.
        assertEquals(2, main.getThisModId());
    }

    @Test
    public void backAsksBeforeExit() throws Exception {
        // The game is installed so NoMcpeDialog does not open over the screen.
        installGame();
        open();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog("ExitDialog").getView().findViewById(R.id.tvBtnNo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        // No leaves the activity running and removes the dialog.
        assertNull(dialog("ExitDialog"));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        dialog("ExitDialog").getView().findViewById(R.id.tvBtnYes).performClick();
        // Yes runs the exit listener, which finishes the activity with no looper idle needed.
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutTheGameItsStorePageIsOffered() throws Exception {
        // No game is installed, so the dialog opens on this fresh start.
        open();
        DialogFragment noGame = dialog("NoMcpeDialog");
        noGame.getView().findViewById(R.id.tvBtnDownload).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        // With activity checks still off, the market: link is started as it is.
        assertEquals(Uri.parse("market://details?id=com.mojang.minecraftpe"), store.getData());

        // With checks on and no store app, the market: link fails, and the same button falls back
        // to a web link.
        installBrowserOnly();
        noGame.getView().findViewById(R.id.tvBtnDownload).performClick();
        assertEquals("http", shadowOf(main).getNextStartedActivity().getData().getScheme());

        noGame.getView().findViewById(R.id.tvBtnClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dialog("NoMcpeDialog"));

        installGame();
        // A new instance with the game installed shows no dialog; dialog() now reads the new
        // activity.
        open();
        assertNull(dialog("NoMcpeDialog"));
    }
}
