package dalnoria.multi.play;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import board.BoardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
            System.out.println("web view: " + shadowOf((WebView) activity.findViewById(R.id.webView1)).getLastLoadedUrl());
            print(activity.getWindow().getDecorView());
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing()) {
                    System.out.println("dialog: " + describe(dialog.getWindow().getDecorView()));
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        if (view instanceof Button) {
            System.out.println("button: " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String describe(View view) {
        if (view instanceof android.widget.TextView) {
            return ((android.widget.TextView) view).getText() + " ";
        }
        if (view instanceof android.widget.ImageView) {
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
