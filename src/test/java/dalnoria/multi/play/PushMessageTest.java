package dalnoria.multi.play;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J16: a push message becomes a notification that opens MainActivity with the message's url. */
@RunWith(AppTestRunner.class)
public class PushMessageTest {

    @Test
    public void aMessageIsNotifiedAndOpensTheBoardAtItsUrl() {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("title", "新着").putExtra("body", "募集があります")
                .putExtra("url", "https://multiboard.example/all2/");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("新着", shadowOf(notification).getContentTitle());
        assertEquals("募集があります", shadowOf(notification).getContentText());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://multiboard.example/all2/", opens.getStringExtra("url"));
    }
}
