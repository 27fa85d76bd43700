/*
 * Launches MainActivity through Launch with different intents and checks which page its WebView
 * loads, which activities or services it starts, and what it saves in shared preferences. Clicks
 * go through click, which idles the main looper so that dialogs and queued work settle before the
 * asserts. nextStarted consumes started activities one at a time, so each assert sees the intent
 * from the step just before it. Values saved in one launch are read back by the next, and the
 * auto-mode and pass-code tests depend on this.
 */
package dalnoria.multi.play;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's menu, toggles and the intents that start it. */
@RunWith(AppTestRunner.class)
public class MainActivityTest {
    /**
     * A code the app keeps, mixing letters, digits and @, = and -, which makes it much longer than
     * the "abc123" that the short-code test sees dropped.
     */
    private static final String CODE = "abcDEF1234@=-";
    private final Application app = RuntimeEnvironment.getApplication();

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads back which drawable resource a view's background was built from, so button states can
     * be compared by resource id.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Pops the next activity intent the application started, or null once none are left, so each
     * call consumes one.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static Intent lineText(String text) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("line://msg/text/" + Uri.encode(text)));
    }

    @Test
    public void menuLoadsTheBoardPagesAndBt6HelpsWithoutAValidCode() {
        MainActivity activity = Launch.main(Launch.launcher());
        click(activity.findViewById(R.id.bt1));
        // With no saved pass code, each board URL carries an empty code parameter.
        assertEquals(Launch.SITE + "/all2/?code=&ver=21", Launch.url(activity));
        click(activity.findViewById(R.id.bt2));
        assertEquals(Launch.SITE + "/luckmax30/?code=&ver=21", Launch.url(activity));
        click(activity.findViewById(R.id.bt3));
        // bt3 goes to the event subdomain rather than SITE, so its full URL is spelled out.
        assertEquals("https://event.multiboard.example/luckmax2/?code=&ver=21", Launch.url(activity));

        // bt6 without a valid code both loads the profile page, which has no code parameter, and
        // raises a help dialog whose three buttons are tried in turn.
        click(activity.findViewById(R.id.bt6));
        assertEquals(Launch.SITE + "/profile/?ver=21", Launch.url(activity));
        // The positive button opens the system app-details settings for another app's package.
        Launch.clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:jp.naver.line.android", settings.getDataString());
        click(activity.findViewById(R.id.bt6));
        Launch.clickDialog(AlertDialog.BUTTON_NEGATIVE);
        // The negative button opens the contact page outside the app.
        assertEquals("https://multiboard.example/contact/", nextStarted().getDataString());
        click(activity.findViewById(R.id.bt6));
        // The neutral button only closes the dialog and starts nothing.
        Launch.clickDialog(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(nextStarted());

        app.getSharedPreferences("pref", 0).edit().putString("pass_code", CODE).commit();
        // The dialog history is cleared so that a null latest dialog afterwards proves bt6 raised
        // none once a code is saved.
        ShadowAlertDialog.reset();
        click(activity.findViewById(R.id.bt6));
        assertEquals(Launch.SITE + "/profile/?ver=21", Launch.url(activity));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void autoModeFlipsAndIsKeptAcrossStarts() {
        View bt5 = Launch.main(Launch.launcher()).findViewById(R.id.bt5);
        // menu_btn_5 is bt5's background on a fresh install.
        assertEquals(R.drawable.menu_btn_5, background(bt5));
        click(bt5);
        // The default of -1 makes a missing key fail: the first click must store 0 under AutoMode
        // in DataSave.
        assertEquals(0, app.getSharedPreferences("DataSave", 0).getInt("AutoMode", -1));
        assertEquals(R.drawable.menu_btn_7, background(bt5));
        // A second launch reads AutoMode back and shows menu_btn_7 from the start.
        assertEquals(R.drawable.menu_btn_7, background(Launch.main(Launch.launcher()).findViewById(R.id.bt5)));
        // The first activity's bt5 still works, flipping the value to 1 and the image back.
        click(bt5);
        assertEquals(1, app.getSharedPreferences("DataSave", 0).getInt("AutoMode", -1));
        assertEquals(R.drawable.menu_btn_5, background(bt5));
    }

    @Test
    public void meshToggleStartsAndStopsTheMeshOverlay() {
        View toggle = Launch.main(Launch.launcher()).findViewById(R.id.button3);
        // Without overlay permission the toggle stays off and no service starts; the dialog's
        // positive button sends the user to the overlay-permission screen for this app's own
        // package.
        click(toggle);
        assertEquals(R.drawable.toggle3_off, background(toggle));
        assertNull(shadowOf(app).getNextStartedService());
        Launch.clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent permission = nextStarted();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertEquals("package:dalnoria.multi.play", permission.getDataString());

        // Once overlays are allowed, the same toggle turns on and starts MainServiceMesh, and the
        // next click stops it.
        ShadowSettings.setCanDrawOverlays(true);
        click(toggle);
        assertEquals(R.drawable.toggle3_on, background(toggle));
        assertEquals(MainServiceMesh.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        click(toggle);
        assertEquals(R.drawable.toggle3_off, background(toggle));
        assertEquals(MainServiceMesh.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aLineRecruitTextSavesItsCodeOpensTheProfileAndStartsTheRecruitPanel() {
        ShadowSettings.setCanDrawOverlays(true);
        // The text holds a bracketed quest name and a pass_code parameter. The code is saved, the
        // quest and code go into the profile URL in that order before ver, and because overlays
        // are allowed the recruit panel service starts.
        MainActivity activity = Launch.main(lineText("「降臨 周回」 https://example.com/?pass_code=" + CODE));
        assertEquals(CODE, app.getSharedPreferences("pref", 0).getString("pass_code", null));
        assertEquals(Launch.SITE + "/profile/?quest=" + Uri.encode("降臨 周回") + "&code=" + CODE + "&ver=21", Launch.url(activity));
        assertEquals(MainServiceBack.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A later text with no pass_code leaves the saved code as it was rather than clearing it.
        Launch.main(lineText("「降臨」"));
        assertEquals(CODE, app.getSharedPreferences("pref", 0).getString("pass_code", null));
    }

    @Test
    public void aTooShortCodeIsDroppedAndWithoutOverlayPermissionTheDialogAsks() {
        // abc123 is not kept, so the profile URL gets an empty code, and without overlay
        // permission no service starts until the user follows the dialog.
        MainActivity activity = Launch.main(lineText("「降臨」 pass_code=abc123"));
        assertEquals(Launch.SITE + "/profile/?quest=" + Uri.encode("降臨") + "&code=&ver=21", Launch.url(activity));
        assertNull(shadowOf(app).getNextStartedService());
        Launch.clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());

        // Since the short code was not saved, bt6 still raises its help dialog.
        click(activity.findViewById(R.id.bt6));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void boardLinksOpenInTheAppAndOthersOutside() {
        // URLs the app keeps in its WebView: the board host and its event subdomain over https or
        // http, plus two other hosts.
        String[] board = {"https://multiboard.example/gacha/", "http://event.multiboard.example/x/",
                "https://rare-gacha.example/", "https://monstgacha-yosou.example/"};
        for (String url : board) {
            assertEquals(url, Launch.url(Launch.main(new Intent(app, MainActivity.class).putExtra("url", url))));
            assertNull(nextStarted());
        }
        // These look close but go outside: another host, a host that only begins with the board's
        // name, and a non-http scheme, each handed to another activity as its data.
        String[] outside = {"https://example.com/", "https://multiboard.example.com/", "ftp://multiboard.example/"};
        for (String url : outside) {
            Launch.main(new Intent(app, MainActivity.class).putExtra("url", url));
            assertEquals(url, nextStarted().getDataString());
        }

        Uri link = Uri.parse("line://open?urlparam=" + Uri.encode("https://event.multiboard.example/luckmax2/"));
        assertEquals("https://event.multiboard.example/luckmax2/", Launch.url(Launch.main(new Intent(Intent.ACTION_VIEW, link))));
        link = Uri.parse("line://open?urlparam=" + Uri.encode("https://example.com/"));
        Launch.main(new Intent(Intent.ACTION_VIEW, link));
        assertEquals("https://example.com/", nextStarted().getDataString());
    }
}
