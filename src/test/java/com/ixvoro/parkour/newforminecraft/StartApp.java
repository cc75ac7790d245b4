/*
 * Drives the app as its host would: run idles the main looper in 50 ms steps, and after each step
 * hostStep builds whatever activities and services the app started, printScreen reprints the
 * visible texts when they change, and click takes the next scripted step. The screens list stands
 * in for the back stack. hostStep pushes each built activity, run drops finished or destroyed
 * ones, and top, roots, printScreen and click all act on its last entry. Any started intent or
 * changed text resets the quiet count, so a click waits for 40 passes with neither.
 */
package com.ixvoro.parkour.newforminecraft;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixvoro.parkour.newforminecraft.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher under Robolectric, doing only the host's part: it starts each
 * activity and service that the app asks for and runs the main looper, printing each screen's name
 * and visible texts, until the app waits for the user. Not a test: the README's start command runs
 * it with -Dtest=StartApp. -Dclicks takes the user's steps, comma-separated: a view id name
 * (the first such view of the top dialog, else of the screen), back, allow, deny or never
 * (denied, don't ask again); -Dgame=true installs the game.
 */
public class StartApp extends AppTestBase {

    /**
     * Looper time moved per pass, and also the real sleep between passes, so both clocks advance
     * alike.
     */
    private static final int STEP_MS = 50;
    /**
     * Passes with nothing new before the next click or the end: 40 × 50 ms gives about two
     * seconds.
     */
    private static final int QUIET_STEPS = 40;

    /**
     * Live activities in start order; the last is the one printed and clicked.
     */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Whole text of the last printed screen, so an unchanged screen prints nothing.
     */
    private String shown = "";
    /**
     * Compared by identity, so each toast prints once.
     */
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        if (Boolean.getBoolean("game")) installGame();
        // An unset property gives "", which splits to [""]; the next line drops that and the empty
        // entries of doubled commas, so "a,,back" gives [a, back].
        List<String> clicks = new ArrayList<>(Arrays.asList(System.getProperty("clicks", "").split(",")));
        clicks.removeIf(String::isEmpty);
        screens.add(Robolectric.buildActivity(StartActivity.class).setup().get());
        int quiet = 0;
        while (true) {
            // The app's clock moves on with the real one, so its timers and delays run out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (hostStep()) quiet = 0;
            // After hostStep, so a screen that finished while starting another goes in the same
            // pass; before printScreen, so top() never returns a closed screen.
            screens.removeIf(a -> a.isFinishing() || a.isDestroyed());
            if (screens.isEmpty()) {
                System.out.println("== the app has closed");
                return;
            }
            if (printScreen()) quiet = 0;
            if (++quiet > QUIET_STEPS) {
                // With no clicks left, the loop ends and leaves the app as it stands.
                if (clicks.isEmpty()) break;
                click(clicks.remove(0));
                quiet = 0;
            }
            // Real sleep gives threads other than the main looper time to run between steps.
            Thread.sleep(STEP_MS);
        }
        System.out.println("== waiting for the user");
    }

    /** Starts what the app asked for; true when it asked for anything. */
    private boolean hostStep() {
        boolean any = false;
        Intent intent;
        // Drains every queued start, so starts chained within one step are all handled.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            any = true;
            String cls = intent.getComponent() == null ? null : intent.getComponent().getClassName();
            // Only the app's own classes can be built; an intent with no component, or one for
            // another package, is just printed.
            if (cls != null && cls.startsWith(app.getPackageName())) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(cls);
                    // CLEAR_TOP: the first screen of the target class and every screen above it
                    // finish, and the next line pushes a new instance.
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        boolean above = false;
                        for (Activity a : screens) if (above |= a.getClass() == c) a.finish();
                    }
                    screens.add(Robolectric.buildActivity(c, intent).setup().get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else {
                System.out.println("-> outside the app: " + intent);
            }
        }
        // Other services are drained and dropped and don't count as activity.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Only the app's own service is declared; the metrics library's are not merged in.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ModLoadService.class.getName())) {
                any = true;
                // Created and given one start command (flags 0, start id 1); it is never bound or
                // destroyed here.
                Robolectric.buildService(ModLoadService.class, intent).create().startCommand(0, 1);
            }
        }
        return any;
    }

    private Activity top() {
        // Callers run only after run has checked that screens is not empty.
        return screens.get(screens.size() - 1);
    }

    private List<View> roots() {
        // Screen window first, then each showing dialog fragment, so click, searching from the
        // end, tries dialogs first.
        List<View> roots = new ArrayList<>();
        roots.add(top().getWindow().getDecorView());
        if (top() instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top()).getSupportFragmentManager().getFragments()) {
                Dialog d = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                // Dismissed dialog fragments give null or not showing and are skipped; dialogs
                // shown without a DialogFragment are not found.
                if (d != null && d.isShowing()) roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    /** Prints the screen when its texts changed; true when it did. */
    private boolean printScreen() {
        StringBuilder sb = new StringBuilder("== " + top().getClass().getSimpleName() + "\n");
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) sb.append("  [dialog]\n");
            texts(roots.get(i), sb);
        }
        Toast toast = ShadowToast.getLatestToast();
        // Printed at once, apart from the screen diff, and does not reset the quiet count.
        if (toast != lastToast) {
            lastToast = toast;
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
        String now = sb.toString();
        // Unchanged: false lets the quiet count keep rising.
        if (now.equals(shown)) return false;
        shown = now;
        System.out.print(now);
        return true;
    }

    private void texts(View v, StringBuilder sb) {
        // A hidden or off-screen view ends the walk there, so none of its children print either.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // An empty field prints its hint instead.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) sb.append("  ").append(text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }

    private void click(String step) {
        System.out.println("-> " + step);
        Activity a = top();
        if (step.equals("back")) {
            // Goes to the activity, whether or not a dialog is showing.
            a.onBackPressed();
        } else if (step.equals("allow") || step.equals("deny") || step.equals("never")) {
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            // deny and never both report a denial; they differ only in the rationale flag below.
            int result = step.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            if (result == PackageManager.PERMISSION_GRANTED) {
                // Granted on the application, so the app's later permission checks see it.
                shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                // never is a denial with "don't ask again": the app may not explain and ask again.
                shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, step.equals("deny"));
            }
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        } else {
            int id = a.getResources().getIdentifier(step, "id", a.getPackageName());
            List<View> roots = roots();
            // From the last root, so the topmost dialog wins over the screen behind it.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = roots.get(i).findViewById(id);
                if (v != null && v.isShown()) {
                    v.performClick();
                    return;
                }
            }
            System.out.println("   no such view on screen: " + step);
        }
    }
}
