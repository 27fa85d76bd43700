/*
 * Starts MainServiceMesh and drives its two overlay windows, the mesh and the pointer, with
 * made-up touch sequences. A short gesture toggles the mesh and lines it up with the pointer's y,
 * while a longer drag only moves the pointer. Later start commands with an intent_control extra
 * decide whether the service stops itself.
 */
package dalnoria.multi.play;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainServiceMesh's pointer and mesh. */
@RunWith(AppTestRunner.class)
public class MeshOverlayTest {

    /**
     * Presses at (20, 420), moves by 30 in x and 40 in y per step and lifts at the last point, so
     * four moves end at (140, 580).
     */
    private static void gesture(View pointer, int moves) {
        pointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 420, 0));
        for (int i = 1; i <= moves; i++) {
            pointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20 + 30 * i, 420 + 40 * i, 0));
        }
        pointer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20 + 30 * moves, 420 + 40 * moves, 0));
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    @Test
    public void aTapTogglesTheMeshAtThePointerAndADragMovesThePointer() {
        // The main looper is idled after the start command so any posted setup has run before the
        // windows are read.
        ServiceController<MainServiceMesh> controller = Robolectric.buildService(MainServiceMesh.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        // Windows come back in the order they were added: the mesh first, then the pointer.
        View mesh = Launch.windows(controller.get()).get(0);
        View pointer = Launch.windows(controller.get()).get(1);
        assertEquals(View.GONE, mesh.getVisibility());

        // Three moves, ending 90 right and 120 down, still count as a tap: the mesh appears at the
        // pointer's y, and a zero-move tap hides it again.
        gesture(pointer, 3);
        assertEquals(View.VISIBLE, mesh.getVisibility());
        assertEquals(params(pointer).y, params(mesh).y);
        gesture(pointer, 0);
        assertEquals(View.GONE, mesh.getVisibility());

        int y = params(pointer).y;
        // Four moves count as a drag: the mesh stays hidden and the pointer is centred on the last
        // y, so its top is 420 + 4 × 40 = 580 minus half its height.
        gesture(pointer, 4);
        assertEquals(View.GONE, mesh.getVisibility());
        assertNotEquals(y, params(pointer).y);
        assertEquals(420 + 160 - pointer.getHeight() / 2, params(pointer).y);

        // intent_control 1 leaves the service running, while 9 makes it stop itself.
        controller.withIntent(new Intent().putExtra("intent_control", 1)).startCommand(0, 2);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        controller.withIntent(new Intent().putExtra("intent_control", 9)).startCommand(0, 3);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
