/*
 * Robolectric tests of the reward flow started from the bt4 button: each test stores a pass code,
 * clicks bt4, checks that the gacha page was requested and waits for the prompt dialog. One test
 * runs the local BoardServer and follows the prompt's positive button to the grant toast, and the
 * other runs without the server and checks the app's own prompt.
 */
package dalnoria.multi.play;

import android.app.AlertDialog;
import android.app.Application;

import board.BoardServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bt4 button loads the gacha page and offers the rewarded ad with the board server's words. */
@RunWith(AppTestRunner.class)
public class RewardTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void saveCode() {
        // commit() writes at once rather than later, so the code is stored before the activity is
        // launched inside each test.
        app.getSharedPreferences("pref", 0).edit().putString("pass_code", "abcDEF1234").commit();
    }

    private static AlertDialog promptAfterBt4(MainActivity activity) throws InterruptedException {
        activity.findViewById(R.id.bt4).performClick();
        assertEquals("https://multiboard.example/gacha/", Launch.url(activity));
        Launch.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theServersPromptLeadsToTheAdAndItsGrantAsAToast() throws Exception {
        BoardServer server = new BoardServer();
        server.start();
        try {
            MainActivity activity = Launch.main(Launch.launcher());
            AlertDialog prompt = promptAfterBt4(activity);
            // A new BoardServer starts with an empty points map, so getOrDefault gives 0 for any
            // code.
            assertTrue(shadowOf(prompt).getMessage().toString().contains("現在 0pt"));

            prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Launch.idleUntil(() -> ShadowToast.getLatestToast() != null);
            String grant = ShadowToast.getTextOfLatestToast();
            // The backreference makes the grant equal the total, which holds only for a first
            // grant on a fresh server, e.g. "37ptゲット！ 合計 37pt".
            assertTrue(grant, grant.matches("(\\d+)ptゲット！ 合計 \\1pt"));
        } finally {
            // Stopping in finally frees port 443 even when an assertion fails, so a later start
            // can bind it again.
            server.stop();
        }
    }

    @Test
    public void withoutTheServerTheBuiltInPromptShows() throws Exception {
        AlertDialog prompt = promptAfterBt4(Launch.main(Launch.launcher()));
        // The app's own prompt has a blank line before "動画広告を", while the server's has a "現在 …pt"
        // line there.
        assertTrue(shadowOf(prompt).getMessage().toString().startsWith("グッジョブptゲットのチャンス！\n\n動画広告を"));
    }
}
