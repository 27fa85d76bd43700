/*
 * Delivers a message to MyFirebaseMessagingService by starting it with an intent whose url, title
 * and body extras are read as the message's fields. It then reads the notification posted under id
 * 0 and the MainActivity intent saved inside its PendingIntent.
 */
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
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** A push message becomes a notification that opens MainActivity with the message's url. */
@RunWith(AppTestRunner.class)
public class PushMessageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Each push is read from notification id 0, so a newer notification is expected to replace the
     * older one under that id.
     */
    private Notification push(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private Intent message(String url) {
        return new Intent(app, MyFirebaseMessagingService.class).putExtra("url", url);
    }

    @Test
    public void aMessageIsNotifiedAndOpensTheBoardAtItsUrl() {
        Notification notification = push(message("https://multiboard.example/all2/")
                .putExtra("title", "新着").putExtra("body", "募集があります"));
        assertEquals("新着", shadowOf(notification).getContentTitle());
        assertEquals("募集があります", shadowOf(notification).getContentText());
        // The channel must match the channel_id string resource.
        assertEquals(app.getString(R.string.channel_id), notification.getChannelId());
        // The content PendingIntent's saved intent targets MainActivity and carries the message's
        // url unchanged as its url extra.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("https://multiboard.example/all2/", opens.getStringExtra("url"));
    }

    @Test
    public void aNewerMessageOpensItsOwnUrlAndADataOnlyOneShowsNothing() {
        push(message("https://multiboard.example/all2/").putExtra("title", "新着"));
        Notification newer = push(message("https://event.multiboard.example/luckmax2/").putExtra("title", "イベント"));
        assertEquals("https://event.multiboard.example/luckmax2/",
                shadowOf(newer.contentIntent).getSavedIntent().getStringExtra("url"));

        // A message with a url but no title posts nothing new, so id 0 still holds the very same
        // notification object.
        assertSame(newer, push(message("https://multiboard.example/gacha/")));
    }
}
