/*
 * Drives the board WebView's client directly and reads what it did from Robolectric's queues of
 * started activities and services, the latest toast and the latest dialog. JUnit builds a new
 * instance for each test, so the field initializers launch a fresh MainActivity every time and
 * take the WebViewClient that activity installed on webView1. Tests cover which links leave the
 * app, the overlay-permission gate on the floating services, the game link's extra service, the
 * error page with its report dialog, and key handling.
 */
package dalnoria.multi.play;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Links inside the board, load errors and keys. */
@RunWith(AppTestRunner.class)
public class WebViewClientTest {
    private static final String GAME = "monsterstrike-app://joingame/?join=abc";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity activity = Launch.main(Launch.launcher());
    private final WebView web = activity.findViewById(R.id.webView1);
    private final WebViewClient client = shadowOf(web).getWebViewClient();

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one start, and
     * null means nothing more was started.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Reduces the next started service to its class name, or null when none was started, so tests
     * compare plain strings.
     */
    private String nextService() {
        Intent service = shadowOf(app).getNextStartedService();
        return service == null ? null : service.getComponent().getClassName();
    }

    @Test
    public void outsideLinksOpenOutsideAndBoardLinksStay() {
        String[] outside = {"line://msg/text/x", "https://line.me/R/ti/p/x", "https://twitter.com/x",
                "https://play.google.com/store", "tubecole:open", "https://example.com/"};
        // Each of these returns true and starts an activity whose data string is the link itself.
        for (String url : outside) {
            assertTrue(client.shouldOverrideUrlLoading(web, url));
            assertEquals(url, nextStarted().getDataString());
        }
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:a@example.com"));
        assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
        // Board hosts return false, so the WebView loads them itself and no intent is queued.
        for (String url : new String[] {"https://multiboard.example/bbs/", "https://rare-gacha.example/"}) {
            assertFalse(client.shouldOverrideUrlLoading(web, url));
            assertNull(nextStarted());
        }

        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves the intent, and the client answers with this toast.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "https://line.me/R/ti/p/x"));
        assertEquals("起動できませんでした", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void overlayLinksNeedThePermission() {
        assertTrue(client.shouldOverrideUrlLoading(web, "floatmenu:open"));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, "p3param:open"));
        Launch.clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, nextStarted().getAction());
        assertTrue(client.shouldOverrideUrlLoading(web, GAME));
        assertNull(nextService());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Once the permission is granted, each link starts its own service instead of asking.
        ShadowSettings.setCanDrawOverlays(true);
        client.shouldOverrideUrlLoading(web, "floatmenu:open");
        assertEquals(MainServiceBbs.class.getName(), nextService());
        client.shouldOverrideUrlLoading(web, "p3param:open");
        assertEquals(MainServiceGood.class.getName(), nextService());
    }

    @Test
    public void theGameLinkOpensTheGameAndInAutoModeTheRecruitPanel() {
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(client.shouldOverrideUrlLoading(web, GAME));
        assertEquals(GAME, nextStarted().getDataString());
        // With no AutoMode stored, the game link also starts MainServiceBack.
        assertEquals(MainServiceBack.class.getName(), nextService());

        // Storing AutoMode 0 keeps the game opening but stops MainServiceBack from starting.
        app.getSharedPreferences("DataSave", 0).edit().putInt("AutoMode", 0).commit();
        assertTrue(client.shouldOverrideUrlLoading(web, GAME));
        assertEquals(GAME, nextStarted().getDataString());
        assertNull(nextService());
    }

    @Test
    public void aLoadErrorShowsTheErrorPageAndOffersAReport() {
        // The error code is appended to the dialog title, so code -2 gives "通信エラー-2". The error
        // page is loaded with loadDataWithBaseURL.
        client.onReceivedError(web, -2, "unreachable", Launch.SITE + "/all2/");
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("通信エラー"));
        assertEquals("通信エラー-2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The negative button opens the contact page.
        Launch.clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("https://multiboard.example/contact/", nextStarted().getDataString());

        client.onReceivedError(web, -2, "unreachable", Launch.SITE + "/all2/");
        // The neutral button only closes the dialog and starts nothing.
        Launch.clickDialog(AlertDialog.BUTTON_NEUTRAL);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void backStepsBackOrAsksToCloseBackspaceIsSwallowedOtherKeysPass() {
        // With history, back calls goBack exactly once and asks nothing.
        shadowOf(web).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Delete returns true, so the key is consumed, and no dialog is shown.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Other keys return false and are left to the default handling.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Without history, back asks before closing: the negative button keeps the activity and
        // the positive button finishes it.
        shadowOf(web).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Launch.clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
