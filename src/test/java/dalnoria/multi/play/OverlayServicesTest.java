/*
 * Runs the three overlay services against a local BoardServer and checks their panel buttons. It
 * covers posts that toast a result and open a join link, the guidance shown when no code is saved,
 * going back to MainActivity, folding to a single button, and stopping. setUp starts the server
 * and makes AsyncTask run inline, and tap then idles the main looper so the result is delivered
 * before the asserts. Each service's windows are read by index in the order they were added.
 */
package dalnoria.multi.play;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import board.BoardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The overlay windows that post to the board server. */
@RunWith(AppTestRunner.class)
public class OverlayServicesTest {
    private static final String CODE = "abcDEF1234@=-";
    /**
     * The toast that refuses a post sent too soon after the previous one.
     */
    private static final String TOO_SOON = "連続募集は出来ません、しばらくお待ち下さい";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Not final: one test stops the server midway and sets this to null, and stopServer skips it
     * then.
     */
    private BoardServer server = new BoardServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        // the posts run at once on the test's thread; their results still come through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Stores the pass code in the "pref" file, the same one MainActivity saves it to.
     */
    private void saveCode(String code) {
        app.getSharedPreferences("pref", 0).edit().putString("pass_code", code).commit();
    }

    /**
     * Creates the service and delivers one start command with start id 1, then returns the live
     * instance so its windows can be read.
     */
    private <T extends Service> T start(Class<T> type) {
        return Robolectric.buildService(type).create().startCommand(0, 1).get();
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A successful post also starts the join link built from the saved code.
     */
    private void assertStartedJoinLink() {
        Intent join = shadowOf(app).getNextStartedActivity();
        assertEquals("monsterstrike-app://joingame/?join=" + CODE, join.getDataString());
    }

    /**
     * Takes the intent saved inside the foreground notification's PendingIntent and delivers it as
     * start command 2; the service must stop itself in response.
     */
    private void assertStoppedByItsNotification(Service service) {
        Intent stop = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        service.onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** button2 goes back to the app, button3 folds to the button (a tap reopens), button4 stops. */
    private <T extends Service> void assertBackFoldAndStop(T service, Class<T> type) {
        // Window 0 is the folded button and window 1 is the full panel.
        View button = Launch.windows(service).get(0);
        View window = Launch.windows(service).get(1);
        tap(window.findViewById(R.id.ovbutton2));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tap(window.findViewById(R.id.ovbutton3));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, window.getVisibility());
        // The folded button is tapped with raw down and up touch events rather than performClick.
        Launch.tap(button);
        assertEquals(View.VISIBLE, window.getVisibility());

        tap(window.findViewById(R.id.ovbutton4));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // A fresh instance is started to check the notification route to stopping, because the
        // first one has already stopped.
        assertStoppedByItsNotification(start(type));
    }

    @Test
    public void recruitPanelPostsOnceAMinuteAndOpensItsSubmenus() {
        saveCode(CODE);
        MainServiceBack service = start(MainServiceBack.class);
        View panel = Launch.windows(service).get(1);

        // A long press on ovbutton1 opens its submenu, and tapping ovbutton11 posts, shows the
        // success toast, opens the join link and hides the submenu again.
        panel.findViewById(R.id.ovbutton1).performLongClick();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ovbutton11).getVisibility());
        tap(panel.findViewById(R.id.ovbutton11));
        assertEquals("募集しました！", ShadowToast.getTextOfLatestToast());
        assertStartedJoinLink();
        assertEquals(View.GONE, panel.findViewById(R.id.ovbutton11).getVisibility());

        // A second post within the same minute is refused with TOO_SOON.
        tap(panel.findViewById(R.id.ovbutton1));
        assertEquals(TOO_SOON, ShadowToast.getTextOfLatestToast());

        // With the server stopped and the toasts cleared, a post from another submenu entry still
        // gets TOO_SOON.
        server.stop();
        server = null;
        ShadowToast.reset();
        panel.findViewById(R.id.ovbutton1).performLongClick();
        tap(panel.findViewById(R.id.ovbutton13));
        assertEquals(TOO_SOON, ShadowToast.getTextOfLatestToast());

        // The ovbutton21 entry under ovbutton2 starts MainActivity with an intent that, once
        // launched, loads the gacha page.
        panel.findViewById(R.id.ovbutton2).performLongClick();
        tap(panel.findViewById(R.id.ovbutton21));
        Intent gacha = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), gacha.getComponent().getClassName());
        assertEquals("https://multiboard.example/gacha/", Launch.url(Launch.main(gacha)));

        assertBackFoldAndStop(service, MainServiceBack.class);
    }

    @Test
    public void withNoSavedCodeThePanelsGuideTheUser() {
        // Both panels are checked with a fresh service each time, and the toasts are cleared
        // between them.
        for (Class<? extends Service> type : java.util.List.of(MainServiceBack.class, MainServiceBbs.class)) {
            ShadowToast.reset();
            tap(Launch.lastWindow(start(type)).findViewById(R.id.ovbutton1));
            // Both guidance toasts must have been shown, not just the latest one.
            assertTrue(ShadowToast.showedToast("初めにモンストから募集して下さい"));
            assertTrue(ShadowToast.showedToast("簡単募集を押すと前回と同じ内容で募集されます。"));
        }
    }

    @Test
    public void floatMenuPostsGoesBackFoldsAndStops() {
        saveCode(CODE);
        MainServiceBbs service = start(MainServiceBbs.class);
        tap(Launch.windows(service).get(1).findViewById(R.id.ovbutton1));
        assertEquals("募集しました！", ShadowToast.getTextOfLatestToast());
        assertStartedJoinLink();
        assertBackFoldAndStop(service, MainServiceBbs.class);
    }

    @Test
    public void goodJobPostsAValidCodeAndBothButtonsStop() {
        saveCode(CODE);
        MainServiceGood service = start(MainServiceGood.class);
        // With a valid code, ovbutton15 posts, shows its toast and stops the service.
        tap(Launch.lastWindow(service).findViewById(R.id.ovbutton15));
        assertEquals("グッジョブしました！", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());

        ShadowToast.reset();
        // With a code as short as "short", the same button stops the service without showing any
        // toast.
        saveCode("short");
        service = start(MainServiceGood.class);
        tap(Launch.lastWindow(service).findViewById(R.id.ovbutton15));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(shadowOf(service).isStoppedBySelf());

        service = start(MainServiceGood.class);
        // ovbutton16 stops the service without posting anything.
        tap(Launch.lastWindow(service).findViewById(R.id.ovbutton16));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(ShadowToast.shownToastCount() > 0);
    }
}
