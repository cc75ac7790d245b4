/*
 * Checks that the guide has three tabs matching its pager's pages. Selecting a tab moves the
 * pager, and moving the pager selects the tab, each time showing the matching step text. The back
 * view finishes the screen.
 */
package com.ixvoro.parkour.newforminecraft;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixvoro.parkour.newforminecraft.activity.GuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuideActivityTest extends AppTestBase {

    @Test
    public void tabsAndPagesStayInStepAndBackCloses() throws Exception {
        // The catalog is stored first, so the screen starts with data as it does after loading.
        storeCatalog();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        TabLayout tabs = guide.findViewById(R.id.tabLayout);
        ViewPager pager = guide.findViewById(R.id.container);
        String[] steps = guide.getResources().getStringArray(R.array.guide_steps);
        assertEquals(3, tabs.getTabCount());
        assertEquals(tabs.getTabCount(), pager.getAdapter().getCount());

        tabs.getTabAt(2).select();
        // Idles the looper so the page switch and fragment attach finish before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(steps[2], ((TextView) page(guide, 2)).getText().toString());

        pager.setCurrentItem(1);
        // No idle needed: setCurrentItem notifies the page listener, and with it the tab, during
        // the call.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals(steps[1], ((TextView) page(guide, 1)).getText().toString());

        guide.findViewById(R.id.tvBack).performClick();
        assertTrue(guide.isFinishing());
    }
}
