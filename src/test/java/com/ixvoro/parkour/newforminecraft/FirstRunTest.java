/*
 * Checks the first-run flow. StartActivity sends a new user to GdprActivity, whose privacy notice
 * can only be closed by accepting it. Acceptance is stored and leads to LoadActivity, and a later
 * start goes straight to loading.
 */
package com.ixvoro.parkour.newforminecraft;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixvoro.parkour.newforminecraft.activity.GdprActivity;
import com.ixvoro.parkour.newforminecraft.activity.LoadActivity;
import com.ixvoro.parkour.newforminecraft.activity.StartActivity;
import com.ixvoro.parkour.newforminecraft.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstRunTest extends AppTestBase {

    @Test
    public void noticeUntilAcceptedThenStraightToLoading() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity only routes: it finishes during its first lifecycle pass, and the next
        // screen is read from the shadow application.
        assertTrue(start.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GdprActivity.class.getName(), next.getComponent().getClassName());

        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class, next).setup().get();
        DialogFragment pp = (DialogFragment) gdpr.getSupportFragmentManager().findFragmentByTag("PpDialog");
        // Not cancelable, so neither back nor a tap outside can skip the notice.
        assertFalse(pp.isCancelable());
        TextView tvPp = pp.getView().findViewById(R.id.tvPp);
        URLSpan[] links = ((Spanned) tvPp.getText()).getSpans(0, tvPp.length(), URLSpan.class);
        // The first link span in the notice text must carry the policy URL from resources.
        assertEquals(app.getString(R.string.privacy_policy_url), links[0].getURL());

        pp.getView().findViewById(R.id.cvOk).performClick();
        // Once accepted, isGdprShow returns false, and that stored flag is what changes the route
        // on the next start.
        assertFalse(PreferencesUtil.isGdprShow(app));
        assertTrue(gdpr.isFinishing());
        assertEquals(LoadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second start in the same test, with the preference now set, skips the notice.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(LoadActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
