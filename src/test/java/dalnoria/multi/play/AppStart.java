/*
 * Runs the app once from a cold start against a local BoardServer and prints the loaded WebView
 * URL, the text of each button in the activity window, and the contents of every dialog still
 * open. The server is stopped in finally, so a failing launch does not leave it running.
 */
package dalnoria.multi.play;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import board.BoardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the board server stand-in, then the app as the launcher does
 * (the manifest's Application, then MainActivity from the MAIN/LAUNCHER intent), and prints what
 * the screen shows. Not a test: Surefire's default run leaves it out.
 */
@RunWith(AppTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BoardServer server = new BoardServer();
        server.start();
        try {
            MainActivity activity = Launch.main(Launch.launcher());
            System.out.println("web view: " + Launch.url(activity));
            print(activity.getWindow().getDecorView());
            // getShownDialogs also returns dialogs that were dismissed, so only those still
            // showing are printed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("dialog: " + describe(dialog.getWindow().getDecorView()));
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth first and prints only Buttons; a Button is treated as a leaf, and
     * other views that are not groups print nothing.
     */
    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Flattens a view tree into one line, taking its children in order and ending each piece with
     * a space.
     */
    private static String describe(View view) {
        // TextView is checked first, so a Button, being a TextView, contributes its label.
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + " ";
        }
        if (view instanceof android.widget.ImageView) {
            // The shadow records the resource id the drawable was built from, and
            // getResourceEntryName turns it into its name, so a drawable made from R.drawable.x
            // prints as "[image x]".
            int image = shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
            return "[image " + view.getResources().getResourceEntryName(image) + "] ";
        }
        StringBuilder text = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(describe(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }
}
