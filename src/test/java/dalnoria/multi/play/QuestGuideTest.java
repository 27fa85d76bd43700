/*
 * Starts MainService with a quest id and page count as string extras and drives its two overlay
 * windows: a pointer, and a guide whose WebView shows the quest's page images. Each start idles
 * the main looper so the windows are laid out before their sizes and visibility are read. Prev and
 * next move between page 1 and the given count without going past either end, close returns to the
 * pointer, and stop ends the service.
 */
package dalnoria.multi.play;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The quest guide overlay that MainService shows. */
@RunWith(AppTestRunner.class)
public class QuestGuideTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Both extras are passed as strings, and the second test shows that a zero page count or a
     * negative id makes the service stop itself.
     */
    private MainService start(String id, String length) {
        Intent intent = new Intent(app, MainService.class).putExtra("intent_questid", id).putExtra("intent_questlen", length);
        MainService service = Robolectric.buildService(MainService.class, intent).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static String page(View guide) {
        // Returns the HTML last given to the guide's WebView through loadDataWithBaseURL, where
        // the current page's image URL appears.
        return shadowOf((WebView) guide.findViewById(R.id.ovwebview)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void aTapOnThePointerShowsTheQuestPagesWithinTheirBounds() {
        MainService service = start("5", "2");
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        View pointer = Launch.windows(service).get(0);
        View guide = Launch.windows(service).get(1);
        assertTrue(pointer.getWidth() > 0 && pointer.getHeight() > 0);
        assertEquals(View.GONE, guide.getVisibility());

        Launch.tap(pointer);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Quest 5 opens on image 1.jpg in its own numbered folder.
        assertTrue(page(guide).contains("https://board.example/monpro/img/5/1.jpg"));

        // With two pages, next from page 2 stays on page 2 and prev from page 1 stays on page 1.
        guide.findViewById(R.id.ovnext).performClick();
        assertTrue(page(guide).contains("/5/2.jpg"));
        guide.findViewById(R.id.ovnext).performClick();
        assertTrue(page(guide).contains("/5/2.jpg"));
        guide.findViewById(R.id.ovprev).performClick();
        assertTrue(page(guide).contains("/5/1.jpg"));
        guide.findViewById(R.id.ovprev).performClick();
        assertTrue(page(guide).contains("/5/1.jpg"));

        guide.findViewById(R.id.ovclose).performClick();
        assertEquals(View.VISIBLE, pointer.getVisibility());
        assertEquals(View.GONE, guide.getVisibility());

        guide.findViewById(R.id.ovstop).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theStopExtraAndABadQuestStopTheService() {
        MainService service = start("5", "2");
        // intent_control 9 on a later start command stops the service.
        service.onStartCommand(new Intent(app, MainService.class).putExtra("intent_control", 9), 0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // A page count of 0 or an id of -1 stops the service at once, while id 0 with one page
        // keeps it running.
        assertTrue(shadowOf(start("5", "0")).isStoppedBySelf());
        assertTrue(shadowOf(start("-1", "2")).isStoppedBySelf());
        assertFalse(shadowOf(start("0", "1")).isStoppedBySelf());
    }
}
