/*
 * Application subclass that, when the process starts, configures the rating-prompt tracker and, on
 * Android 8.0 and later, registers the notification channel whose id both overlay services pass to
 * their foreground notification builders.
 */
package dalnoria.multi.play;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

public class AndroidRate extends Application {

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createChannel() {
        final String id = getString(R.string.channel_id);
        final String name = getString(R.string.channel_name);
        final String desc = getString(R.string.channel_description);
        // Low importance means notifications posted on this channel appear without sound.
        final int importance = NotificationManager.IMPORTANCE_LOW;
        final NotificationChannel channel = new NotificationChannel(id, name, importance);
        channel.setDescription(desc);
        final NotificationManager mgr = getSystemService(NotificationManager.class);
        mgr.createNotificationChannel(channel);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The thresholds set here (0 install days, 14 launches, 7-day remind interval) control
        // when the rating dialog is offered; the listener only logs which button was pressed,
        // tagged with MainActivity's class name.
        AppRate.with(this.getApplicationContext())
                .setInstallDays(0)
                .setLaunchTimes(14)
                .setRemindInterval(7)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        // Create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Gated because NotificationChannel and createNotificationChannel exist only from API
            // 26, which is also why createChannel carries @RequiresApi.
            createChannel();
        }
    }

}
