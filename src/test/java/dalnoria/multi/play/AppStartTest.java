/*
 * Drives launches the way the system would: Application.onCreate, then MainActivity from the
 * launcher intent. It checks the first-start screen, the update image dialog and when the rating
 * prompt appears. freshInstall clears the rating library's saved settings before each test, so the
 * launch count starts again, and the rating test relies on every launch going through launch().
 */
package dalnoria.multi.play;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;

import hotchemi.android.rate.AppRate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start through AndroidRate and MainActivity. */
@RunWith(AppTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshInstall() {
        // the launches below count from a new install
        AppRate.with(app).clearSettingsParam();
    }

    /** One launch: the process starts (AndroidRate) and the launcher starts MainActivity. */
    private MainActivity launch() {
        // onCreate is called by hand on every launch because the test application is created only
        // once per test, and this call is what counts as a new process start.
        app.onCreate();
        return Launch.main(Launch.launcher());
    }

    @Test
    public void firstStartLoadsTheBoardAndShowsTheUpdateImageAndTheBanner() {
        MainActivity activity = launch();

        // A notification channel must exist after a single launch, looked up by its literal id.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("channel_id"));
        // No code has been saved yet, so the code parameter is empty and only the version number
        // follows.
        assertEquals(Launch.SITE + "/all2/?code=&ver=21", Launch.url(activity));
        FrameLayout banner = activity.findViewById(R.id.ad_view_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // The update image is the latest dialog, and clicking the first view inside its content is
        // what closes it.
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        ((android.view.ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertFalse(update.isShowing());
    }

    @Test
    public void aStartNotFromTheLauncherShowsTheUpdateImage() {
        // VersionCode is stored as 21, the same number the URLs carry in ver, before an
        // explicit-component start that bypasses the launcher and Application.onCreate.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putInt("VersionCode", 21).commit();
        Launch.main(new Intent(app, MainActivity.class));
        // Exactly one dialog must appear, the update image, even with the version already stored.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRatingPromptComesOnTheFourteenthLaunchAndWaitsAfterLater() {
        // Thirteen counted launches show no alert at all; the fourteenth is the first to show the
        // prompt.
        for (int i = 1; i <= 13; i++) {
            launch();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        launch();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing());
        // The neutral button is the "later" choice, and the app logs the button value, -3 for
        // BUTTON_NEUTRAL, as the first message under MainActivity's class name.
        Launch.clickDialog(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("-3", ShadowLog.getLogsForTag(MainActivity.class.getName()).get(0).msg);

        // After "later", the next launch raises no new alert, so the latest alert is still the one
        // from the fourteenth launch.
        launch();
        assertEquals(rate, ShadowAlertDialog.getLatestAlertDialog());
    }
}
