package dalnoria.multi.play;

import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts MainActivity as the system does, and waits for what the app hands to other threads. */
final class Launch {
    static final String SITE = MainActivity.SITE;

    private Launch() {
    }

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    static MainActivity main(Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the views exist and the
        // first page load has been issued.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static String url(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl();
    }

    /** The overlay windows, in the order they were added. */
    static List<View> windows(Context context) {
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    static View lastWindow(Context context) {
        List<View> windows = windows(context);
        // Throws when no overlay window has been added yet.
        return windows.get(windows.size() - 1);
    }

    /** Taps the latest alert dialog's button. */
    static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling lets the work that the click posts to the main looper run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on an overlay window, with no move between. */
    static void tap(View window) {
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 300, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 300, 0));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock time, because the awaited work runs on other threads; the 20 ms sleep gives
        // them time between idles.
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked only after the condition, so a condition that already holds passes even past
            // the deadline.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
